package com.helper.staticmembers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.helper.database.DatabaseRadioStations;
import com.helper.receivers.RadioWidget_provider;
import com.helper.receivers.WidgetSoundPlay_receiver;
import com.helper.services.Mp3Stream_service;
import com.islamicradios.muslimradios.R;

public class Utils {

	/**
	 * The preference key under which a genre's name in one language is stored, e.g.
	 * "s_KEY_GENRE_NAME_quran_en".
	 */
	public static String generateKeyForLocalizedGenreName(String genreId, String languageCode) {
		return "s_KEY_GENRE_NAME_" + genreId + "_" + languageCode;
	}

	/**
	 * Draws every home-screen widget: the last played station, the info line (the stream's
	 * title, or no internet after a player error, when bezGreske is false) and the play/stop word.
	 */
	public static void updateMyWidgets(Context context, boolean bezGreske) {
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		int[] ids = awm.getAppWidgetIds(new ComponentName(context, RadioWidget_provider.class));
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.radio_widget);

		DatabaseRadioStations bazaStanica = new DatabaseRadioStations(context);
		int id = PreferenceManager.getDefaultSharedPreferences(context).getInt("s_KEY_LAST_PLAYED_STATION_DATABASE_ID", -1);
		rv.setTextViewText(R.id.widget_ime_stanice, bazaStanica.mReturnStationWithID(id).getRadioStationName());
		bazaStanica.close();

		rv.setTextViewText(R.id.widget_info, bezGreske ? Mp3Stream_service.vrednostZaPrikaz : context.getString(R.string.nema_interneta));
		rv.setTextViewText(R.id.widget_play, context.getString(playStopWord()));

		rv.setOnClickPendingIntent(R.id.widget_play, widgetPendingIntent(context, "RECEIVER_WIDGET_PLAY_CLICKED_ACTION"));
		rv.setOnClickPendingIntent(R.id.widget_prev, widgetPendingIntent(context, "RECEIVER_WIDGET_PREV_CLICKED_ACTION"));
		rv.setOnClickPendingIntent(R.id.widget_next, widgetPendingIntent(context, "RECEIVER_WIDGET_NEXT_CLICKED_ACTION"));
		rv.setOnClickPendingIntent(R.id.widget_naslov, widgetPendingIntent(context, "RECEIVER_WIDGET_ICON_OR_TITLE_CLICKED_ACTION"));

		awm.updateAppWidget(ids, rv);
	}

	/**
	 * Stop while playing, else play: the same toggle as the widget receiver's play click.
	 */
	public static int playStopWord() {
		return Mp3Stream_service.currentStateOfPlayer == Mp3Stream_service.MP3ServicePlayerPlaying ? R.string.stop : R.string.play;
	}

	public static Intent widgetIntent(Context context, String action) {
		return new Intent(context, WidgetSoundPlay_receiver.class).setAction(action);
	}

	private static PendingIntent widgetPendingIntent(Context context, String action) {
		return PendingIntent.getBroadcast(context, 0, widgetIntent(context, action), PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
