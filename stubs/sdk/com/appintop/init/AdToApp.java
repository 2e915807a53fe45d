// Stand-in for the AdToApp SDK (not available here): an ad is available once the SDK is
// initialized; showing one reports started, then posts closed, as if the user closed it.
package com.appintop.init;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.appintop.interstitialads.DefaultInterstitialListener;

public class AdToApp {

	private static boolean initialized = false;
	private static DefaultInterstitialListener listener = new DefaultInterstitialListener();

	public static void initializeSDK(Activity activity, String sdkKey, int adTypes) {
		initialized = true;
	}

	public static void setInterstitialListener(DefaultInterstitialListener interstitialListener) {
		listener = interstitialListener;
	}

	public static boolean isAvailableAd(String typeAd) {
		return initialized;
	}

	public static void showInterstitialAd() {
		listener.onInterstitialStarted("AdToApp", "image");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInterstitialClosed("AdToApp", "image");
			}
		});
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
