/*
 * Runs when an alarm fires: through the doReminderWork hook of WakeIntent_service it stops any
 * playing stream and then broadcasts a play command for the station id carried in the alarm
 * intent.
 */
package com.helper.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Alarm_service extends WakeIntent_service {
 
    public Alarm_service() {
        super("Alarm_service");
    }
     
    Context mContext;
    
    int idStanice=0;
    @Override
    void doReminderWork(Intent intent) {
    	
    	mContext = getApplicationContext();    	
    	// Falls back to 0 when the alarm intent has no BR_ZVUKA extra.
    	idStanice	= intent.getIntExtra("BR_ZVUKA" , 0 );
        Log.i("alarm_test_procedure","U AlarmServisu-u broj zvuka: "+ Integer.toString(idStanice));
    
        
        if ( Mp3Stream_service.currentStateOfPlayer == Mp3Stream_service.MP3ServicePlayerPlaying )
    	{
    		Intent br_intent = new Intent("com.islamicradios.muslimradiosRADIO_COMMANDS_SEND_TO_SERVICE_FILTER");
    		br_intent.setAction("com.islamicradios.muslimradiosACT_STOP_PLAYER");
    		mContext.sendBroadcast(br_intent);
    	}
        
        Log.i("alarm_test_procedure","pozvao play servisa iz alarm Service");
        // Built with only the play action and no filter string, and carries the extra
        // pusten_iz_alarma alongside the station id.
        Intent br_intent = new Intent();   
    	br_intent.setAction( "com.islamicradios.muslimradiosACT_PLAY_URL" );
		br_intent.putExtra( "idStaniceZaPlay" ,  idStanice);
		br_intent.putExtra( "pusten_iz_alarma" ,  5);
		getApplicationContext().sendBroadcast(br_intent);
        
    }
    
    
}
