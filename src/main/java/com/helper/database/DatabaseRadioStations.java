/*
 * Keeps a local SQLite copy of the station list with a favourite flag on each station.
 * upisiStanice empties and refills the table from the downloaded JSON inside one transaction, and
 * carries the favourite flags over by id. The query methods read back countries, genres, stations
 * and flags. Reads go through vratiKolonu, which reads one text column, and vratiStanice, which
 * reads the four KOLONE columns. Each opens a readable database and closes its cursor before
 * returning.
 */
package com.helper.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The stations of the station-data file, with the user's favourite mark on each.
 */
public class DatabaseRadioStations extends SQLiteOpenHelper {

	private static final String IME_BAZE = "radio_stations.db";
	private static final String TABELA = "stations";
	/**
	 * The order matters: vratiStanice reads index 0 as the id, 1 as the name, 2 as the stream and
	 * 3 as the image.
	 */
	private static final String KOLONE = "id, name, stream, image";

	public DatabaseRadioStations(Context context) {
		// Schema version 1, so onCreate builds the table once, the first time the database is
		// opened.
		super(context, IME_BAZE, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABELA + " (id INTEGER PRIMARY KEY, name TEXT, country TEXT, genre TEXT, "
				+ "stream TEXT, image TEXT, fav INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Replaces all stations with those of the file's "stations" array; favourite marks stay on
	 * the ids that are still there.
	 */
	public void upisiStanice(JSONArray stanice) throws JSONException {
		SQLiteDatabase db = getWritableDatabase();
		HashSet<Integer> favoriti = new HashSet<Integer>();
		// The marks are read before the delete below, because that delete drops every fav value.
		// Example: marks on 3 and 5 and a file with ids 3 and 7 give 3 marked, 7 unmarked and 5
		// gone.
		for (RadioStationObject stanica : returnAllFavs()) {
			favoriti.add(stanica.getRadioStationDatabaseID());
		}
		db.beginTransaction();
		try {
			// A JSONException from a missing key jumps to finally without
			// setTransactionSuccessful, so endTransaction rolls back and the old rows and marks
			// stay.
			db.delete(TABELA, null, null);
			for (int i = 0; i < stanice.length(); i++) {
				JSONObject s = stanice.getJSONObject(i);
				ContentValues cv = new ContentValues();
				cv.put("id", s.getInt("id"));
				cv.put("name", s.getString("name"));
				cv.put("country", s.getString("country"));
				cv.put("genre", s.getString("genre"));
				cv.put("stream", s.getString("stream"));
				// The image is optional: optString gives an empty string when the key is absent,
				// while the getString calls above throw.
				cv.put("image", s.optString("image"));
				cv.put("fav", favoriti.contains(s.getInt("id")) ? 1 : 0);
				db.insert(TABELA, null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public ArrayList<String> returnAllCountries() {
		return vratiKolonu("SELECT DISTINCT country FROM " + TABELA + " ORDER BY country");
	}

	public ArrayList<String> returnGenresOfCountry(String country) {
		return vratiKolonu("SELECT DISTINCT genre FROM " + TABELA + " WHERE country = ? ORDER BY genre", country);
	}

	public ArrayList<RadioStationObject> ReturnAllStationsFromCountryAndGenre(String country, String genre) {
		return vratiStanice("SELECT " + KOLONE + " FROM " + TABELA + " WHERE country = ? AND genre = ? ORDER BY id", country, genre);
	}

	public ArrayList<RadioStationObject> returnAllFavs() {
		return vratiStanice("SELECT " + KOLONE + " FROM " + TABELA + " WHERE fav = 1 ORDER BY id");
	}

	/**
	 * Where no row has the id, the object holds empty strings.
	 */
	public RadioStationObject mReturnStationWithID(int id) {
		ArrayList<RadioStationObject> stanice = vratiStanice("SELECT " + KOLONE + " FROM " + TABELA + " WHERE id = ?", String.valueOf(id));
		// Callers pass -1 when nothing has been played yet, which lands here and gives an empty
		// name.
		return stanice.isEmpty() ? new RadioStationObject(id, "", "", "") : stanice.get(0);
	}

	public boolean isFavorite(int id) {
		// Any returned row means the mark is set; an unknown id gives false.
		return !vratiKolonu("SELECT id FROM " + TABELA + " WHERE id = ? AND fav = 1", String.valueOf(id)).isEmpty();
	}

	public void setFavorite(int id, boolean favorit) {
		ContentValues cv = new ContentValues();
		cv.put("fav", favorit ? 1 : 0);
		// An id with no row updates nothing, so it stays unmarked.
		getWritableDatabase().update(TABELA, cv, "id = ?", new String[] { String.valueOf(id) });
	}

	private ArrayList<String> vratiKolonu(String sql, String... args) {
		ArrayList<String> lista = new ArrayList<String>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			lista.add(c.getString(0));
		}
		c.close();
		return lista;
	}

	private ArrayList<RadioStationObject> vratiStanice(String sql, String... args) {
		ArrayList<RadioStationObject> lista = new ArrayList<RadioStationObject>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			lista.add(new RadioStationObject(c.getInt(0), c.getString(1), c.getString(2), c.getString(3)));
		}
		c.close();
		return lista;
	}
}
