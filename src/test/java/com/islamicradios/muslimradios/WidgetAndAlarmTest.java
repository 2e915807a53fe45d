/*
 * Exercises the home screen widget and the station alarm. Widget actions go straight to
 * WidgetSoundPlay_receiver.onReceive after the local click helper stores the Egypt, Quran
 * selection and a last played database id. The tests then read the station id named by the newest
 * ACT_PLAY_URL broadcast. The alarm tests set a time on the now playing screen and check the alarm
 * scheduled with AlarmManager. They then run Alarm_service by hand, as the device would when the
 * alarm fires, and check whether the stream plays or the device alarm sound and its stop dialog
 * take over.
 */
package com.islamicradios.muslimradios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.helper.receivers.RadioWidget_provider;
import com.helper.receivers.WidgetSoundPlay_receiver;
import com.helper.services.Alarm_service;
import com.helper.services.Mp3Stream_service;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.List;

public class WidgetAndAlarmTest extends AppTestBase {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The id that the last play command names. */
	private int lastPlayed() {
		List<Intent> play = broadcasts(Mp3Stream_service.ACT_PLAY_URL);
		// -1 means no play command was sent at all, while 0 would mean a command without the
		// extra.
		return play.isEmpty() ? -1 : play.get(play.size() - 1).getIntExtra("idStaniceZaPlay", 0);
	}

	/**
	 * Differs from AppTestBase.click by taking an action. It stores the list selection and last
	 * played id that the receiver is expected to use, then calls onReceive directly instead of
	 * sending a broadcast.
	 */
	private void click(String action, int lastStation) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("s_KEY_CURRENT_COUNTRY_USER_LAST_SELECTION", "Egypt")
				.putString("s_KEY_CURRENT_GENRE_USER_LAST_SELECTION", "quran").putInt("s_KEY_LAST_PLAYED_STATION_DATABASE_ID", lastStation).apply();
		new WidgetSoundPlay_receiver().onReceive(app, new Intent(action));
	}

	private void fireAlarm(int station) {
		// the host's part: the device has an alarm sound
		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		// Registers the default alarm URI with ShadowMediaPlayer as a 1000 ms clip with no
		// preparation delay, so a player the app opens on it can prepare under Robolectric.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent alarm = new Intent(app, Alarm_service.class).putExtra("BR_ZVUKA", station);
		// handleIntent runs the service's work on the test thread, as the scheduled alarm would;
		// idle then runs what that work posted to the main looper.
		Robolectric.buildIntentService(Alarm_service.class, alarm).create().handleIntent();
		idle();
	}

	@Test
	public void widgetNextPlaysNextStationAndShowsIt() throws Exception {
		playFromList(0);
		AppWidgetManager awm = AppWidgetManager.getInstance(app);
		// Creating the widget makes the provider draw it for the current state, so it shows the
		// station already playing and Stop.
		int widget = shadowOf(awm).createWidget(RadioWidget_provider.class, R.layout.radio_widget);
		assertEquals("Quran Recitations", text(shadowOf(awm).getViewFor(widget), R.id.widget_ime_stanice));
		assertEquals("Stop", text(shadowOf(awm).getViewFor(widget), R.id.widget_play));

		shadowOf(awm).getViewFor(widget).findViewById(R.id.widget_next).performClick();
		idle();
		// Next from station 1 must send a play command for id 2.
		assertEquals(2, lastPlayed());
		idleFor(3000);
		// Stream 2 is the info the next station reports once its delayed start has run.
		waitFor(() -> "Stream 2".equals(text(shadowOf(awm).getViewFor(widget), R.id.widget_info)));
		assertEquals("Cairo Quran Radio", text(shadowOf(awm).getViewFor(widget), R.id.widget_ime_stanice));
	}

	@Test
	public void widgetClickWithoutSavedListOrPlayedStationOpensApp() throws Exception {
		// Before start() no selection or played station is stored, so the click opens the splash
		// screen and sends no play command.
		new WidgetSoundPlay_receiver().onReceive(app, new Intent("RECEIVER_WIDGET_PLAY_CLICKED_ACTION"));
		assertEquals(Splash_activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(-1, lastPlayed());

		start();
		// Drops the activities start() left behind, so the next check sees only what the click
		// starts.
		shadowOf(app).clearNextStartedActivities();
		// Even with a saved list, a last played id of -1 still makes the click open the app
		// instead of playing.
		click("RECEIVER_WIDGET_PLAY_CLICKED_ACTION", -1);
		assertEquals(Splash_activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(broadcasts(Mp3Stream_service.ACT_PLAY_URL).isEmpty());
	}

	@Test
	public void previousWrapsToLastStationAndNextToFirst() throws Exception {
		start();
		// From station 1, prev wraps to 3, the last Quran station in Egypt; from 3, next wraps to
		// 1.
		click("RECEIVER_WIDGET_PREV_CLICKED_ACTION", 1);
		assertEquals(3, lastPlayed());
		click("RECEIVER_WIDGET_NEXT_CLICKED_ACTION", 3);
		assertEquals(1, lastPlayed());
	}

	@Test
	public void titleClickStartsLastStationOnlyWhenStopped() throws Exception {
		start();
		shadowOf(app).clearNextStartedActivities();
		// With the player stopped, a title click plays the last station, id 2, and opens the now
		// playing screen.
		click("RECEIVER_WIDGET_ICON_OR_TITLE_CLICKED_ACTION", 2);
		assertEquals(2, lastPlayed());
		assertEquals(NowPlayingActivity_Regular_CarMode_activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// With the player marked as playing, a title click for id 3 must only open the screen, so
		// the newest play command still names 2.
		Mp3Stream_service.currentStateOfPlayer = Mp3Stream_service.MP3ServicePlayerPlaying;
		click("RECEIVER_WIDGET_ICON_OR_TITLE_CLICKED_ACTION", 3);
		assertEquals(2, lastPlayed());
		assertEquals(NowPlayingActivity_Regular_CarMode_activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alarmSetOnNowPlayingScreenPlaysItsStation() throws Exception {
		NowPlayingActivity_Regular_CarMode_activity screen = open(NowPlayingActivity_Regular_CarMode_activity.class, playFromList(0));
		screen.findViewById(R.id.np_alarm).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 30);
		// Setting 7:30 and pressing the positive button schedules the alarm through AlarmManager.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		// Hour and minute alone would also match a moment already gone; this requires the
		// scheduled trigger to lie ahead.
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
		// The PendingIntent's saved intent shows what the alarm starts: Alarm_service, with the
		// playing station's id 1 in BR_ZVUKA.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(Alarm_service.class.getName(), fired.getComponent().getClassName());
		assertEquals(1, fired.getIntExtra("BR_ZVUKA", 0));

		// The count is taken before firing, so the check below looks for exactly one more play
		// command.
		int commands = broadcasts(Mp3Stream_service.ACT_PLAY_URL).size();
		fireAlarm(1);
		// Firing stops the current player once, then sends a new play command.
		assertEquals(1, broadcasts(Mp3Stream_service.ACT_STOP_PLAYER).size());
		assertEquals(commands + 1, broadcasts(Mp3Stream_service.ACT_PLAY_URL).size());
		idleFor(3000);
		waitFor(() -> Mp3Stream_service.currentStateOfPlayer == Mp3Stream_service.MP3ServicePlayerPlaying);
		// Four more seconds pass the point where a stream not yet playing would sound the device
		// alarm; because this stream plays, ringtone stays null.
		idleFor(4000);
		assertNull(Mp3Stream_service.ringtone);
	}

	@Test
	public void alarmThatCannotPlaySoundsDeviceAlarmThatDialogStops() throws Exception {
		// offline makes the service built by createStartedService find no network, so the alarm's
		// station cannot play.
		offline = true;
		start();
		createStartedService();
		fireAlarm(1);
		// The device alarm is already set without any clock time passing, and Dialog_activity was
		// started to stop it.
		assertNotNull(Mp3Stream_service.ringtone);
		Dialog_activity dialog = open(Dialog_activity.class, shadowOf(app).getNextStartedActivity());
		dialog.findViewById(R.id.dialog_stop).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void alarmStreamNotPlayingAfterFourSecondsSoundsDeviceAlarm() throws Exception {
		start();
		createStartedService();
		// Station 7's stream never sends a byte, so after the alarm the player never reaches
		// playing.
		silentStationOnly();
		fireAlarm(7);
		idleFor(3000);
		// These idles bring the clock to 6900 ms after the alarm with no ringtone yet; the next
		// 100 ms reach 7000 ms, where the device alarm must sound.
		idleFor(3900);
		assertNull(Mp3Stream_service.ringtone);
		idleFor(100);
		assertNotNull(Mp3Stream_service.ringtone);
		// As in the offline case, the stop dialog is started along with the ringtone.
		assertEquals(Dialog_activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
