/*
 * Shows one level of a drill-down list and opens a new instance of itself for the next level. Only
 * the level travels in the NIVO extra; the chosen country and genre travel through shared
 * preferences. Picking a station records where it was picked from, broadcasts the play request to
 * the stream service and opens the now playing screen. The first list screen creates the shared
 * interstitial helper and owns it until it is destroyed. Each screen refreshes its list on the
 * service's state-change broadcasts.
 */
package com.islamicradios.muslimradios;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.helper.adapters.FavoritesListAdapter;
import com.helper.adapters.ListAdapterGenres;
import com.helper.adapters.StationsFromGenreAdapter;
import com.helper.database.DatabaseRadioStations;
import com.helper.database.RadioStationObject;
import com.helper.interstitial.InterstitialHelper;
import com.helper.moreapps.MoreAppsHelper;
import com.helper.services.Mp3Stream_service;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One list screen for every level: countries, the genres of the chosen country, the stations of
 * the chosen genre, or the favourites, as the NIVO extra of its intent says.
 */
public class Country_Genre_Stations_Favorites_activity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String NIVO = "NIVO";
	public static final int NIVO_DRZAVE = 0;
	public static final int NIVO_ZANROVI = 1;
	public static final int NIVO_STANICE = 2;
	public static final int NIVO_FAVORITI = 3;

	/**
	 * Overwritten with the device locale's language on every onCreate, so "en" holds only until
	 * the first screen is created.
	 */
	public static String currentlanguageCode = "en";

	/**
	 * Created by the first list screen; the now playing screen calls it too.
	 */
	public static InterstitialHelper interstitialHelper = null;

	public DatabaseRadioStations bazaStanica;
	/**
	 * Clicks read these lists by position, so each must hold its rows in the order the adapter
	 * shows them; this class itself never fills listaSvihFavorita.
	 */
	public ArrayList<RadioStationObject> listaSvihFavorita = new ArrayList<RadioStationObject>();
	public ArrayList<String> listaSvihZanrova = new ArrayList<String>();
	public ArrayList<RadioStationObject> StationsFromGenreArrayList = new ArrayList<RadioStationObject>();
	ArrayList<String> listaDrzava = new ArrayList<String>();

	int nivo;
	/**
	 * True only on the screen that created interstitialHelper; only that screen forwards lifecycle
	 * calls to it and clears it.
	 */
	boolean vlasnikInterstitiala = false;
	SharedPreferences sp;
	BaseAdapter adapter;

	private final BroadcastReceiver promenaStanja = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Redraws the rows on any player state change so the playing mark moves.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_genre_stations_favorites_activity);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		bazaStanica = new DatabaseRadioStations(this);
		currentlanguageCode = Locale.getDefault().getLanguage();
		nivo = getIntent().getIntExtra(NIVO, NIVO_DRZAVE);

		// A missing selection gives "not_defined", which matches no row, so the genre or station
		// list comes out empty.
		String drzava = sp.getString("s_KEY_CURRENT_COUNTRY_USER_LAST_SELECTION", "not_defined");
		if (nivo == NIVO_DRZAVE) {
			listaDrzava = bazaStanica.returnAllCountries();
			adapter = new ArrayAdapter<String>(this, R.layout.list_item_genres, R.id.hello_text, listaDrzava);
		} else if (nivo == NIVO_ZANROVI) {
			listaSvihZanrova = bazaStanica.returnGenresOfCountry(drzava);
			adapter = new ListAdapterGenres(this);
		} else if (nivo == NIVO_STANICE) {
			StationsFromGenreArrayList = bazaStanica.ReturnAllStationsFromCountryAndGenre(drzava,
					sp.getString("s_KEY_CURRENT_GENRE_USER_LAST_SELECTION", "not_defined"));
			adapter = new StationsFromGenreAdapter(this);
		} else {
			adapter = new FavoritesListAdapter(this);
		}
		ListView lista = (ListView) findViewById(R.id.lista);
		lista.setAdapter(adapter);
		lista.setOnItemClickListener(this);
		findViewById(R.id.favorites_button).setOnClickListener(this);
		findViewById(R.id.more_apps_button).setOnClickListener(this);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the screen.
		registerReceiver(promenaStanja, new IntentFilter(Mp3Stream_service.RADIO_CHANGED_STATE_FILTER));
		// Started on each screen creation so the service is running when a play broadcast is sent.
		startService(new Intent(this, Mp3Stream_service.class));

		// A screen creates the helper and asks for the entry interstitial only when no helper
		// exists yet; deeper screens reuse the existing one.
		if (interstitialHelper == null) {
			vlasnikInterstitiala = true;
			interstitialHelper = new InterstitialHelper(this, false);
			interstitialHelper.CallInterstitial(this, InterstitialHelper.INTERSTITIAL_ON_ENTRY);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (nivo == NIVO_DRZAVE) {
			// The choice is stored before the next screen opens, because that screen reads it in
			// its onCreate.
			sp.edit().putString("s_KEY_CURRENT_COUNTRY_USER_LAST_SELECTION", listaDrzava.get(pos)).apply();
			otvoriNivo(NIVO_ZANROVI);
		} else if (nivo == NIVO_ZANROVI) {
			sp.edit().putString("s_KEY_CURRENT_GENRE_USER_LAST_SELECTION", listaSvihZanrova.get(pos)).apply();
			otvoriNivo(NIVO_STANICE);
		} else if (nivo == NIVO_STANICE) {
			pustiStanicu(StationsFromGenreArrayList.get(pos), true);
		} else {
			pustiStanicu(listaSvihFavorita.get(pos), false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.favorites_button) {
			otvoriNivo(NIVO_FAVORITI);
		} else {
			// The only other button with a listener is more apps, which opens a store search for
			// the term MoreAppsHelper returns.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + new MoreAppsHelper(this).VratiTerminZaPretragu())));
		}
	}

	private void otvoriNivo(int noviNivo) {
		startActivity(new Intent(this, Country_Genre_Stations_Favorites_activity.class).putExtra(NIVO, noviNivo));
	}

	private void pustiStanicu(RadioStationObject stanica, boolean izZanra) {
		// Records whether playback came from a genre list (true) or from favourites (false) before
		// the play broadcast goes out.
		sp.edit().putBoolean("s_KEY_LAST_PLAYED_STATION_FROM_GENERES", izZanra).apply();
		sendBroadcast(new Intent(Mp3Stream_service.ACT_PLAY_URL).putExtra("idStaniceZaPlay", stanica.getRadioStationDatabaseID()));
		startActivity(new Intent(this, NowPlayingActivity_Regular_CarMode_activity.class));
	}

	/**
	 * Marks the row of the station that plays: its arrow blinks.
	 */
	public void pokreniAnimacijuZaListElement(ImageView element) {
		element.setImageResource(R.drawable.nd_next_arrow);
		// Fades from full to 20% opacity over 500 ms and back, forever, so one blink takes a
		// second.
		Animation treptanje = new AlphaAnimation(1f, 0.2f);
		treptanje.setDuration(500);
		treptanje.setRepeatMode(Animation.REVERSE);
		treptanje.setRepeatCount(Animation.INFINITE);
		element.startAnimation(treptanje);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Favourites and the playing row may have changed on another screen.
		adapter.notifyDataSetChanged();
		if (vlasnikInterstitiala) {
			interstitialHelper.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (vlasnikInterstitiala) {
			interstitialHelper.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(promenaStanja);
		bazaStanica.close();
		if (vlasnikInterstitiala) {
			interstitialHelper.onDestroy();
			// Cleared so the next list screen created finds no helper and builds a fresh one.
			interstitialHelper = null;
		}
		super.onDestroy();
	}
}
