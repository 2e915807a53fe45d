// Stand-in for the AdToApp SDK (not available here): the listener that the app overrides.
package com.appintop.interstitialads;

public class DefaultInterstitialListener {
	public void onInterstitialStarted(String adLabel, String typeAd) {
	}

	public void onInterstitialClosed(String adLabel, String typeAd) {
	}

	public void onInterstitialClicked(String adLabel, String typeAd) {
	}

	public void onFirstInterstitialLoad(String adLabel, String typeAd) {
	}

	public boolean onInterstitialFailedToShow(String adLabel) {
		return false;
	}
}
