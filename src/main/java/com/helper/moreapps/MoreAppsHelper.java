/*
 * Fetches a remote JSON document at most once per interval and keeps a search term from it in the
 * default shared preferences, which VratiTerminZaPretragu reads back with a default as fallback.
 * ProveriTerminZaMoreAppsPoPotrebi compares the saved time of the last successful fetch with the
 * current time and starts the task on the EntryValues link once the interval has passed.
 * doInBackground downloads the body off the main thread and returns null on failure. onPostExecute
 * parses the body and saves the term and the new check time only when a term was found.
 */
package com.helper.moreapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import com.fenredex.EntryValues;

public class MoreAppsHelper extends AsyncTask<String, String, String> {

	/**
	 * Used only to reach the default shared preferences, both from the caller's thread and from
	 * onPostExecute.
	 */
	private Context con;
	
	public MoreAppsHelper(Context c)
	{
		con = c;
	}
	
	
	public String VratiTerminZaPretragu()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		String terminZaPretragu = sp.getString( StaticMembersMoreApps.KLJUC_TERMIN_ZA_PRETRAGU_MORE_APPS , EntryValues.DEFAULT_MORE_APPS_SEARCH_TERM) ;
		return terminZaPretragu;
	}
	
	public void ProveriTerminZaMoreAppsPoPotrebi()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		// Defaults to -1 when no check has succeeded yet, so the difference below is the whole
		// current time in milliseconds and the fetch runs on first use.
		long vremeZadnjeUspesneProvere = sp.getLong( StaticMembersMoreApps.KLJUC_VREME_ZADNJE_USPESNE_PROVERE_MORE_APPS , -1);
		long trenutnoVreme = System.currentTimeMillis();
		
		if (  trenutnoVreme - vremeZadnjeUspesneProvere   > StaticMembersMoreApps.VREME_ZA_PROVERU_JSON )
		{
			Log.i("testmoreapps", "Pokrece task za more apps");
			// An AsyncTask instance can be executed only once, so a new helper is needed for each
			// check that reaches this call.
			execute( EntryValues.LINK_ON_MORE_APPS_JSON );
			
		}else
		{
			Log.i("testmoreapps", " Ne pokrece task za more apps ceka da prodje vreme");
		}
		
	}
	
	@Override
    protected String doInBackground(String... uri) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;
        String responseString = null;
        try {
            response = httpclient.execute(new HttpGet(uri[0]));
            StatusLine statusLine = response.getStatusLine();
            // Only a 200 response is read; any other status is turned into an IOException, caught
            // below, so the method returns null.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                responseString = out.toString();
                out.close();
            } else {
                // Closes the connection.
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
        	
        } catch (IOException e) {
        	
        	
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return responseString;
    }
	
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Starts as the ERROR marker; any exception while parsing leaves it in place, and then
        // nothing is saved.
        String terminZaPretragu  = StaticMembersMoreApps.ERROR;
        try
        {
        	JSONObject jobj = new JSONObject(result);
        	terminZaPretragu = jobj.getString(StaticMembersMoreApps.TAG_TERMIN_ZA_PRETRAGU);
        }catch(Exception e)
        {
        }
        
        if ( !terminZaPretragu.equals( StaticMembersMoreApps.ERROR) )
        {
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
	        long trVreme = System.currentTimeMillis();
	        // The check time is stored only on success, so a failed fetch is tried again on the
	        // next call instead of waiting a full interval.
	        sp.edit().putLong(StaticMembersMoreApps.KLJUC_VREME_ZADNJE_USPESNE_PROVERE_MORE_APPS, trVreme).apply(); 
	        sp.edit().putString(StaticMembersMoreApps.KLJUC_TERMIN_ZA_PRETRAGU_MORE_APPS, terminZaPretragu).apply(); 
	        
	        Log.i("testmoreapps", "Pronasao termin = " + terminZaPretragu);
        }
    }
}
