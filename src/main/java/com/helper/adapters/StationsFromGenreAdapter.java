/*
 * Feeds a list view with the stations of one genre, taken from a list owned by the hosting
 * activity. Each row shows the station name and a Picasso-loaded logo. While the stream service
 * reports that it is playing, the row matching the last played station ID from default shared
 * preferences gets the activity's animation.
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

public class StationsFromGenreAdapter extends BaseAdapter {

	private Country_Genre_Stations_Favorites_activity activityInstance;

	SharedPreferences sp;

	public StationsFromGenreAdapter(Country_Genre_Stations_Favorites_activity activityInstance) {
		super();
		this.activityInstance = activityInstance;
		sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);
	}

	@Override
	public int getCount() {
		// Nothing here reloads the list; it is counted as the activity last filled it.
		return activityInstance.StationsFromGenreArrayList.size();
	}

	@Override
	public String getItem(int pos) {
		return null;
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

		tvStations.setText(activityInstance.StationsFromGenreArrayList.get(pos).getRadioStationName());

		ImageView slicicaStanice = (ImageView) convertView.findViewById(R.id.slikaStanice);
		ImageView next_ili_animacija = (ImageView) convertView.findViewById(R.id.imageView1);

		//povlaci slicicu  sa servera i smesta u imageview

		try{			

			// Scales the logo to fit 100 by 100 pixels, with the default image as placeholder and
			// on download error. Exceptions while building the request set that image directly.
			Picasso.with(MyApplication_application.getAppContext())
			.load(activityInstance.StationsFromGenreArrayList.get(pos).getRadioStationImageUrl())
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

		// Only the playing station's row is animated, and -1 stands for no stored station. Every
		// other row, including a recycled view that was animated before, has its animation cleared
		// and the arrow restored.
		if (Mp3Stream_service.currentStateOfPlayer == Mp3Stream_service.MP3ServicePlayerPlaying
				&& prethodnopustena == activityInstance.StationsFromGenreArrayList.get(pos).getRadioStationDatabaseID()) {
			activityInstance.pokreniAnimacijuZaListElement(next_ili_animacija);
		} else {
			next_ili_animacija.clearAnimation();
			next_ili_animacija.setAnimation(null);
			next_ili_animacija.setImageResource(R.drawable.nd_next_arrow);
		}

		return convertView;
	}

}
