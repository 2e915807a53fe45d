package com.islamicradios.muslimradios;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.helper.database.DatabaseRadioStations;
import com.helper.player.StaticPlayer;
import com.helper.services.Mp3Stream_service;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.RadioStubServer;

/**
 * Runs the app against the stub server and does the host's part: it creates the services that
 * the app starts, as Android would, and names the network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static {
		try {
			RadioStubServer.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected Application app;
	/** Whether the services that the host creates find no network. */
	protected boolean offline = false;
	protected Country_Genre_Stations_Favorites_activity stations;
	protected Splash_activity splash;
	protected ServiceController<Mp3Stream_service> servis;

	@Before
	public void resetStatics() {
		app = RuntimeEnvironment.getApplication();
		StaticPlayer.uniPlayer = null;
		Mp3Stream_service.currentStateOfPlayer = Mp3Stream_service.MP3ServicePlayerStoped;
		Mp3Stream_service.vrednostZaPrikaz = "-----";
		Mp3Stream_service.pokrenutBrojacVremena = false;
		Mp3Stream_service.ringtone = null;
		Country_Genre_Stations_Favorites_activity.interstitialHelper = null;
	}

	@After
	public void stopPlayer() {
		if (servis != null) {
			servis.destroy();
		}
		if (StaticPlayer.uniPlayer != null) {
			StaticPlayer.uniPlayer.stop();
		}
	}

	/** Names the networks, as a device does (Robolectric's have no names); WIFI is connected unless offline. */
	protected void network() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		String[] names = { "MOBILE", "WIFI" };
		for (int type = 0; type < 2; type++) {
			boolean connected = type == ConnectivityManager.TYPE_WIFI && !offline;
			NetworkInfo ni = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			ReflectionHelpers.setField(ni, "mTypeName", names[type]);
			shadowOf(cm).setNetworkInfo(type, ni);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the main looper run what other threads post until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		boolean reached = condition.getAsBoolean();
		for (int i = 0; i < 500 && !reached; i++) {
			Thread.sleep(20);
			idle();
			reached = condition.getAsBoolean();
		}
		assertTrue("condition not reached", reached);
	}

	/** The host's part: creates the stream service once the app has started it. */
	protected Mp3Stream_service createStartedService() {
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (servis == null && started.getComponent().getClassName().equals(Mp3Stream_service.class.getName())) {
				servis = Robolectric.buildService(Mp3Stream_service.class, started).create().startCommand(0, 1);
				network();
			}
		}
		return servis.get();
	}

	/** Starts the app at the splash screen and returns the list screen it opens. */
	protected Country_Genre_Stations_Favorites_activity start() throws InterruptedException {
		splash = Robolectric.buildActivity(Splash_activity.class).setup().get();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return open(Country_Genre_Stations_Favorites_activity.class, next[0]);
	}

	protected <T extends Activity> T open(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Clicks row pos of a list screen and returns the intent of the screen that the click starts. */
	protected Intent click(Country_Genre_Stations_Favorites_activity list, int pos) {
		ListView lista = (ListView) list.findViewById(R.id.lista);
		lista.performItemClick(lista.getAdapter().getView(pos, null, lista), pos, pos);
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Browses Egypt, Quran down to the station at pos, lets it play and returns the intent of the
	 * now playing screen that the click opens.
	 */
	protected Intent playFromList(int pos) throws InterruptedException {
		Country_Genre_Stations_Favorites_activity countries = start();
		createStartedService();
		Country_Genre_Stations_Favorites_activity genres = open(Country_Genre_Stations_Favorites_activity.class, click(countries, 0));
		stations = open(Country_Genre_Stations_Favorites_activity.class, click(genres, 2));
		Intent nowPlaying = click(stations, pos);
		idleFor(3000);
		waitFor(() -> Mp3Stream_service.currentStateOfPlayer == Mp3Stream_service.MP3ServicePlayerPlaying);
		return nowPlaying;
	}

	/** Replaces the stations with one, id 7, whose stream never sends a byte. */
	protected void silentStationOnly() throws Exception {
		stationOnly(7, "silent");
	}

	/** Replaces the stations with one, of this id, streaming the stub server's /stream/path. */
	protected void stationOnly(int id, String path) throws Exception {
		new DatabaseRadioStations(app).upisiStanice(new JSONArray("[{\"id\": " + id + ", \"name\": \"Station " + id + "\", \"country\": \"X\", \"genre\": \"g\", \"stream\": \""
				+ RadioStubServer.start() + "/stream/" + path + "\"}]"));
	}

	/** The texts of a list screen's rows. */
	protected static String[] rows(Country_Genre_Stations_Favorites_activity screen, int textId) {
		ListView lista = (ListView) screen.findViewById(R.id.lista);
		String[] rows = new String[lista.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = ((TextView) lista.getAdapter().getView(i, null, lista).findViewById(textId)).getText().toString();
		}
		return rows;
	}

	protected List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				found.add(i);
			}
		}
		return found;
	}
}
