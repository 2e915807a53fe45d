package com.helper.moreapps;

public class StaticMembersMoreApps {

	public static final String KLJUC_VREME_ZADNJE_USPESNE_PROVERE_MORE_APPS = "KLJUC_VREME_ZADNJE_USPESNE_PROVERE_MORE_APPS";

	public static final String KLJUC_TERMIN_ZA_PRETRAGU_MORE_APPS = "KLJUC_TERMIN_ZA_PRETRAGU_MORE_APPS";

	/**
	 * One day in milliseconds.
	 */
	public static final long VREME_ZA_PROVERU_JSON = 24 * 60 * 60 * 1000L;

	public static final String ERROR = "ERROR";

	/**
	 * The key of the search term in the more-apps file.
	 */
	public static final String TAG_TERMIN_ZA_PRETRAGU = "termin_za_pretragu";
}
