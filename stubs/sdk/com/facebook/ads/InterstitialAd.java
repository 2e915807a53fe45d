// Stand-in for the Facebook Audience Network SDK (not available here): a load posts "loaded" to the
// main looper a second later; show() of a loaded ad reports displayed, then posts dismissed, as if
// the user closed it. No network, no ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

	/** A load answers after this long, as a network would. */
	private static final long LOAD_MS = 1000;
	private final Handler main = new Handler(Looper.getMainLooper());
	private InterstitialAdListener listener;
	private boolean loaded = false;
	private boolean destroyed = false;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener adListener) {
		listener = adListener;
	}

	public void loadAd() {
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					loaded = true;
					listener.onAdLoaded(InterstitialAd.this);
				}
			}
		}, LOAD_MS);
	}

	public boolean show() {
		if (!loaded || destroyed) {
			return false;
		}
		loaded = false;
		listener.onInterstitialDisplayed(this);
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onInterstitialDismissed(InterstitialAd.this);
			}
		});
		return true;
	}

	@Override
	public void destroy() {
		destroyed = true;
	}
}
