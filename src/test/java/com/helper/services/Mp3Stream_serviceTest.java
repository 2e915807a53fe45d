package com.helper.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.islamicradios.muslimradios.AppTestBase;
import com.islamicradios.muslimradios.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class Mp3Stream_serviceTest extends AppTestBase {

	private Mp3Stream_service play(int id) throws InterruptedException {
		start();
		Mp3Stream_service s = createStartedService();
		app.sendBroadcast(new Intent(Mp3Stream_service.ACT_PLAY_URL).putExtra("idStaniceZaPlay", id));
		idle();
		return s;
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(37);
	}

	private static String text(Notification n, int id) {
		View v = n.contentView.apply(RuntimeEnvironment.getApplication(), null);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void playsStationFromDatabaseWithStreamTitleInNotification() throws Exception {
		play(2);
		assertEquals(Mp3Stream_service.MP3ServicePlayerLoading, Mp3Stream_service.currentStateOfPlayer);
		idleFor(3000);
		waitFor(() -> Mp3Stream_service.currentStateOfPlayer == Mp3Stream_service.MP3ServicePlayerPlaying && notification() != null);
		assertEquals("Cairo Quran Radio", text(notification(), R.id.ime_stanice));
		assertEquals("Stream 2", text(notification(), R.id.info_stanice));
		idleFor(1000);
		List<Intent> times = broadcasts(Mp3Stream_service.RADIO_PLAY_TIME_FILTER);
		assertTrue(times.get(0).getLongExtra("some_msg", -1) >= 0);
	}
}
