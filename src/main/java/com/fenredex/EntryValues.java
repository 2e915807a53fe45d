package com.fenredex;

public class EntryValues {

	/**
	 * A Java system property of the same name, when set, points it elsewhere (runs and tests use it).
	 */
	public static final String CONTENT_DATA_JSON_LINK = System.getProperty("CONTENT_DATA_JSON_LINK", "http://radio-data.example/api.json");

	/**
	 * 1000 * 24 * 60 * 60 = 86,400,000, one day when read as milliseconds; it still fits in an
	 * int.
	 */
	public static final int PERIOD_FOR_CHECKING_JSON_VERSION = 1000 * 24 * 60 * 60;

	/**
	 * Flurry analytics
	 */
	public static final String FLURRY = "YOUR_FLURRY_API_KEY";

	public static final String ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

	public static final String FACEBOOK_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
	
	public static final String ADD_TO_APP = "YOUR_ADTOAPP_SDK_KEY";
	
	public static final String LINK_ON_MORE_APPS_JSON = System.getProperty("LINK_ON_MORE_APPS_JSON", "https://more-apps.example/more_apps.json");
	
	public static final String DEFAULT_MORE_APPS_SEARCH_TERM = "ExampleDeveloper";

}
