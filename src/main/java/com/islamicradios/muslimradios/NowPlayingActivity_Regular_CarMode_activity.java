/*
 * Shows the last played station's name, the stream text, the play time, the player state and the
 * favourite mark. It redraws on each state, metadata or play-time broadcast from the stream
 * service. The play, previous and next buttons send the same intents as the widget buttons. The
 * favourite button toggles the mark in the database. The alarm button picks a time and schedules
 * Alarm_service with the station id. The station shown is read from shared preferences each time,
 * not from the intent.
 */
package com.islamicradios.muslimradios;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.helper.database.DatabaseRadioStations;
import com.helper.interstitial.InterstitialHelper;
import com.helper.services.Alarm_service;
import com.helper.services.Mp3Stream_service;
import com.helper.staticmembers.Utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * The last played station, its stream title, play time and state; play/stop, previous and next go
 * through the widget's receiver, so both share its logic.
 */
public class NowPlayingActivity_Regular_CarMode_activity extends Activity implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {

	SharedPreferences sp;
	DatabaseRadioStations bazaStanica;
	TextView imeStanice, info, vreme, stanje;
	Button play, favorit;

	private final BroadcastReceiver prijemnik = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Mp3Stream_service.RADIO_PLAY_TIME_FILTER.equals(intent.getAction())) {
				long ms = intent.getLongExtra("some_msg", 0);
				// Example: 125000 ms gives 2 minutes and 5 seconds, shown as "02:05"; minutes do
				// not wrap, so one hour shows "60:00".
				vreme.setText(String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60));
			}
			// Every action in the filter also redraws the rest of the screen.
			osveziPrikaz();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.now_playing_activity);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		bazaStanica = new DatabaseRadioStations(this);
		imeStanice = (TextView) findViewById(R.id.np_ime_stanice);
		info = (TextView) findViewById(R.id.np_info);
		vreme = (TextView) findViewById(R.id.np_vreme);
		stanje = (TextView) findViewById(R.id.np_stanje);
		play = (Button) findViewById(R.id.np_play);
		favorit = (Button) findViewById(R.id.np_favorite);
		for (int id : new int[] { R.id.np_prev, R.id.np_play, R.id.np_next, R.id.np_favorite, R.id.np_alarm }) {
			findViewById(id).setOnClickListener(this);
		}

		IntentFilter filter = new IntentFilter(Mp3Stream_service.RADIO_CHANGED_STATE_FILTER);
		filter.addAction(Mp3Stream_service.RADIO_METADATA_FILTER);
		filter.addAction(Mp3Stream_service.RADIO_PLAY_TIME_FILTER);
		registerReceiver(prijemnik, filter);
		// Drawn once now, before any broadcast arrives.
		osveziPrikaz();

		pozoviInterstitial(InterstitialHelper.INTERSTITIAL_ON_NOW_PLAYING_SCREEN);
	}

	private int idStanice() {
		// -1 when nothing has played yet; it matches no row, so the name shows empty and the
		// station reads as not a favourite.
		return sp.getInt("s_KEY_LAST_PLAYED_STATION_DATABASE_ID", -1);
	}

	void osveziPrikaz() {
		imeStanice.setText(bazaStanica.mReturnStationWithID(idStanice()).getRadioStationName());
		info.setText(Mp3Stream_service.vrednostZaPrikaz);
		int stanjePlayera = Mp3Stream_service.currentStateOfPlayer;
		// Any state other than playing or loading is shown as stopped.
		stanje.setText(stanjePlayera == Mp3Stream_service.MP3ServicePlayerPlaying ? R.string.state_playing
				: stanjePlayera == Mp3Stream_service.MP3ServicePlayerLoading ? R.string.state_loading : R.string.state_stopped);
		play.setText(Utils.playStopWord());
		favorit.setText(bazaStanica.isFavorite(idStanice()) ? R.string.remove_favorite : R.string.add_favorite);
	}

	private void pozoviInterstitial(String lokacija) {
		// Null when no list screen owns a helper, and then no interstitial is asked for.
		if (Country_Genre_Stations_Favorites_activity.interstitialHelper != null) {
			Country_Genre_Stations_Favorites_activity.interstitialHelper.CallInterstitial(this, lokacija);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.np_play) {
			sendBroadcast(Utils.widgetIntent(this, "RECEIVER_WIDGET_PLAY_CLICKED_ACTION"));
		} else if (id == R.id.np_prev || id == R.id.np_next) {
			sendBroadcast(Utils.widgetIntent(this, id == R.id.np_prev ? "RECEIVER_WIDGET_PREV_CLICKED_ACTION" : "RECEIVER_WIDGET_NEXT_CLICKED_ACTION"));
			pozoviInterstitial(InterstitialHelper.INTERSTITIAL_ON_PREV_NEXT_CLICKED);
		} else if (id == R.id.np_favorite) {
			// Reads the current mark and writes its opposite, then redraws so the button label
			// follows.
			bazaStanica.setFavorite(idStanice(), !bazaStanica.isFavorite(idStanice()));
			osveziPrikaz();
		} else {
			// The remaining button with a listener is the alarm; the picker opens at the current
			// time in 24-hour form.
			Calendar sada = Calendar.getInstance();
			new TimePickerDialog(this, this, sada.get(Calendar.HOUR_OF_DAY), sada.get(Calendar.MINUTE), true).show();
		}
	}

	/**
	 * Sets the alarm for the shown station at the next such time of day.
	 */
	@Override
	public void onTimeSet(TimePicker view, int sat, int minut) {
		Calendar kada = Calendar.getInstance();
		kada.set(Calendar.HOUR_OF_DAY, sat);
		kada.set(Calendar.MINUTE, minut);
		kada.set(Calendar.SECOND, 0);
		kada.set(Calendar.MILLISECOND, 0);
		// Seconds are zeroed, so picking the current minute already counts as past. Example: at
		// 14:30, picking 07:00 gives 07:00 tomorrow, while picking 15:00 gives 15:00 today.
		if (kada.getTimeInMillis() <= System.currentTimeMillis()) {
			kada.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each time, so a new
		// alarm replaces the earlier one and carries the latest station id.
		Intent alarm = new Intent(this, Alarm_service.class).putExtra("BR_ZVUKA", idStanice());
		((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, kada.getTimeInMillis(),
				PendingIntent.getService(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate.
		unregisterReceiver(prijemnik);
		bazaStanica.close();
		super.onDestroy();
	}
}
