/*
 * Checks how MoreAppsHelper handles the result of its search-term fetch by calling onPostExecute
 * directly instead of running the network task. A null result keeps the default term and records
 * no success time, so the next check fetches again. A JSON result stores its term. A new helper's
 * check then stays PENDING, meaning its task never starts within the day.
 */
package com.helper.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.fenredex.EntryValues;
import com.islamicradios.muslimradios.AppTestBase;

import org.junit.Test;

public class MoreAppsHelperTest extends AppTestBase {

	@Test
	public void failedFetchKeepsDefaultTermAndIsRetried() {
		new MoreAppsHelper(app).onPostExecute(null);
		assertEquals(EntryValues.DEFAULT_MORE_APPS_SEARCH_TERM, new MoreAppsHelper(app).VratiTerminZaPretragu());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(StaticMembersMoreApps.KLJUC_VREME_ZADNJE_USPESNE_PROVERE_MORE_APPS));
	}

	@Test
	public void successfulFetchIsNotRepeatedWithinADay() {
		new MoreAppsHelper(app).onPostExecute("{\"" + StaticMembersMoreApps.TAG_TERMIN_ZA_PRETRAGU + "\": \"Someone\"}");
		assertEquals("Someone", new MoreAppsHelper(app).VratiTerminZaPretragu());
		MoreAppsHelper next = new MoreAppsHelper(app);
		next.ProveriTerminZaMoreAppsPoPotrebi();
		assertEquals(AsyncTask.Status.PENDING, next.getStatus());
	}
}
