package com.islamicradios.muslimradios;

import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

/**
 * Starts the app as a new user would (see README): the stub server, then Splash_activity under
 * Robolectric; the host's part creates what the app starts until the list screen is up, and each
 * screen's text is printed. Left out of the plain test run.
 */
public class Launcher extends AppTestBase {

	@Test
	public void launch() throws Exception {
		Country_Genre_Stations_Favorites_activity list = start();
		System.out.println("[Splash_activity] " + ((TextView) splash.findViewById(R.id.splash_text)).getText());
		createStartedService();
		System.out.println("[Country_Genre_Stations_Favorites_activity] [" + app.getString(R.string.favorites) + "] ["
				+ app.getString(R.string.more_apps) + "] countries: " + Arrays.toString(rows(list, R.id.hello_text)));
	}
}
