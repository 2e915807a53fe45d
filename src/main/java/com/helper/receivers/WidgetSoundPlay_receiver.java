/*
 * Handles widget button broadcasts for the radio player by turning them into play, stop or
 * station-change broadcasts for Mp3Stream_service, or by opening an activity. onReceive reads the
 * saved country, genre, last played station id and database flag. It then builds the active
 * station list with SetActiveListForPrevNext and finds the last played station in it with
 * ReturnIndexOfCurrentlyActivestation, which must come second because it walks the list the first
 * call fills. Next and previous step through that list with wrap-around, play toggles on the
 * player's current state, and an icon or title click opens the now-playing screen.
 */
package com.helper.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.helper.database.DatabaseRadioStations;
import com.helper.database.RadioStationObject;
import com.helper.services.Mp3Stream_service;
import com.islamicradios.muslimradios.NowPlayingActivity_Regular_CarMode_activity;
import com.islamicradios.muslimradios.Splash_activity;

import java.util.ArrayList;

public class WidgetSoundPlay_receiver extends BroadcastReceiver {

	SharedPreferences sp;
	DatabaseRadioStations bazaStanica;
	Context mContext;
	/**
	 * Position of the last played station in prevNextActiveArrayList, or -1 when it is not in the
	 * list; recomputed on every broadcast.
	 */
	int currentIndexForPrevNextArray = 0;
	ArrayList<RadioStationObject> prevNextActiveArrayList;
	
	/**
	 * Database id of the last played station read from preferences, -1 when none has been played.
	 */
	int prethodnopustena;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        
        bazaStanica = new   DatabaseRadioStations(context);
        mContext = context;
        
        Intent serviceIntent = new Intent(context, Mp3Stream_service.class);
        // Started on every widget broadcast, even when the code below only opens the app.
        context.startService(serviceIntent);
        
        
        String intentAction = intent.getAction();
        
        

        String currentCountry = sp.getString( "s_KEY_CURRENT_COUNTRY_USER_LAST_SELECTION", "not_defined");
        String currentGenre = sp.getString( "s_KEY_CURRENT_GENRE_USER_LAST_SELECTION", "not_defined");
        Boolean databaseEmpty = sp.getBoolean("s_KEY_DATABASE_OF_RADIO_STATIONS_EMPTY" , true);
        Log.i("test_widget_receiver", "current country is " + currentCountry);
        Log.i("test_widget_receiver", "current genre is " + currentGenre);
        prethodnopustena = sp.getInt("s_KEY_LAST_PLAYED_STATION_DATABASE_ID", -1);
        // Without a saved country and genre, with the station database marked empty, or with no
        // station played yet, the widget cannot build a list and opens the app instead.
        if ( currentCountry.equals("not_defined") || currentGenre.equals("not_defined") || databaseEmpty || prethodnopustena == -1 )
        {
        	
        	GoToApp();
        } else
	    {
			SetActiveListForPrevNext(currentCountry, currentGenre);
			
	        currentIndexForPrevNextArray = ReturnIndexOfCurrentlyActivestation();
           
	        
	        if ( intentAction != null )
	        {
	    	             
		        if ( intentAction.equals("RECEIVER_WIDGET_PLAY_CLICKED_ACTION") )
		        {   
		        	Log.i("test_widget_receiver", "RECEIVER_WIDGET_PLAY_CLICKED_ACTION" + "current id in database is " + prethodnopustena);
		        	// Play acts as a toggle: a playing stream is stopped, and in every other
		        	// player state the last played station is started again by its database id.
		        	if ( Mp3Stream_service.currentStateOfPlayer == Mp3Stream_service.MP3ServicePlayerPlaying )
		        	{
		        		// setAction replaces the action given to the constructor, so the broadcast
		        		// carries the stop command.
		        		Intent br_intent = new Intent("com.islamicradios.muslimradiosRADIO_COMMANDS_SEND_TO_SERVICE_FILTER");
		        		br_intent.setAction("com.islamicradios.muslimradiosACT_STOP_PLAYER");
		        		mContext.sendBroadcast(br_intent);
		        	}
		        	else
		        	{
		        		Intent br_intent = new Intent("com.islamicradios.muslimradiosRADIO_COMMANDS_SEND_TO_SERVICE_FILTER");
		        		br_intent.setAction("com.islamicradios.muslimradiosACT_PLAY_URL");
		        		br_intent.putExtra("idStaniceZaPlay", prethodnopustena);
		        		context.sendBroadcast(br_intent);
		        	}
		        	        	
		        }
		        else if ( intentAction.equals("RECEIVER_WIDGET_NEXT_CLICKED_ACTION") )
		        {	
		        	Log.i("test_widget_receiver", "RECEIVER_WIDGET_NEXT_CLICKED_ACTION" + " current id in database is " + prethodnopustena);
		        	// Stepping needs at least two stations and a known current position; otherwise
		        	// the splash screen is opened instead.
		        	if ( prevNextActiveArrayList.size() > 1 && currentIndexForPrevNextArray !=-1)
		        	{   	        		
		        		int nextIdForPlay = 0;                                          
		    	        currentIndexForPrevNextArray++;           
		    	        
		    	    
		    	        // Wraps past the end: with four stations, index 3 becomes 4 and 4 % 4
		    	        // gives 0, the first station.
		    	        currentIndexForPrevNextArray = currentIndexForPrevNextArray % prevNextActiveArrayList.size();
		    	        
		    	        Log.i("test_widget_receiver", "current index iz next funkcije je " + currentIndexForPrevNextArray);
		    	     
		    	        nextIdForPlay = prevNextActiveArrayList.get(currentIndexForPrevNextArray).getRadioStationDatabaseID();
		    	        
		    	        
		    	        Intent br_intent = new Intent("com.islamicradios.muslimradiosRADIO_COMMANDS_SEND_TO_SERVICE_FILTER");
		        		br_intent.setAction("com.islamicradios.muslimradiosACT_PLAY_URL");
		        		br_intent.putExtra("idStaniceZaPlay", nextIdForPlay);
		        		context.sendBroadcast(br_intent);
		        		
		        	}else
		    		{
		    			GoToApp();
		    		}
		        }
		        else if ( intentAction.equals("RECEIVER_WIDGET_PREV_CLICKED_ACTION") )
		        {
		        	Log.i("test_widget_receiver", "RECEIVER_WIDGET_PREV_CLICKED_ACTION" + " current id in database is " + prethodnopustena);
		        	if ( prevNextActiveArrayList.size() > 1 && currentIndexForPrevNextArray !=-1)
		        	{   			        		 	        		
		        		 int nextIdForPlay = 0;                                          
		    	        currentIndexForPrevNextArray--;           
		    	        
		    	        // Wraps before the start: with four stations, index 0 becomes -1 and is
		    	        // reset to 3, the last station.
		    	        if ( currentIndexForPrevNextArray < 0 )
			 	        {
		    	        	currentIndexForPrevNextArray = prevNextActiveArrayList.size() - 1;
			 	        }
		    	        
		    	        Log.i("test_widget_receiver", "current index iz prev funkcije je " + currentIndexForPrevNextArray);
		    	     
		    	        nextIdForPlay = prevNextActiveArrayList.get(currentIndexForPrevNextArray).getRadioStationDatabaseID();
		    	        
		    	        
		    	        Intent br_intent = new Intent("com.islamicradios.muslimradiosRADIO_COMMANDS_SEND_TO_SERVICE_FILTER");
		        		br_intent.setAction("com.islamicradios.muslimradiosACT_PLAY_URL");
		        		br_intent.putExtra("idStaniceZaPlay", nextIdForPlay);
		        		context.sendBroadcast(br_intent);
		        	}else
		    		{
		    			
		    	        
		    			GoToApp();
		    		}
		        }
		        else if ( intentAction.equals("RECEIVER_WIDGET_ICON_OR_TITLE_CLICKED_ACTION") )
		        {      	
		        	
		        	GoToAppStationPage();
		        }
	      }
	    
        }
        
    }
    
	private void SetActiveListForPrevNext(String currentCountry, String currentGenre)
    {
		
		// The flag defaults to true, so without a saved value the list comes from the saved
		// country and genre rather than from the favourites.
		if ( sp.getBoolean("s_KEY_LAST_PLAYED_STATION_FROM_GENERES", true))
        {
			Log.i("test_widget_receiver", "prolaz genres kod setovanja");
			prevNextActiveArrayList = bazaStanica.ReturnAllStationsFromCountryAndGenre( currentCountry,  currentGenre);
					      	
        }
		else
		{  	
			Log.i("test_widget_receiver", "prolaz favs kod setovanja");
			prevNextActiveArrayList = bazaStanica.returnAllFavs();
		}
		
		Log.i("test_widget_receiver", "prevNextActiveArrayList size " + prevNextActiveArrayList.size());
    	Log.i("test_widget_receiver", "current index iz funkcije je  " + currentIndexForPrevNextArray);


    }
    
    private int ReturnIndexOfCurrentlyActivestation()
	    {
		 	int rez = -1;
		 	
		 	Log.i("test_widget_receiver", "ReturnIndexOfCurrentlyActivestation" + " current id in database is " + prethodnopustena);
		 	
		 	// The loop does not stop at a match, so if an id appears more than once the last
		 	// position wins; no match leaves -1.
		 	for (  int i = 0 ; i < prevNextActiveArrayList.size() ; i++)
		 	{
		 		if ( prevNextActiveArrayList.get(i).getRadioStationDatabaseID() == prethodnopustena )
		 		{
		 			rez = i;
		 		}
		 		
		 	}
		 	Log.i("test_widget_receiver", "prevNextActiveArrayList index is " + rez);
		 	
		 	return rez;
	 }
    
    public void GoToApp() {    	
    	
    	Intent actIntent = new Intent(mContext, Splash_activity.class);
    	// A receiver's context is not an activity, so the new-task flag is needed to start an
    	// activity from it.
    	actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
    	mContext.startActivity(actIntent);
    }
    
    public void GoToAppStationPage() {
    	
    	// Only a stopped player gets a play command for the last station before the now-playing
    	// screen opens; a playing stream is left as it is.
    	if ( Mp3Stream_service.currentStateOfPlayer == Mp3Stream_service.MP3ServicePlayerStoped)
    	{
    		Intent br_intent = new Intent("com.islamicradios.muslimradiosRADIO_COMMANDS_SEND_TO_SERVICE_FILTER");
    		br_intent.setAction("com.islamicradios.muslimradiosACT_PLAY_URL");
    		br_intent.putExtra("idStaniceZaPlay", prethodnopustena);
    		mContext.sendBroadcast(br_intent);
    	}
    	
        Intent actIntent = new Intent(mContext, NowPlayingActivity_Regular_CarMode_activity.class);
    	actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
    	mContext.startActivity(actIntent);
    	
    }
}
