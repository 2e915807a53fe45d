/*
 * Lists the genre IDs held by the hosting activity and shows for each a name read from default
 * shared preferences, under a key built from the genre ID and a language code.
 */
package com.helper.adapters;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.helper.staticmembers.Utils;
import com.islamicradios.muslimradios.Country_Genre_Stations_Favorites_activity;
import com.islamicradios.muslimradios.R;

public class ListAdapterGenres extends BaseAdapter {

	private Country_Genre_Stations_Favorites_activity activityInstance;

	private SharedPreferences sp;


	public ListAdapterGenres(Country_Genre_Stations_Favorites_activity activityInstance) {
		super();
		this.activityInstance = activityInstance;
		this.sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);		
	}

	@Override
	public int getCount() {
		// Counts the activity's genre list as it stands; nothing here reloads it.
		return activityInstance.listaSvihZanrova.size();
	}

	@Override
	public String getItem(int pos) {
		return "bilosta";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activityInstance.getLayoutInflater().inflate(R.layout.list_item_genres, parent, false);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.hello_text);

		final String currentGenreId = activityInstance.listaSvihZanrova.get(pos);

		// One key is built for the activity's current language code and one for English, both for
		// the same genre ID.
		final String keyForLocalizedGenreNameOfCurrentLocal = Utils.generateKeyForLocalizedGenreName(currentGenreId, Country_Genre_Stations_Favorites_activity.currentlanguageCode);
		final String keyForLocalizedGenreNameOnEnglish = Utils.generateKeyForLocalizedGenreName(currentGenreId, "en");
		
		String localizedGenreName;
		// Prefers the current-language name, then the English one, then the raw ID. With code "de"
		// and neither key stored, the row shows the genre ID itself. If the current-language key
		// exists, its value wins even when an English name is also stored.
		if (sp.contains(keyForLocalizedGenreNameOfCurrentLocal)) {
			localizedGenreName = sp.getString(keyForLocalizedGenreNameOfCurrentLocal, currentGenreId);
		} else {
			localizedGenreName = sp.getString(keyForLocalizedGenreNameOnEnglish, currentGenreId);
		}

		tv.setText(localizedGenreName);
		
		return convertView;
	}

}
