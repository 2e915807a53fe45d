/*
 * Checks when the app shows interstitial ads by reading the shown-ad events it logs under the
 * FlurryAgent tag. Each test starts the app and idles the main looper for a second so an ad can
 * finish loading. It then opens the now playing screen, calls the entry interstitial directly, or
 * clicks next and prev, and compares the logged events. aMinutePasses moves the last-ad time in
 * default shared preferences back, to get past the one-minute gap the tests expect between ads.
 */
package com.islamicradios.muslimradios;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.helper.interstitial.InterstitialHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class InterstitialTest extends AppTestBase {

	/** What the app reported to the analytics stand-in: "network location prikazan". */
	private static List<String> shown() {
		List<String> events = new ArrayList<String>();
		// Only messages ending in prikazan count, so the init line and other events under the same
		// tag are skipped; log order is kept, which the tests rely on when they index the list.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			if (item.msg.endsWith("prikazan")) {
				events.add(item.msg);
			}
		}
		return events;
	}

	/** As if the last ad had closed more than a minute ago. */
	private void aMinutePasses() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putLong("KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD", System.currentTimeMillis() - 61000).apply();
	}

	private NowPlayingActivity_Regular_CarMode_activity nowPlaying() {
		return open(NowPlayingActivity_Regular_CarMode_activity.class, new Intent(app, NowPlayingActivity_Regular_CarMode_activity.class));
	}

	@Test
	public void nowPlayingShowsOneAdThenNoneWithinAMinute() throws Exception {
		start();
		idleFor(1000);
		nowPlaying();
		idleFor(1000);
		// Opened again within the minute, this screen must add no event.
		nowPlaying();
		assertEquals(List.of("FACEBOOK INTERSTITIAL_ON_NOW_PLAYING_SCREEN prikazan"), shown());
		aMinutePasses();
		nowPlaying();
		// After the gap the third screen shows a second ad.
		assertEquals(2, shown().size());
	}

	@Test
	public void entryShowsFacebookWhenLoadedElseAdMobAfterContinueDialog() throws Exception {
		Country_Genre_Stations_Favorites_activity list = start();
		InterstitialHelper helper = Country_Genre_Stations_Favorites_activity.interstitialHelper;
		idleFor(1000);
		helper.CallInterstitial(list, InterstitialHelper.INTERSTITIAL_ON_ENTRY);
		// closed; Facebook loads its next ad
		idleFor(600);
		// 600 ms is shorter than the one-second load, so no new ad of the first kind is ready and
		// the continue dialog is expected instead.
		helper.CallInterstitial(list, InterstitialHelper.INTERSTITIAL_ON_ENTRY);
		assertEquals(List.of("FACEBOOK INTERSTITIAL_ON_ENTRY prikazan"), shown());
		ShadowDialog.getLatestDialog().findViewById(R.id.continue_dialog_button).performClick();
		assertEquals("ADMOB INTERSTITIAL_ON_ENTRY prikazan", shown().get(1));
	}

	@Test
	public void prevNextShowsAnAdOnEverySecondClick() throws Exception {
		start();
		idleFor(1000);
		NowPlayingActivity_Regular_CarMode_activity screen = nowPlaying();
		idleFor(1000);
		aMinutePasses();
		screen.findViewById(R.id.np_next).performClick();
		// The first click after the gap adds nothing, and the second click brings the next ad.
		assertEquals(1, shown().size());
		screen.findViewById(R.id.np_prev).performClick();
		assertEquals("FACEBOOK INTERSTITIAL_ON_PREV_NEXT_CLICKED prikazan", shown().get(1));
	}
}
