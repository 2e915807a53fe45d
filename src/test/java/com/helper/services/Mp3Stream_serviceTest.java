/*
 * Drives Mp3Stream_service through broadcasts under Robolectric and checks the shared static
 * state, the ongoing notification and the broadcasts the service sends. The cases show a 3000 ms
 * delay between a play request and the player start, and a 6000 ms give-up for a silent stream.
 * They also cover station lookup by database id, the offline path, metadata display and muting
 * during incoming calls.
 */
package com.helper.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.helper.player.StaticPlayer;
import com.islamicradios.muslimradios.AppTestBase;
import com.islamicradios.muslimradios.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class Mp3Stream_serviceTest extends AppTestBase {

	/**
	 * Sends the same play request the list screen sends and idles the main looper so the service's
	 * receiver handles it; the stream itself starts later.
	 */
	private Mp3Stream_service play(int id) throws InterruptedException {
		start();
		Mp3Stream_service s = createStartedService();
		app.sendBroadcast(new Intent(Mp3Stream_service.ACT_PLAY_URL).putExtra("idStaniceZaPlay", id));
		idle();
		return s;
	}

	private Notification notification() {
		// 37 is the id the service posts its notification under; null means no notification is
		// shown.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(37);
	}

	private String text(int id) {
		// Inflates the notification's RemoteViews to read the text a user would see.
		return ((TextView) notification().contentView.apply(app, null).findViewById(id)).getText().toString();
	}

	private void playUntilPlaying(int id) throws InterruptedException {
		play(id);
		// Right after the request the state is loading; the player starts only after the 3000 ms
		// delay idled next.
		assertEquals(Mp3Stream_service.MP3ServicePlayerLoading, Mp3Stream_service.currentStateOfPlayer);
		idleFor(3000);
		waitFor(() -> Mp3Stream_service.currentStateOfPlayer == Mp3Stream_service.MP3ServicePlayerPlaying && notification() != null);
	}

	@Test
	public void playsStationFromDatabaseWithStreamTitleInNotification() throws Exception {
		playUntilPlaying(2);
		assertEquals("Cairo Quran Radio", text(R.id.ime_stanice));
		assertEquals("Stream 2", text(R.id.info_stanice));
		idleFor(1000);
		List<Intent> times = broadcasts(Mp3Stream_service.RADIO_PLAY_TIME_FILTER);
		assertTrue(times.get(0).getLongExtra("some_msg", -1) >= 0);
	}

	@Test
	public void streamAddressKeepsHttpOutsideScheme() throws Exception {
		start();
		stationOnly(8, "http");
		playUntilPlaying(8);
		assertEquals("Stream http", text(R.id.info_stanice));
	}

	@Test
	public void serviceCreatedAgainReportsPlayingWhenStationChanges() throws Exception {
		playUntilPlaying(1);
		int changes = broadcasts(Mp3Stream_service.RADIO_CHANGED_STATE_FILTER).size();
		servis.destroy();
		// Destroying the service sends one more state-change broadcast before a new instance is
		// created.
		waitFor(() -> broadcasts(Mp3Stream_service.RADIO_CHANGED_STATE_FILTER).size() > changes);
		servis = Robolectric.buildService(Mp3Stream_service.class).create().startCommand(0, 1);
		for (int id = 1; id <= 2; id++) {
			app.sendBroadcast(new Intent(Mp3Stream_service.ACT_PLAY_URL).putExtra("idStaniceZaPlay", id));
			idle();
			// Each new station first removes the notification, then posts it again once playing.
			waitFor(() -> notification() == null);
			idleFor(3000);
			waitFor(() -> Mp3Stream_service.currentStateOfPlayer == Mp3Stream_service.MP3ServicePlayerPlaying && notification() != null);
		}
	}

	@Test
	public void destroyWithinStartDelayCancelsStart() throws Exception {
		play(1);
		servis.destroy();
		servis = null;
		// A destroy within the delay reports stopped at once, and no player is created afterwards.
		assertEquals(Mp3Stream_service.MP3ServicePlayerStoped, Mp3Stream_service.currentStateOfPlayer);
		idleFor(3000);
		assertNull(StaticPlayer.uniPlayer);
	}

	@Test
	public void stopStopsPlayerAndRemovesNotification() throws Exception {
		playUntilPlaying(1);
		app.sendBroadcast(new Intent(Mp3Stream_service.ACT_STOP_PLAYER));
		idle();
		assertEquals(Mp3Stream_service.MP3ServicePlayerStoped, Mp3Stream_service.currentStateOfPlayer);
		waitFor(() -> notification() == null);
	}

	@Test
	public void unknownStationPlaysNothing() throws Exception {
		play(99);
		idleFor(3000);
		assertEquals(Mp3Stream_service.MP3ServicePlayerStoped, Mp3Stream_service.currentStateOfPlayer);
		// Id 99 has no row, so nothing starts and no state change is sent.
		assertTrue(broadcasts(Mp3Stream_service.RADIO_CHANGED_STATE_FILTER).isEmpty());
	}

	@Test
	public void offlineShowsToastAndReportsStopped() throws Exception {
		offline = true;
		play(1);
		assertEquals(app.getString(R.string.nema_interneta), ShadowToast.getTextOfLatestToast());
		idleFor(500);
		// The offline path sends exactly one state change.
		assertEquals(1, broadcasts(Mp3Stream_service.RADIO_CHANGED_STATE_FILTER).size());
		assertEquals(Mp3Stream_service.MP3ServicePlayerStoped, Mp3Stream_service.currentStateOfPlayer);
	}

	@Test
	public void streamThatNeverSendsIsGivenUpAfterSixSeconds() throws Exception {
		start();
		silentStationOnly();
		play(7);
		idleFor(3000);
		// 5900 ms after the start delay the stream is still loading; 100 ms later, at 6000 ms, it
		// is given up.
		idleFor(5900);
		assertEquals(Mp3Stream_service.MP3ServicePlayerLoading, Mp3Stream_service.currentStateOfPlayer);
		idleFor(100);
		assertEquals(Mp3Stream_service.MP3ServicePlayerStoped, Mp3Stream_service.currentStateOfPlayer);
	}

	@Test
	public void metadataShowsTitleUrlOrGenreElseUntitled() throws Exception {
		// Id 99 plays nothing, which leaves a service whose metadata handler can be called
		// directly.
		Mp3Stream_service s = play(99);
		String[][] cases = { { "StreamTitle", "Title" }, { "icy-name", "Name" }, { "icy-url", "Url" }, { "icy-genre", "Genre" }, { "other", "Untitled" } };
		for (String[] c : cases) {
			s.playerMetadata(c[0], c[1]);
			assertEquals(c[1], Mp3Stream_service.vrednostZaPrikaz);
		}
	}

	@Test
	public void ringingMutesOnlyWhilePlayingAndIdleRestoresVolume() throws Exception {
		play(99);
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);

		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		// Ringing while nothing is playing leaves the volume alone.
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);

		// Forced to playing so the next ringing mutes the stream.
		Mp3Stream_service.currentStateOfPlayer = Mp3Stream_service.MP3ServicePlayerPlaying;
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(am.isStreamMute(AudioManager.STREAM_MUSIC));
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// the volume rises off the main thread
		assertTrue(am.getStreamVolume(AudioManager.STREAM_MUSIC) < 3);
		waitFor(() -> am.getStreamVolume(AudioManager.STREAM_MUSIC) == 3);
		assertFalse(am.isStreamMute(AudioManager.STREAM_MUSIC));
	}
}
