/*
 * Decides at launch whether to download the station file: when the database is empty, or once the
 * check period has passed. The download runs in an AsyncTask. When the file's version differs from
 * the stored one, the task replaces the stations and stores the localized genre names. Any
 * successful read records the check time. The list screen opens after success, or after a failure
 * when stations already exist; otherwise the no-internet text stays on the splash.
 */
package com.islamicradios.muslimradios;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import com.fenredex.EntryValues;
import com.helper.database.DatabaseRadioStations;
import com.helper.moreapps.MoreAppsHelper;
import com.helper.staticmembers.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Loads the station-data file into the database when the database is empty or the check period
 * has passed, then opens the list screen.
 */
public class Splash_activity extends Activity {

	public static final String KLJUC_VERZIJA_JSON = "s_KEY_JSON_VERSION";
	public static final String KLJUC_VREME_PROVERE_JSON = "s_KEY_TIME_OF_LAST_JSON_CHECK";

	SharedPreferences sp;
	boolean bazaPrazna;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		bazaPrazna = sp.getBoolean("s_KEY_DATABASE_OF_RADIO_STATIONS_EMPTY", true);

		// The default check time of 0 makes the elapsed time huge, so a first run always
		// downloads.
		if (bazaPrazna || System.currentTimeMillis() - sp.getLong(KLJUC_VREME_PROVERE_JSON, 0) > EntryValues.PERIOD_FOR_CHECKING_JSON_VERSION) {
			new UcitavanjeStanica().execute(EntryValues.CONTENT_DATA_JSON_LINK);
		} else {
			otvoriListu();
		}
		// Runs in both branches, independent of the station download.
		new MoreAppsHelper(this).ProveriTerminZaMoreAppsPoPotrebi();
	}

	private void otvoriListu() {
		startActivity(new Intent(this, Country_Genre_Stations_Favorites_activity.class));
		finish();
	}

	private class UcitavanjeStanica extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... uri) {
			DefaultHttpClient klijent = new DefaultHttpClient();
			try {
				HttpResponse response = klijent.execute(new HttpGet(uri[0]));
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return false;
				}
				JSONObject podaci = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
				int verzija = podaci.getInt("version");
				SharedPreferences.Editor editor = sp.edit();
				// The stations are replaced only when the file's version changed.
				if (verzija != sp.getInt(KLJUC_VERZIJA_JSON, -1)) {
					DatabaseRadioStations bazaStanica = new DatabaseRadioStations(Splash_activity.this);
					bazaStanica.upisiStanice(podaci.getJSONArray("stations"));
					bazaStanica.close();

					JSONObject zanrovi = podaci.getJSONObject("genres");
					// Example: "genres": {"quran": {"en": "Quran"}} stores "Quran" under
					// s_KEY_GENRE_NAME_quran_en.
					for (Iterator<String> z = zanrovi.keys(); z.hasNext();) {
						String zanr = z.next();
						JSONObject imena = zanrovi.getJSONObject(zanr);
						for (Iterator<String> j = imena.keys(); j.hasNext();) {
							String jezik = j.next();
							editor.putString(Utils.generateKeyForLocalizedGenreName(zanr, jezik), imena.getString(jezik));
						}
					}
					editor.putInt(KLJUC_VERZIJA_JSON, verzija);
				}
				editor.putLong(KLJUC_VREME_PROVERE_JSON, System.currentTimeMillis());
				// The editor saves nothing until this apply. A failure anywhere above discards the
				// version, the genre names and the check time, so the next launch tries again,
				// though the stations may already have been replaced by then.
				editor.putBoolean("s_KEY_DATABASE_OF_RADIO_STATIONS_EMPTY", false).apply();
				return true;
			} catch (Exception e) {
				Log.w("Splash_activity", "Station data not loaded: " + e);
				return false;
			} finally {
				// Runs on every path, including the early return, to release the connection.
				klijent.getConnectionManager().shutdown();
			}
		}

		@Override
		protected void onPostExecute(Boolean ucitano) {
			// A failed download still opens the list when older stations exist.
			if (ucitano || !bazaPrazna) {
				otvoriListu();
			} else {
				((TextView) findViewById(R.id.splash_text)).setText(R.string.nema_interneta);
			}
		}
	}
}
