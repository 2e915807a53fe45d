/*
 * Feeds a list view with the user's favorite stations, taken from the station database held by the
 * hosting activity. Each row shows the station name and a logo fetched by Picasso. While the
 * stream service reports that it is playing, the row whose database ID matches the last played
 * station in default shared preferences gets an animation started by the activity.
 */
package com.helper.adapters;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.helper.services.Mp3Stream_service;
import com.islamicradios.muslimradios.Country_Genre_Stations_Favorites_activity;
import com.islamicradios.muslimradios.MyApplication_application;
import com.islamicradios.muslimradios.R;
import com.squareup.picasso.Picasso;

public class FavoritesListAdapter extends BaseAdapter {

	private Country_Genre_Stations_Favorites_activity activityInstance;

	SharedPreferences sp;

	public FavoritesListAdapter(Country_Genre_Stations_Favorites_activity activityInstance) {
		super();
		this.activityInstance = activityInstance;
		sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);
	}

	@Override
	public int getCount() {

		// Reloads every favorite from the activity's database on each call and stores the result
		// in the activity's list. getView indexes that same list, so it sees the data as of the
		// last count.
		activityInstance.listaSvihFavorita = activityInstance.bazaStanica.returnAllFavs();

		return activityInstance.listaSvihFavorita.size();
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
			convertView = activityInstance.getLayoutInflater().inflate(R.layout.list_item_stations, parent, false);
		}

		TextView tvStations = (TextView) convertView.findViewById(R.id.station_text);

		tvStations.setText(activityInstance.listaSvihFavorita.get(pos).getRadioStationName());

		ImageView slicicaStanice = (ImageView) convertView.findViewById(R.id.slikaStanice);
		ImageView next_ili_animacija = (ImageView) convertView.findViewById(R.id.imageView1);

		//povlaci slicicu  sa servera i smesta u imageview

		try{			

			// Requests the logo scaled to fit within 100 by 100 pixels, with the default station
			// image shown while loading and on download error. An exception thrown while building
			// the request sets that image directly.
			Picasso.with(MyApplication_application.getAppContext())
			.load(activityInstance.listaSvihFavorita.get(pos).getRadioStationImageUrl())
			.placeholder(R.drawable.default_radio_station)
			.error(R.drawable.default_radio_station).resize(100, 100).centerInside()
			.into(slicicaStanice);           
		}catch(Exception e){
			/**
			 * setuje default sliku
			 */
			slicicaStanice.setImageResource(R.drawable.default_radio_station);
		}

		int prethodnopustena = sp.getInt("s_KEY_LAST_PLAYED_STATION_DATABASE_ID", -1);

		// Only the row whose ID equals the stored last-played ID (-1 when none is stored) is
		// animated, and only while the service is playing. Every other row, including a recycled
		// view that was animated before, has its animation cleared and the arrow restored.
		if (Mp3Stream_service.currentStateOfPlayer == Mp3Stream_service.MP3ServicePlayerPlaying
				&& prethodnopustena == activityInstance.listaSvihFavorita.get(pos).getRadioStationDatabaseID()) {
			activityInstance.pokreniAnimacijuZaListElement(next_ili_animacija);
		} else {
			next_ili_animacija.clearAnimation();
			next_ili_animacija.setAnimation(null);
			next_ili_animacija.setImageResource(R.drawable.nd_next_arrow);
		}

		return convertView;
	}

}
