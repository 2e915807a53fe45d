/*
 * Redraws every home-screen widget whenever the system asks for an update, passing true so the
 * info line shows the stream's text rather than the no-internet message.
 */
package com.helper.receivers;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.helper.staticmembers.Utils;

/**
 * The home-screen widget; its clicks go to WidgetSoundPlay_receiver.
 */
public class RadioWidget_provider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Utils.updateMyWidgets(context, true);
	}
}
