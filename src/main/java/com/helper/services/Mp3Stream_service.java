/*
 * Plays internet radio streams from a long-running service and reports progress to the rest of the
 * app. Activities send ACT_PLAY_URL or ACT_STOP_PLAYER broadcasts. A play command looks up the
 * station's stream URL in the database and, after a 3000 ms delay, hands it to the shared static
 * MultiPlayer. The player's callbacks move the public static currentStateOfPlayer between loading,
 * playing and stopped. They also update the ongoing notification and send
 * RADIO_CHANGED_STATE_FILTER, RADIO_METADATA_FILTER and RADIO_PLAY_TIME_FILTER broadcasts plus
 * widget updates. A call-state listener mutes music while the phone rings, and an alarm-started
 * play that cannot reach the network falls back to a local alarm ringtone.
 */
package com.helper.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.helper.database.DatabaseRadioStations;
import com.helper.player.StaticPlayer;
import com.helper.staticmembers.Utils;
import com.helper.timer.TimerClassForWaitingStreamToStart;
import com.islamicradios.muslimradios.Dialog_activity;
import com.islamicradios.muslimradios.NowPlayingActivity_Regular_CarMode_activity;
import com.islamicradios.muslimradios.R;
import com.spoledge.aacdecoder.IcyURLStreamHandler;
import com.spoledge.aacdecoder.MultiPlayer;
import com.spoledge.aacdecoder.PlayerCallback;

import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class Mp3Stream_service extends Service implements PlayerCallback{
    private final static String TAG = "MusicService";
    /**
     * Same id for every notify and cancel, so posting and removing always address the one
     * notification.
     */
    private static final int ID_NOTIFIKACIJE = 37;
    private NotificationManager mNM;
    private Notification mNotification = null;
    /**
     * Cleared in onDestroy and hideNotification.
     */
    public static boolean showing = false;


	//*************************  KONSTANTE ********************************
	
	public static final String RADIO_CHANGED_STATE_FILTER = "com.islamicradios.muslimradiosRADIO_CHANGED_STATE_FILTER";
	public static final String RADIO_METADATA_FILTER = "com.islamicradios.muslimradiosRADIO_METADATA_FILTER";
	public static final String RADIO_PLAY_TIME_FILTER = "com.islamicradios.muslimradiosRADIO_PLAY_TIME_FILTER";
	/**
	 * Registered in onCreate together with ACT_PLAY_URL and ACT_STOP_PLAYER; onReceive acts only
	 * on those two actions.
	 */
	public static final String RADIO_COMMANDS_SEND_TO_SERVICE_FILTER = "com.islamicradios.muslimradiosRADIO_COMMANDS_SEND_TO_SERVICE_FILTER";
	public static final String ACT_PLAY_URL = "com.islamicradios.muslimradiosACT_PLAY_URL";	
	public static final String ACT_STOP_PLAYER = "com.islamicradios.muslimradiosACT_STOP_PLAYER";
	
	public static final boolean DEBUG = false;
	/**
	 * The three state codes are compared with ==, so their values must stay distinct;
	 * currentStateOfPlayer always holds one of them.
	 */
	public static int MP3ServicePlayerPlaying = 10000;
	public static int MP3ServicePlayerLoading = 10001;
	public static int MP3ServicePlayerStoped = 10002; 
	/**
	 * Static and public, so other classes can read the player state; onCreate resets it to
	 * stopped.
	 */
	public static int currentStateOfPlayer = MP3ServicePlayerStoped;
	/**
	 * Static so a later alarm fallback can stop the ringtone already playing before starting
	 * another.
	 */
	public static Ringtone ringtone = null;
	
	
	//*************************  ZAVRSETAK KONSTANTI ********************************
	

	
	Mp3Stream_service servis;

	

	String ime_stanice;
	/**
	 * Stream info shown to the user: "-----" while loading or stopped, otherwise the latest
	 * metadata value.
	 */
	public static String vrednostZaPrikaz = "-----";
	public static NotificationCompat.Builder mojBuilder;
	public Notification notifikacija;
	/**
	 * Play-time counter: the flag guards against starting it twice, and the start time is the base
	 * for the elapsed milliseconds that are broadcast.
	 */
	public static boolean pokrenutBrojacVremena = false;
	public static long sistemskeMilisekundeKadaJePoceo;
	private Context mContext;
	private AudioManager AudioMojManager;
	public static String[][] stationInfo;
	SharedPreferences sp;
	public CallStateListener callStateListener;
	public TelephonyManager tm;
	private static TimerClassForWaitingStreamToStart tk;
	/**
	 * Metadata parts, reset on every metadata callback.
	 */
	String stream_title = "";
	String stream_url = "";
	String stream_zanr = "";
	/**
	 * Music volume to restore after a call; read at creation and read again when a call rings.
	 */
	public int curVolume;
	/**
	 * Set only when a ring arrives during loading or playing, so going idle restores only a mute
	 * this service made.
	 */
	boolean volumeMuted = false;
	

    @Override
    public void onCreate() {
    	sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	AudioMojManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        curVolume = AudioMojManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	
        servis = this;
        
        ime_stanice = getResources().getString(R.string.app_name);
        
        // The wait timer must exist before any play command, because StartToPlay and the callbacks
        // use tk.
        tk = new TimerClassForWaitingStreamToStart(servis);
        mNM = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // Built once; later the same notification object is changed in place (contentView text,
        // tickerText) and reposted.
        mojBuilder = 
        		new NotificationCompat.Builder(this)
        		.setContentTitle("")
	    		.setContentText("")
	    		.setSmallIcon(R.mipmap.ic_launcher)
	    		.setOngoing(true);
        
        notifikacija = mojBuilder.build();
        
        //************ Ispod se pravi pendingIntent za Notification
        Intent notificationIntent = new Intent(getApplicationContext(), NowPlayingActivity_Regular_CarMode_activity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this
        // activity.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent,
          PendingIntent.FLAG_CANCEL_CURRENT);
        notifikacija.contentIntent = contentIntent;
        // The custom layout's text views are filled by playerMetadata and playerPCMFeedBuffer.
        RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(),R.layout.notifikacija_za_radio);
        notifikacija.contentView = contentView;
        
        
        currentStateOfPlayer = MP3ServicePlayerStoped;
  
        
        
        // registruje handler za icy:// protokol
        try {
            // A JVM accepts setURLStreamHandlerFactory only once per process, so a later onCreate
            // in the same process ends up in the catch and the first factory stays. Returning null
            // for other protocols leaves their default handlers.
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {                    
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    Log.d("test", "Asking for stream handler for protocol: '" + protocol + "'");
                    if ("icy".equals(protocol)) return new IcyURLStreamHandler();
                    return null;
                }
            });
        }
        catch (Throwable t) {
            Log.w("test", "Cannot set the ICY URLStreamHandler - maybe already set ? - " + t);
        }
        if(StaticPlayer.uniPlayer == null){
        	// The player is static. onDestroy clears it, so each service instance creates its own
        	// and gets its callbacks.
        	StaticPlayer.uniPlayer = new MultiPlayer(this, 1000, 500);
        }
        Log.i(TAG, "++OnCreate++");
        mContext = getApplicationContext();
        //*********************** Prijem signala od activity-ja
        IntentFilter filter = new IntentFilter(RADIO_COMMANDS_SEND_TO_SERVICE_FILTER);
        filter.addAction(ACT_PLAY_URL);
        filter.addAction(ACT_STOP_PLAYER);
        // Paired with unregisterReceiver in onDestroy; onCreate must run again before commands are
        // received.
        registerReceiver(receiver, filter);
        
        callStateListener = new CallStateListener();
        tm=(TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state listening lasts until onDestroy switches it off with LISTEN_NONE.
        tm.listen(callStateListener,PhoneStateListener.LISTEN_CALL_STATE);
       
    }
    
    /**
     * Mutes music on ring and restores it on idle, using the curVolume and volumeMuted fields of
     * the service.
     */
    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int stanje, String incomingNumber) {
            switch(stanje){
            // Unmutes, then ramps the volume on a new thread because postepenoPojacavaj sleeps
            // between steps. Errors are ignored, and volumeMuted is cleared either way.
            case TelephonyManager.CALL_STATE_IDLE:
            	try{
            		if(volumeMuted){
            			AudioMojManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                postepenoPojacavaj();
                            }
                        }).start();
            		}            		
            	}catch(Exception e){}
                volumeMuted = false;
                break;
            // Answering the call changes nothing, so music stays muted until the call ends and the
            // state returns to idle.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                break;
            case TelephonyManager.CALL_STATE_RINGING:
            	try{
            		// Example: ringing while playing at volume 7 stores curVolume 7, then sets the
            		// volume to 0 and mutes; the later idle state ramps it from 0 back to 7.
            		if (currentStateOfPlayer == MP3ServicePlayerLoading || currentStateOfPlayer == MP3ServicePlayerPlaying){
            			volumeMuted = true;
            			curVolume = AudioMojManager.getStreamVolume (AudioManager.STREAM_MUSIC);
            			AudioMojManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            			AudioMojManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            		} 
            	}catch(Exception r){}
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Raises STREAM_MUSIC one step every 500 ms up to curVolume, sleeping on the calling thread, so
     * the call listener runs it on a thread of its own. For example, going from 0 to 7 takes 7
     * steps, about 3.5 s. It stops when a step does not raise the volume. On any exception the
     * volume jumps straight to curVolume.
     */
    public void postepenoPojacavaj() {  
        int stepUp = 1;
        int trenutnaVrednostZvuka = AudioMojManager.getStreamVolume (AudioManager.STREAM_MUSIC);
    	
        // If the current volume is already at or above curVolume, the loop does not run.
        while (trenutnaVrednostZvuka < curVolume ){            
            try {
                AudioMojManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        trenutnaVrednostZvuka + stepUp, 0);
                int prethodnaVrednostZvuka = trenutnaVrednostZvuka;
                trenutnaVrednostZvuka = AudioMojManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                // Stops when the system refuses a higher volume, for example at the stream
                // maximum, so the loop cannot spin forever.
                if (trenutnaVrednostZvuka <= prethodnaVrednostZvuka)
                    break;
                Thread.sleep(500);
                Log.i("poziv","pojacava zvuk na: "+ Integer.toString(trenutnaVrednostZvuka));
            } catch (Exception e) {
            	AudioMojManager.setStreamVolume(AudioManager.STREAM_MUSIC,curVolume, 0);
                break;
            }

        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        
        // Asks the system to recreate the service after it is killed; the intent itself is not
        // used, because commands arrive by broadcast.
        return START_STICKY;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        showing = false;
        // Teardown order: remove the notification, stop receiving commands and call states, cancel
        // a pending delayed start so it cannot fire afterwards, stop the player, then drop the
        // static player.
        mNM.cancel(ID_NOTIFIKACIJE);
     
        	unregisterReceiver(receiver);
        	tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        	OtkaziCekanjeNaPlay();
        	zaustaviPlayer();
        	StaticPlayer.uniPlayer = null;
        	
       
    }
    
    /**
     * Removes a foreground notification and clears the showing flags.
     */
    public void hideNotification() {
        showing = false;
        stopForeground(true);
        mNotification = null;
        Log.i("Svc-rec", "Mnotif=null");
    }
    

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    
    /**
     * Lets clients in the same process that bind to the service reach its instance.
     */
    public class LocalBinder extends Binder {
    	Mp3Stream_service getService() {
            return Mp3Stream_service.this;
        }
    }
    
    private final IBinder mBinder = new LocalBinder();
    
    
    
    /**
     * Handles play and stop commands; it runs on the main thread, so the Handlers it creates post
     * back to that thread.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
		  
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	Handler hn = null;
        	Runnable runnable = null;
	    	String action = intent.getAction();
	    	if (action.equals(ACT_PLAY_URL))
	        {	        	       	
	        	// A missing id extra gives 0. prekoAlarma is reset on every play command, so it
	        	// holds only for commands whose pusten_iz_alarma extra equals 5.
	        	int id = intent.getIntExtra("idStaniceZaPlay",0);
	        	prekoAlarma = false;
	        	if(intent.getIntExtra("pusten_iz_alarma",0) == 5){
	        		prekoAlarma = true;
	        		Log.i("testiranje","----------> Pozvan preko alarma play");
	        	}
	        	
	        	DatabaseRadioStations dbrs = new DatabaseRadioStations(getApplicationContext());
	        	String tUrl = dbrs.mReturnStationWithID(id).getRadioStationStream();
	        	dbrs.close();
	        	// The id is saved before playback so playerPCMFeedBuffer can later read the
	        	// station name back from preferences.
	        	sp.edit().putInt("s_KEY_LAST_PLAYED_STATION_DATABASE_ID", id).apply();
	    		
				
				
					// An empty stream URL does nothing at all, and lastUrl is left unchanged.
					if (!"".equals(tUrl)) {
						
						try{
							
							// Online: start playback. Offline from an alarm: ring locally. Offline
							// otherwise: show a toast and stop the player now, then after 500 ms
							// posaljiBroadcast marks the player stopped and notifies listeners.
							if(isOnline()){
				        		Log.i("test_filter_name","RADIO_CHANGED_STATE_FILTER position 3");
                                PlayStart(tUrl);
				        	}else{
				        		
				        		if(prekoAlarma){
				        			PlayALarmLocal();
				        			prekoAlarma = false;
				        		}else{
				        			hn = new Handler();
				                	
				                	runnable = new Runnable() {
							            @Override
							            public void run() {
							            	posaljiBroadcast();
							            }
							        };			    		        
							        hn.postDelayed(runnable, 500);
							        Toast.makeText(getApplicationContext(), getResources().getString(R.string.nema_interneta), Toast.LENGTH_SHORT).show();
				        			zaustaviPlayer();
				        		}	
								
				        	}
							
							
							// Recorded after every non-empty URL, including the offline paths.
							lastUrl = tUrl;
	        			}catch(Exception e){
	        				e.printStackTrace();
	        			}						
						
						
					}
	        	
	            
	        }else if(action.equals(ACT_STOP_PLAYER)){
	        	
	        	zaustaviPlayer();

	        }
	        
          }      

	};
	
	public String lastUrl = "";
	public boolean prekoAlarma = false;
	
	/**
	 * Picks the alarm sound, falling back to the notification sound and then the ringtone. The
	 * dialog opens only when a ringtone could be obtained; NEW_TASK is needed to start an activity
	 * from a service context.
	 */
	private void PlayALarmLocal(){
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		if (alert == null) {
			alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if(alert == null)
				alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		}
		if (ringtone != null) {
			ringtone.stop();
		}
		ringtone = RingtoneManager.getRingtone(getApplicationContext(), alert);
		if (ringtone != null) {
			ringtone.play();
			Intent intent = new Intent(getApplicationContext(),Dialog_activity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}	
	}
    
    
    private void PlayStart(final String url){
    	
        // Cancelling an earlier delayed start first means quick station changes play only the last
        // one. Example: taps 1 s apart remove the first runnable, and only the second URL starts,
        // 3 s after the second tap.
        OtkaziCekanjeNaPlay();
        // FUNKCIJU PLAY POKREĆE TEK POSLE 3 SEKUNDE OD POZIVANJA ISTE
        vrednostZaPrikaz = "-----";
        currentStateOfPlayer = MP3ServicePlayerLoading;
        // Both flags are set before zaustaviPlayer, because it and playerStopped leave the state
        // at loading while loadingProcessinProgress is true.
        loadingProcessinProgress = true;
        zaustaviPlayer();
        Intent i = new Intent(RADIO_CHANGED_STATE_FILTER);
        servis.sendBroadcast(i);
        Log.i("widget_test","RADIO_CHANGED_STATE_FILTER"+RADIO_CHANGED_STATE_FILTER);
        Utils.updateMyWidgets(mContext, true);
        
    	hnZaCekanjeNaPlay = new Handler();
    	runnableZaCekanjeNaPlay = new Runnable() {
	        @Override
	        public void run() {
	        	// Cleared before starting, so playerPCMFeedBuffer can move the state from loading
	        	// to playing.
	        	loadingProcessinProgress = false;
	        	StartToPlay(url);
	        }
	    };
    	hnZaCekanjeNaPlay.postDelayed(runnableZaCekanjeNaPlay, timeInMSForWaitingPlayerToInitialize);
    	
    }
    
    /**
     * Menja po potrebi http -> icy
     *
     */
    private void StartToPlay(String url){
    	
    	// Recreates the player if onDestroy or another path has cleared the static reference.
    	if (StaticPlayer.uniPlayer == null){
			StaticPlayer.uniPlayer = new MultiPlayer (this, 1000, 500);
        }
    	Log.i("sta_treba_da_pusti", url);
    	if(url.startsWith("http://")){
            // Only the http scheme is swapped, so the URL is opened through the icy handler
            // registered in onCreate; the rest of the URL, and https, stay as they are.
            url = url.replaceFirst("http", "icy");
            Log.i("sta_treba_da_pusti", "menja");
        }
    	Log.i("sta_treba_da_pusti", url);
    	final Handler hn;
    	// The call returns at once; results arrive through the PlayerCallback methods below.
    	StaticPlayer.uniPlayer.playAsync(url);
    	try{
    		// Alarm starts skip the 6 s wait timer. They are checked by the 4000 ms runnable
    		// below instead.
    		if(!prekoAlarma)
    			tk.pokreniTimer(6);
        } catch (Exception e1) {}
        
    	
        // Alarm check: if the stream has not reached playing 4000 ms after the start, the local
        // alarm sounds instead.
        if(prekoAlarma){
        	hn = new Handler();
        	Runnable runnable = new Runnable() {
	            @Override
	            public void run() {
	                if(currentStateOfPlayer != MP3ServicePlayerPlaying){
	                	Log.i("testiranje","---------->Poziva play alarm local");
	                	PlayALarmLocal();
	        			prekoAlarma = false;
	                }
	            }
	        };			    		        
	        hn.postDelayed(runnable, 4000); 
        }	   
    }
    
    
    //*****************  CALLBACK FUNKCIJE ***************//
	
    @Override
    public void playerException(Throwable throwable) {
    	// A player error resets the display and state to stopped, tells listeners and widgets,
    	// stops the wait timer, drops any pending notification post and stops the player.
    	vrednostZaPrikaz = "-----";
    	currentStateOfPlayer = MP3ServicePlayerStoped;
    	Intent i = new Intent(RADIO_CHANGED_STATE_FILTER);
        sendBroadcast(i);
        Utils.updateMyWidgets(mContext, false);
        tk.ugasiTimer();
        
        trebaPrikazati = false;
        skloniNotifikaciju();
        zaustaviPlayer();
        Log.i("poruka","poruka je poslata da je player bacio izuzetak");    	
    } 
    
    @Override
    public void playerMetadata(String key, String value) {
    	
    	// All three parts are cleared on each call, so at most one is set. A recognized key with a
    	// non-empty value becomes the shown text; any other key or an empty value gives the
    	// untitled string. Example: key icy-genre with value "x" shows "x", while a later icy-br
    	// callback replaces it with untitled.
    	stream_title = "";
    	stream_url = "";
    	stream_zanr = "";
    	
    	if ("StreamTitle".equals(key) || "icy-name".equals(key) || "icy-description".equals(key)){
    		stream_title = value;
    	}else if ("StreamUrl".equals(key) || "icy-url".equals(key)){
    		stream_url = value;
    	}else if ("icy-genre".equals(key)){ 
    		stream_zanr = value;
    	}else{
    		Log.i("informacije","nema informacija");
    	}
    	
    	
    	if(!stream_title.equals("")){
        	vrednostZaPrikaz = stream_title;        			
        }else if(!stream_url.equals("")){
        	vrednostZaPrikaz = stream_url;
        }else if(!stream_zanr.equals("")){
        	vrednostZaPrikaz = stream_zanr;
        }else{
        	vrednostZaPrikaz = getResources().getString(R.string.untitled);
        }
    	
    	// Only the remote views change here; the notification is posted on the next buffer
    	// callback, signalled by trebaPrikazati.
    	notifikacija.contentView.setTextViewText(R.id.info_stanice, vrednostZaPrikaz);
    	notifikacija.contentView.setTextViewText(R.id.ime_stanice, ime_stanice);
        trebaPrikazati = true;
        
    }
    
    @Override
    public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs) {
    	Log.i("provera","playerPCMFeedBuffer");
    	// Moves to playing only after the 3 s delay has run, so buffer callbacks from a stream
    	// being replaced cannot mark the new load as playing.
    	if(currentStateOfPlayer == MP3ServicePlayerLoading && !loadingProcessinProgress){
    		Log.i("poruka","poruka je poslata da je player pusten");
    		currentStateOfPlayer = MP3ServicePlayerPlaying;
    		tk.ugasiTimer();
    		
    		Intent feedIntent = new Intent(RADIO_CHANGED_STATE_FILTER);
    		sendBroadcast(feedIntent);
    		Utils.updateMyWidgets(mContext, true);        
    	}
    	// Posted once per metadata update. The station name is read through the saved id (the
    	// default is -1), then the notification is posted, the play-time counter started if idle,
    	// and RADIO_METADATA_FILTER broadcast.
    	if(trebaPrikazati ){
    		trebaPrikazati = false;
    			
    		DatabaseRadioStations dbrs = new DatabaseRadioStations(getApplicationContext());
    		ime_stanice = dbrs.mReturnStationWithID(sp.getInt("s_KEY_LAST_PLAYED_STATION_DATABASE_ID", -1)).getRadioStationName();
    		dbrs.close();
    		
    		notifikacija.tickerText = getResources().getString(R.string.app_name);
        	notifikacija.contentView.setTextViewText(R.id.ime_stanice, ime_stanice);
        	Log.i("testiranje","updateuje tekst");
    		mNM.notify(ID_NOTIFIKACIJE, notifikacija);
        	startujBrojacVremenaKoriscenja();
        	Intent br_intent = new Intent(Mp3Stream_service.RADIO_METADATA_FILTER);
            mContext.sendBroadcast(br_intent);
            
            Log.i("testiranje","prosao je ovde---------> zove prikaziNotifikaciju");
    		
    	}    	  	
    }
    
    @Override
    public void playerAudioTrackCreated(AudioTrack atrack) {
    }
    

    @Override
    public void playerStarted() {
        Log.e("PLAYER", "started");
    }


    @Override
    public void playerStopped(int perf) 
    {			
		tk.ugasiTimer();
        trebaPrikazati = false;
        skloniNotifikaciju();
        Log.i("poruka","iz callback-a salje da je zaustavljen");
		vrednostZaPrikaz = "-----";
		// A stop caused by PlayStart's own zaustaviPlayer leaves the state at loading while the
		// delayed start is pending.
		if(!loadingProcessinProgress)
                currentStateOfPlayer = MP3ServicePlayerStoped;		
		
		Intent stopIntent = new Intent(RADIO_CHANGED_STATE_FILTER);
        sendBroadcast(stopIntent);
        Utils.updateMyWidgets(mContext, true);
		
	}
    
    //***************** Kraj CALLBACK FUNKCIJA ***************//

    public void zaustaviPlayer(){
		// Same rule as in playerStopped: during a pending delayed start the state stays loading.
		if(!loadingProcessinProgress){
			                currentStateOfPlayer = MP3ServicePlayerStoped;
		}
			vrednostZaPrikaz = "-----";
			if(StaticPlayer.uniPlayer != null)
				StaticPlayer.uniPlayer.stop();
			Log.i("poruka","ZoveFunkciju zaustavi player");
	}
    
    /**
     * True when any WIFI or MOBILE network is both connected and available; with no
     * ConnectivityManager the result is false.
     */
    public boolean isOnline(){
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	boolean uslov = false;

    	if (cm != null)	{
    	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();

    	    for (NetworkInfo ni : netInfo) 
    	    {
    	        if ((ni.getTypeName().equalsIgnoreCase("WIFI"))||(ni.getTypeName().equalsIgnoreCase("MOBILE")))
	            {   
    	        	if(ni.isConnected() && ni.isAvailable())	
    	        		uslov = true;					
                }               	       
		    }
	   }
	   
	   return uslov;
    }
    
    /**
     * Used 500 ms after an offline play command. It sets the player to stopped, notifies listeners
     * and widgets, and stops the wait timer.
     */
    public void posaljiBroadcast(){
    	vrednostZaPrikaz = "-----";
    	currentStateOfPlayer = MP3ServicePlayerStoped;
    	Intent i = new Intent(RADIO_CHANGED_STATE_FILTER);
        sendBroadcast(i);
        Utils.updateMyWidgets(mContext, true);
        trebaPrikazati = false;
        Log.i("poruka","poruka je poslata da je player zaustavljen");
        tk.ugasiTimer();
    }
    
    //***********************   TRTANJE NOTIFIKACIJE  *****************************
    
    
    
    public void skloniNotifikaciju(){
    	// Stopping the counter first sends its final 0 broadcast before the notification is
    	// removed.
    	zaustaviBrojacVremenaKoriscenja();
    	try{
    		mNM.cancel(ID_NOTIFIKACIJE);
    	}catch(Exception e){}
        
    }
    
    public boolean trebaPrikazati = false;
    Handler hnZaCekanjeNaPlay = null;
    Runnable runnableZaCekanjeNaPlay = null;
    // TIME IN MILLISECONDS FOR WAITING THE PLAYER TO INITIALIZE AND THEN TO START
    long timeInMSForWaitingPlayerToInitialize = 3000;
    /**
     * True from PlayStart until its delayed runnable runs or OtkaziCekanjeNaPlay cancels it.
     */
    boolean loadingProcessinProgress = false;
    
    private void OtkaziCekanjeNaPlay(){
        // The flag is cleared even when no start is pending; the callback is removed only when
        // both the handler and the runnable are set.
        loadingProcessinProgress = false;
        if(hnZaCekanjeNaPlay != null){
            if(runnableZaCekanjeNaPlay != null){
                hnZaCekanjeNaPlay.removeCallbacks(runnableZaCekanjeNaPlay);
                hnZaCekanjeNaPlay = null;
                runnableZaCekanjeNaPlay = null;
            }
        }
    }
    
    //***********************   TRTANJE NOTIFIKACIJE  - Kraj  ********************
    
   
    
    //**********************  BROJAC VREMENA KORISCENJA  ****************
    
    public void startujBrojacVremenaKoriscenja(){
    	// Starting again while the counter runs keeps the original start time.
    	if(!pokrenutBrojacVremena){
    		pokrenutBrojacVremena = true;
    		sistemskeMilisekundeKadaJePoceo = System.currentTimeMillis();
    		pokreniBrojacMilisekundi();
    	}    	
    }
    
    public void zaustaviBrojacVremenaKoriscenja(){
    	if(pokrenutBrojacVremena){
    		pokrenutBrojacVremena = false;
    		// Sends 0 as the closing elapsed time so listeners can reset their display.
    		Intent i = new Intent(Mp3Stream_service.RADIO_PLAY_TIME_FILTER).putExtra("some_msg", 0);
            sendBroadcast(i);
    	}
    }
    
    /**
     * Reposts itself every 1000 ms while the flag is set and stops at the first tick after it is
     * cleared. Example: about three ticks after the start, the broadcast elapsed time is roughly
     * 3000.
     */
    public void pokreniBrojacMilisekundi(){
    	Handler hn;
    	hn = new Handler();
    	Runnable runnable = new Runnable() {
	            @Override
	            public void run() {
	            	if(pokrenutBrojacVremena){
	            		Intent i = new Intent(Mp3Stream_service.RADIO_PLAY_TIME_FILTER)
		            		.putExtra("some_msg", System.currentTimeMillis()-sistemskeMilisekundeKadaJePoceo);
		                servis.sendBroadcast(i);
		                pokreniBrojacMilisekundi();
	            	}
	            }
	    };			    		        
	    hn.postDelayed(runnable, 1000);    	
     }
    
    
    //*********************  BROJAC VREMENA KORISCENJA  - Kraj  ************
}
