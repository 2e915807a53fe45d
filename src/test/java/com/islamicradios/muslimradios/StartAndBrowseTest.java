/*
 * Follows the app from the splash screen through the country, genre and station lists, checking
 * what it stores in default shared preferences and the station database. It covers the first data
 * load, the play command and the selections saved when a station is chosen, and the locale
 * fallback of genre names. It also covers the rules for reloading station data by check time and
 * version, and the more apps search term. Each start() runs a fresh splash screen and returns the
 * country list, so a test can call it again to see the effect of preferences it has just changed.
 */
package com.islamicradios.muslimradios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.helper.database.DatabaseRadioStations;
import com.helper.services.Mp3Stream_service;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class StartAndBrowseTest extends AppTestBase {

	private SharedPreferences sp() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	@Test
	public void startLoadsStationDataAndShowsCountries() throws Exception {
		Country_Genre_Stations_Favorites_activity countries = start();
		assertEquals(Arrays.asList("Egypt", "Saudi Arabia"), Arrays.asList(rows(countries, R.id.hello_text)));
		// The default true means this also fails if the key was never written.
		assertFalse(sp().getBoolean("s_KEY_DATABASE_OF_RADIO_STATIONS_EMPTY", true));
		assertEquals("Quran", sp().getString("s_KEY_GENRE_NAME_quran_en", null));
	}

	@Test
	public void choosingStationStoresSelectionsAndSendsPlay() throws Exception {
		Intent nowPlaying = playFromList(1);
		List<Intent> play = broadcasts(Mp3Stream_service.ACT_PLAY_URL);
		// Row 1 of the Quran list carries station id 2; the default 0 would reveal a command
		// without the extra.
		assertEquals(2, play.get(0).getIntExtra("idStaniceZaPlay", 0));
		assertEquals(NowPlayingActivity_Regular_CarMode_activity.class.getName(), nowPlaying.getComponent().getClassName());
		assertEquals("Egypt", sp().getString("s_KEY_CURRENT_COUNTRY_USER_LAST_SELECTION", null));
		assertEquals("quran", sp().getString("s_KEY_CURRENT_GENRE_USER_LAST_SELECTION", null));
		// The default false lets only a stored true pass, marking a play that came from a genre
		// list.
		assertTrue(sp().getBoolean("s_KEY_LAST_PLAYED_STATION_FROM_GENERES", false));
		// the list redraws on the state broadcast and marks the playing row
		ListView lista = (ListView) stations.findViewById(R.id.lista);
		// getView builds a fresh row from the adapter, so the animation reflects the adapter's
		// current marking of row 1 and not an old view.
		assertTrue(lista.getAdapter().getView(1, null, lista).findViewById(R.id.imageView1).getAnimation() != null);
		assertTrue(lista.getAdapter().getView(0, null, lista).findViewById(R.id.imageView1).getAnimation() == null);
	}

	@Test
	public void genreNameFallsBackToEnglishThenToItsId() throws Exception {
		// The default locale is shared by the whole JVM, so it is saved and restored in finally;
		// otherwise later tests would get French or Arabic genre names.
		Locale device = Locale.getDefault();
		try {
			start();
			sp().edit().putString("s_KEY_CURRENT_COUNTRY_USER_LAST_SELECTION", "Egypt").apply();
			// With Egypt stored as the last country, this intent opens the list showing Egypt's
			// genres, as a click on Egypt would.
			Intent genres = new Intent(app, Country_Genre_Stations_Favorites_activity.class)
					.putExtra(Country_Genre_Stations_Favorites_activity.NIVO, Country_Genre_Stations_Favorites_activity.NIVO_ZANROVI);
			Locale.setDefault(new Locale("fr"));
			// With no French names, lectures falls back to its id, while Nasheed and Quran fall
			// back to English.
			assertEquals(Arrays.asList("lectures", "Nasheed", "Quran"), Arrays.asList(rows(open(Country_Genre_Stations_Favorites_activity.class, genres), R.id.hello_text)));
			Locale.setDefault(new Locale("ar"));
			// In Arabic two genres have their own names and Nasheed still falls back to English.
			assertEquals(Arrays.asList("محاضرات", "Nasheed", "القرآن الكريم"), Arrays.asList(rows(open(Country_Genre_Stations_Favorites_activity.class, genres), R.id.hello_text)));
		} finally {
			Locale.setDefault(device);
		}
	}

	@Test
	public void stationsReloadOnlyAfterThePeriodAndOnANewVersion() throws Exception {
		start();
		// An empty array clears the stations, so any country rows seen later can only come from a
		// new load.
		new DatabaseRadioStations(app).upisiStanice(new JSONArray());

		// within the period nothing is fetched, even with the version forgotten
		sp().edit().putInt(Splash_activity.KLJUC_VERZIJA_JSON, 0).apply();
		// Version 0 cannot match a fetched version, so an empty list here shows that the check
		// time alone stopped the fetch.
		assertEquals(0, rows(start(), R.id.hello_text).length);

		// after the period the file is fetched, but its version is the stored one: nothing loads
		sp().edit().putInt(Splash_activity.KLJUC_VERZIJA_JSON, 1).putLong(Splash_activity.KLJUC_VREME_PROVERE_JSON, 0).apply();
		// Check time 0 puts the period long past, and version 1 matches the fetched file, so the
		// stations stay empty.
		assertEquals(0, rows(start(), R.id.hello_text).length);
		// The check time is stamped again, which shows that a fetch happened even though nothing
		// loaded.
		assertTrue(sp().getLong(Splash_activity.KLJUC_VREME_PROVERE_JSON, 0) > 0);

		// a new version replaces the stations
		sp().edit().putInt(Splash_activity.KLJUC_VERZIJA_JSON, 0).putLong(Splash_activity.KLJUC_VREME_PROVERE_JSON, 0).apply();
		// With both values reset, the fetched data loads again and its two countries return.
		assertEquals(2, rows(start(), R.id.hello_text).length);
	}

	@Test
	public void moreAppsButtonSearchesTheFetchedTerm() throws Exception {
		Country_Genre_Stations_Favorites_activity countries = start();
		// The term is stored only after the list is up, so the test waits for the key before
		// clicking.
		waitFor(() -> sp().contains("KLJUC_TERMIN_ZA_PRETRAGU_MORE_APPS"));
		countries.findViewById(R.id.more_apps_button).performClick();
		assertEquals("market://search?q=pub:RadioDeveloper", shadowOf(app).getNextStartedActivity().getDataString());
	}
}
