/*
 * Stores the application context in a static field when the process starts, for code that has no
 * context of its own, and starts the analytics agent with a key from EntryValues.
 */
package com.islamicradios.muslimradios;

import android.app.Application;
import android.content.Context;

import com.fenredex.EntryValues;
import com.flurry.android.FlurryAgent;

public class MyApplication_application extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		FlurryAgent.init(this, EntryValues.FLURRY);
	}

	public static Context getAppContext() {
		return context;
	}
}
