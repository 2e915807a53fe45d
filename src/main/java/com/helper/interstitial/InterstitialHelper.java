/*
 * Loads interstitial ads from AdMob, Facebook Audience Network and AdToApp when constructed, and
 * picks one to show each time CallInterstitial is called with a location. Show and close callbacks
 * from all three providers feed setInterstitialShown. That method blocks CallInterstitial while an
 * ad is up and logs a Flurry event on show. On close, it stores the time in default shared
 * preferences and resets the prev/next click counter. The stored time drives a one-minute cooldown
 * for the non-entry locations. After onDestroy, no new ad is loaded and CallInterstitial shows
 * nothing.
 */
package com.helper.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.appintop.init.AdToApp;
import com.appintop.interstitialads.DefaultInterstitialListener;
import com.fenredex.EntryValues;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.islamicradios.muslimradios.R;

public class InterstitialHelper {

	private final String LOG_TAG = "interstitial_helper_log";

	boolean logEnabled = false;
	
	/**
	 * Preferences key holding the time in ms when the last ad closed. It sits in the app's default
	 * preferences, so every helper instance reads and writes the same value.
	 */
	private final String KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD = "KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD";

	/**
	 * Cooldown of 60,000 ms between ads at the non-entry locations; entry calls ignore it.
	 */
	private final long MIN_TIME_BETWEEN_ADS = 60 * 1000;
	
	/**
	 * Counts prev/next calls that arrive after the cooldown, or before any non-entry ad was tried.
	 * It is reset to 0 when an ad closes.
	 */
	private int clickCounterForPrevNextInterstitial = 0;
	
	private static final int NUMBER_OF_CLICKS_FOR_PREV_NEXT_CLICKED_INTERSTITIAL = 2;

	/**
	 * Stays false until the first now-playing or prev/next attempt passes its check. While it is
	 * false the cooldown is bypassed, so even right after an entry ad closes the first such
	 * location may show an ad at once.
	 */
	private boolean interstitialOnNonEntryLocationCalled = false;

	public static final String INTERSTITIAL_ON_ENTRY = "INTERSTITIAL_ON_ENTRY";
	public static final String INTERSTITIAL_ON_NOW_PLAYING_SCREEN = "INTERSTITIAL_ON_NOW_PLAYING_SCREEN";
	public static final String INTERSTITIAL_ON_PREV_NEXT_CLICKED = "INTERSTITIAL_ON_PREV_NEXT_CLICKED";

	/**
	 * True from an ad's open callback until 500 ms after it closes; CallInterstitial refuses to
	 * act while it is set.
	 */
	private boolean interstitialShown = false;

	public Activity activityInstance = null;

	/**
	 * Location of the latest call and label of the provider that opened, joined into the Flurry
	 * event name when an ad is shown.
	 */
	String interstitialLastLocation = INTERSTITIAL_ON_ENTRY;
	String lastShownInterstitialLabel = admoblabel;

	public static final String admoblabel = "ADMOB";
	public static final String facebooklabel = "FACEBOOK";
	public static final String adtoapplabel = "ADD_TO_APP";

	// ---------------------------
	// ---------------------------
	// STUFF FOR ADS
	// ---------------------------
	// ---------------------------

	/**
	 * FACEBOOK ADS
	 */
	private InterstitialAd FBInterstitialAd;
	/**
	 * Set by the load callback of the current Facebook ad object, and cleared before each new load
	 * and on error.
	 */
	private boolean faceInterstitialLoaded = false;

	private com.google.android.gms.ads.InterstitialAd ad_mob_interstitialAd;

	SharedPreferences sp;

	// ---------------------------
	// ---------------------------
	// STUFF FOR ADS ENDS
	// ---------------------------

	/**
	 * Popup that appears just before AdMob opening
	 */
	Dialog admobAdMobContinueDialog;

	public InterstitialHelper(Activity instance, boolean logEnabled) {
		this.logEnabled = logEnabled;
		LogToConsole("----> Interstitial helper initialized");
		activityInstance = instance;
		interstitialShown = false;
		
		long currentTimeMillis = System.currentTimeMillis();

		sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);
		
		// Backdates the stored time by the cooldown plus 100 ms so the first check already passes.
		// At now = 1,000,000 it stores 939,900, giving a difference of 60,100, which exceeds
		// 60,000.
		sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, currentTimeMillis - MIN_TIME_BETWEEN_ADS - 100).apply();

		loadInterstitialsOnStart();
	}

	public void setInterstitialShown(boolean interstitialShown) {
		this.interstitialShown = interstitialShown;

		// On show, logs a Flurry event and swallows any exception from it. On close, stamps the
		// cooldown start and zeroes the click counter.
		if (this.interstitialShown) {
			try {
				String eventForLoging = lastShownInterstitialLabel + " " + interstitialLastLocation + " prikazan";
				FlurryAgent.logEvent(eventForLoging);
			} catch (Exception e) {
			}
		} else {
			
			final long currentTimeMillis = System.currentTimeMillis();
			
			sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, currentTimeMillis).apply();

			clickCounterForPrevNextInterstitial = 0;

		}

	}

	// ---------------------------
	// ---------------------------
	// STUFF FOR ADS
	// ---------------------------
	// ---------------------------

	private void loadInterstitialsOnStart() {
		loadGoogleAdmobInterstitial();

		loadFacebookInterstitial();

		loadAdToAppInterstitial();
	}

	private void loadAdToAppInterstitial() {
		LogToConsole("----> AdToApp loading");
		
		// AdToApp is used only as a last resort at the non-entry locations, when neither other
		// provider has an ad ready.
		AdToApp.initializeSDK(activityInstance, EntryValues.ADD_TO_APP, 1);

		setListenersForAdToApp();
	}

	private void setListenersForAdToApp() {
		AdToApp.setInterstitialListener(new DefaultInterstitialListener() {
			@Override
			public void onInterstitialStarted(String adLabel, String typeAd) {
				LogToConsole("----> AdToApp onInterstitialStarted");

				lastShownInterstitialLabel = adtoapplabel;
				setInterstitialShown(true);

			}

			@Override
			public void onInterstitialClosed(String adLabel, String typeAd) {
				LogToConsole("----> AdToApp onInterstitialClosed");

				// Clears the shown flag 500 ms after closing, so calls arriving in that gap are
				// still refused.
				Handler hn = new Handler();
				hn.postDelayed(new Runnable() {

					@Override
					public void run() {

						setInterstitialShown(false);
					}
				}, 500);
			}

			@Override
			public void onInterstitialClicked(String adLabel, String typeAd) {
				LogToConsole("----> AdToApp onInterstitialClicked");
			}

			@Override
			public void onFirstInterstitialLoad(String adLabel, String typeAd) {
				LogToConsole("----> AdToApp onFirstInterstitialLoad");
			}

			@Override
			public boolean onInterstitialFailedToShow(String adLabel) {
				LogToConsole("----> AdToApp onInterstitialFailedToShow");
				return false;
			}
		});
	}

	private void loadGoogleAdmobInterstitial() {
		LogToConsole("----> AdMOb loading....");

		if (activityInstance != null) {
			// Create the interstitial.
			ad_mob_interstitialAd = new com.google.android.gms.ads.InterstitialAd(activityInstance);
			ad_mob_interstitialAd.setAdUnitId(EntryValues.ADMOB_INTERSTITIAL);

			// load ad listener
			setListenersForAdMobInterstitial();

			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder()
					.build();

			// Begin loading your interstitial.
			ad_mob_interstitialAd.loadAd(adRequest);
		}

	}

	private void setListenersForAdMobInterstitial() {
		ad_mob_interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				LogToConsole("----> Ad mob loaded");
			}

			@Override
			public void onAdOpened() {
				lastShownInterstitialLabel = admoblabel;
				setInterstitialShown(true);
				LogToConsole("----> Ad mob opened");
			}

			@Override
			public void onAdClosed() {

				// Same delayed clear as for the other providers. The ad is then rebuilt and loaded
				// again so a fresh object is loading for the next call.
				Handler hn = new Handler();
				hn.postDelayed(new Runnable() {

					@Override
					public void run() {
						setInterstitialShown(false);
					}
				}, 500);

				LogToConsole("----> Ad mob closed");
				// kad se zatvori vraca ga sebi u koleno
				loadGoogleAdmobInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				LogToConsole("----> Ad mob failed to load");
			}
		});
	}

	private void loadFacebookInterstitial() {
		LogToConsole("----> faceInterstitial loading....");

		if (activityInstance != null) {
			FBInterstitialAd = new InterstitialAd(activityInstance, EntryValues.FACEBOOK_INTERSTITIAL);

			setListenersForFacebookInterstitial();

			faceInterstitialLoaded = false;
			// Load a new interstitial.

			FBInterstitialAd.loadAd();
		}
	}

	private void setListenersForFacebookInterstitial() {
		FBInterstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onAdClicked(Ad ad) {
				LogToConsole("----> faceInterstitial  onAdClicked");
			}

			@Override
			public void onAdLoaded(Ad ad) {

				// Ignores callbacks from an ad object that a later loadFacebookInterstitial
				// replaced, so only the current object is marked loaded.
				if (ad == FBInterstitialAd) {
					faceInterstitialLoaded = true;
					LogToConsole("----> faceInterstitial  onAdLoaded");
				}

			}

			@Override
			public void onError(Ad ad, AdError adError) {

				faceInterstitialLoaded = false;

				LogToConsole("----> faceInterstitial  onError: " + adError);
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

				Handler hn = new Handler();
				hn.postDelayed(new Runnable() {

					@Override
					public void run() {
						setInterstitialShown(false);
					}
				}, 500);

				LogToConsole("----> faceInterstitial  onInterstitialDismissed");

				loadFacebookInterstitial();
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				lastShownInterstitialLabel = facebooklabel;
				setInterstitialShown(true);
				LogToConsole("----> faceInterstitial  onInterstitialDisplayed");
			}
		});
	}

	public void CallInterstitial(Activity actForPresentingInterstitial, String interstitialLocation) {
		
		interstitialLastLocation = interstitialLocation;
		
		LogToConsole("----> Interstitial helper CallInterstitial called for location " + interstitialLocation);

		// Must run before the condition below, which reads the dialog's state. The dialog is built
		// only once, with the first activity passed here.
		initializeAdMobContinueDialog(actForPresentingInterstitial);

		if (!interstitialShown && !admobAdMobContinueDialog.isShowing() && activityInstance != null && actForPresentingInterstitial != null) {
			
			long currentTimeMillis = System.currentTimeMillis();
			// If no time is stored, the default is backdated like the constructor's, so the
			// cooldown counts as passed.
			long lastInterstitialShowTime = sp.getLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, currentTimeMillis - MIN_TIME_BETWEEN_ADS - 100);
			
			long difference = currentTimeMillis - lastInterstitialShowTime;
		
			LogToConsole("----> Difference is ---> between time last shown ad was shown and current time is: " + difference);
			

			// Worked case, once a non-entry ad was tried: an ad closing sets the counter to 0, and
			// clicks within the next 60 s are not counted. The first later click makes 1 and no
			// ad; the second makes 2 and an ad is tried. If no provider has one, the counter stays
			// at 2 or more and each later click tries again.
			if (((difference > MIN_TIME_BETWEEN_ADS) || !interstitialOnNonEntryLocationCalled) && interstitialLocation.equals(INTERSTITIAL_ON_PREV_NEXT_CLICKED)) {
				clickCounterForPrevNextInterstitial++;
			}

			// The entry location skips both the cooldown and the counter. It tries Facebook first,
			// else AdMob behind the continue dialog, else reloads both and shows nothing; AdToApp
			// is not tried here.
			if (interstitialLocation.equals(INTERSTITIAL_ON_ENTRY)) {
				if (faceInterstitialLoaded) {
					FBInterstitialAd.show();
				} else if (ad_mob_interstitialAd.isLoaded()) {
					// preload facebook interstitial for next screen
					loadFacebookInterstitial();

					ShowAdMobContinueDialog();
				} else {
					loadFacebookInterstitial();
					loadGoogleAdmobInterstitial();
				}
			} else if (interstitialLocation.equals(INTERSTITIAL_ON_NOW_PLAYING_SCREEN)) {

				// Sets the flag even when no provider has an ad, which ends the first-call bypass.
				// AdMob is shown directly here, and AdToApp only if it reports an image ad after
				// both others miss.
				if (difference > MIN_TIME_BETWEEN_ADS || !interstitialOnNonEntryLocationCalled) {
					interstitialOnNonEntryLocationCalled = true;

					if (faceInterstitialLoaded) {
						FBInterstitialAd.show();
					} else if (ad_mob_interstitialAd.isLoaded()) {
						loadFacebookInterstitial();
						ad_mob_interstitialAd.show();
					} else {
						loadFacebookInterstitial();
						loadGoogleAdmobInterstitial();

						if (AdToApp.isAvailableAd("image")) {
							AdToApp.showInterstitialAd();
						}
					}
				}
			} else if (interstitialLocation.equals(INTERSTITIAL_ON_PREV_NEXT_CLICKED)) {
				// Same provider order as the now-playing branch, but the click counter must also
				// have reached 2.
				if ((difference > MIN_TIME_BETWEEN_ADS || !interstitialOnNonEntryLocationCalled) && clickCounterForPrevNextInterstitial >= NUMBER_OF_CLICKS_FOR_PREV_NEXT_CLICKED_INTERSTITIAL) {
					interstitialOnNonEntryLocationCalled = true;

					if (faceInterstitialLoaded) {
						FBInterstitialAd.show();
					} else if (ad_mob_interstitialAd.isLoaded()) {
						loadFacebookInterstitial();
						ad_mob_interstitialAd.show();
					} else {
						loadFacebookInterstitial();
						loadGoogleAdmobInterstitial();

						if (AdToApp.isAvailableAd("image")) {
							AdToApp.showInterstitialAd();
						}
					}
				}
			}

		} else {
			LogToConsole("----> Interstitial helper can't show interstitial");

			// Only the first failing condition, checked in this order, is logged.
			if (interstitialShown) {
				LogToConsole("----> Interstitial is allready shown");
			} else if (admobAdMobContinueDialog.isShowing()) {
				LogToConsole("----> Interstitial admobAdMobContinueDialog is active");
			} else if (activityInstance == null) {
				LogToConsole("----> Activity instance for interstitial helper is null");
			} else if (actForPresentingInterstitial == null) {
				LogToConsole("----> Activity for presenting interstitial helper is null");
			}

		}
	}

	public void onResume() {
		AdToApp.onResume(activityInstance);
	}

	public void onPause() {
		AdToApp.onPause(activityInstance);
	}

	public void onDestroy() {

		LogToConsole("----> Interstitial helper onDestroy called");

		if (FBInterstitialAd != null) {
			FBInterstitialAd.destroy();
		}

		AdToApp.onDestroy(activityInstance);

		// After this, both load methods skip and CallInterstitial only logs, since they check
		// activityInstance for null.
		activityInstance = null;
	}

	// ---------------------------
	// ---------------------------
	// STUFF FOR ADS ENDS
	// ---------------------------

	private void initializeAdMobContinueDialog(Activity actInstanceForDialog) {
		if (admobAdMobContinueDialog == null) {
			LogToConsole("----> Initializing admobAdMobContinueDialog...");

			// dialog setup------------------------------------
			admobAdMobContinueDialog = new Dialog(actInstanceForDialog, android.R.style.Theme_Translucent_NoTitleBar);
			admobAdMobContinueDialog.setContentView(R.layout.admob_continue_dialog);
			// Full screen, translucent and not cancelable, so the back key does not close it; only
			// the continue button dismisses it.
			admobAdMobContinueDialog.setCancelable(false);
			admobAdMobContinueDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); // postavlja na full screen
			admobAdMobContinueDialog.dismiss();

			View continueButton = admobAdMobContinueDialog.findViewById(R.id.continue_dialog_button);
			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shows the AdMob ad first and hides the dialog 500 ms later. The dialog stays
					// up behind the opening ad, so CallInterstitial keeps refusing during that
					// gap.
					ad_mob_interstitialAd.show();

					Handler hn = new Handler();
					hn.postDelayed(new Runnable() {

						@Override
						public void run() {

							HideAdMobContinueDialog();
						}
					}, 500);

				}
			});

			LogToConsole("----> admobAdMobContinueDialog initialized");
		}
	}

	private void ShowAdMobContinueDialog() {
		LogToConsole("----> ShowAdMobContinueDialog called");
		admobAdMobContinueDialog.show();
	}

	private void HideAdMobContinueDialog() {
		LogToConsole("----> HideAdMobContinueDialog called");
		admobAdMobContinueDialog.dismiss();
	}

	// --------------DEBUGGING---------------------------------
	private void LogToConsole(final String stringForLog) {
		if (logEnabled) {
			// Writes at warning level, and only when logging was enabled in the constructor.
			Log.w(LOG_TAG, stringForLog);
		}
	}
}
