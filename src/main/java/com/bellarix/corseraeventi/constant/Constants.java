/*
 * Shared constants for the whole app: Bundle argument keys, SharedPreferences keys, Twitter OAuth
 * parameter names, request parameter names, Flurry event names, calendar content URIs, GPS
 * thresholds and text placeholders. The class holds no behaviour, only static fields. All fields
 * are final except four configuration strings. Those four start as null and are assigned only by
 * code outside this class, so anything reading them must run after that assignment.
 */
package com.bellarix.corseraeventi.constant;

import android.net.Uri;

public class Constants {

	// Dati di configurazione
	public static final String PACKAGE_NAME = "com.bellarix.corseraeventi";
	/**
	 * These are not final, so they are not compile-time constants: each reads null until assigned,
	 * and readers see whatever value was stored last.
	 */
	public static String FLURRY_API_KEY;
	public static String APP_ID;
	public static String TWITTER_CONSUMER_KEY;
	public static String TWITTER_CONSUMER_SECRET;
	
	
	
	// Callback URL for redirection from Twitter's login page
	public static final String TWITTER_CALLBACK_URL = "oauth://t4jsample";

	// Twitter keys
	public static final String TWITTER_PARAM_DENIED = "denied";
	/**
	 * Parameter names that can appear on the callback URL; oauth_verifier is the OAuth 1.0a
	 * verifier needed to obtain the access token.
	 */
	public static final String TWITTER_PARAM_OAUTH_VERIFIER = "oauth_verifier";

	
	// chiavi salvataggio preferenze Twitter
	public static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	public static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	/**
	 * In OAuth 1.0a the request token and secret must be kept across the trip to the login page,
	 * since exchanging the verifier needs them.
	 */
	public static final String PREF_KEY_REQUEST_TOKEN = "pref_key_request_token";
	public static final String PREF_KEY_REQUEST_SECRET = "pref_key_request_secret";
	
	// chiavi salvataggio preferenze
	public static final String PREF_KEY_RUNAID = "pref_key_runaid";
	
	
	// Bundle Arguments
	public static final String BUNDLE_KEY_URL_TO_VIEW = "bundle_key_url_to_view";
	/**
	 * Keys put into the same Bundle must differ, so a new key needs a string not used here; some
	 * values, such as whatToShow and latitude, lack the bundle_key_ prefix.
	 */
	public static final String BUNDLE_KEY_URL_IMAGE_GALLERY = "bundle_key_url_image_gallery";
	public static final String BUNDLE_KEY_CURRENT_SECTION_ID = "bundle_key_current_section_id";
	public static final String BUNDLE_KEY_CURRENT_ARTICLE_ID = "bundle_key_current_article_detail_id";
	public static final String BUNDLE_KEY_CURRENT_IMAGE_POSITION = "bundle_key_current_image_position";
	public static final String BUNDLE_KEY_SLIDESHOW_TIMER = "bundle_key_slideshow_timer";
	public static final String BUNDLE_KEY_NEWS_SERVICE_URL = "bundle_key_news_service_url";
	public static final String BUNDLE_KEY_CURRENT_ARTICLE_DETAIL = "key_current_article_detail";
	public static final String BUNDLE_KEY_LAST_NEWS_SELECTED = "bundle_key_last_news_selected";
	public static final String BUNDLE_KEY_CURRENT_POSITION_OF_ULTIMORA_NEWS = "bundle_key_current_position_of_ultimora_news";
	public static final String BUNDLE_KEY_OTHER_SECTIONS = "bundle_key_other_sections";
	public static final String BUNDLE_KEY_MAIN_ARTICLE = "key_main_article"; 
	public static final String BUNDLE_KEY_OTHER_ARTICLES = "key_other_articles";  
	public static final String BUNDLE_KEY_SPECIAL_SECTIONS = "bundle_key_special_sections";
	public static final String BUNDLE_KEY_EVENTS_GUIDE_SECTIONS = "bundle_key_events_guide_sections";
	public static final String BUNDLE_KEY_NEWS_TITLE_TOP_BAR = "bundle_key_news_title_top_bar";
	public static final String BUNDLE_KEY_WHAT_TO_SHOW = "whatToShow";
	public static final String BUNDLE_KEY_OTHER_APPS_POSITION = "bundle_key_other_apps_position";
	public static final String BUNDLE_KEY_VIDEO_URL = "bundle_key_url";
	public static final String BUNDLE_KEY_LATITUDE = "latitude";
	public static final String BUNDLE_KEY_LONGITUDE = "longitude";
	public static final String BUNDLE_KEY_EXPIRATION_DATE = "key_expiration_date";
	public static final String BUNDLE_KEY_USERNAME = "key_user";
	public static final String BUNDLE_KEY_PASSWORD = "key_pass";
	public static final String BUNDLE_KEY_USER_PARAMS = "key_user_params";
	 
	
	
	
	
	
	
	// Actions
	public static final String TYPE_NATIVE = "native";
	public static final String TYPE_WEB = "web";
	/**
	 * These three hold strings but are typed Object, so passing one where a String is expected
	 * needs a cast; equals still compares the string content.
	 */
	public static final Object TYPE_GALLERY = "gallery";
	public static final Object TYPE_VIDEO = "video";
	public static final Object TYPE_NEWS = "news";
	
	
	// Bundle extr value
	public static final int BUNDLE_VALUE_SHOW_ALL = 0;
	/**
	 * Distinct ints after SHOW_ALL's 0; a new choice needs an unused number to keep comparisons
	 * unambiguous.
	 */
	public static final int BUNDLE_VALUE_SHOW_SECTION = 1;
	public static final int BUNDLE_VALUE_SHOW_ARTICLE = 2;
	
	// Parameters for GPS
	public static final float GPS_MIN_UPDATING_DISTANCE = 100; // value in meter
	/**
	 * Typed to match a location update request's long minimum time and float minimum distance: one
	 * second and 100 metres.
	 */
	public static final long GPS_MIN_UPDATING_TIME = 1000; // value in millis

	public static final int MILLIS_TO_WAIT_FOR_SLIDING_MENU_TO_CLOSE = 500; // value in millis
	
	
	
	// Placeholders
	public static final String TITLE_PLACEHOLDER = "<TITLE>";
	/**
	 * Angle-bracket tokens, each distinct, so replacing one in a text leaves the others in place.
	 */
	public static final String SUBTITLE_PLACEHOLDER = "<SUBTITLE>";
	public static final String DESCRIPTION_PLACEHOLDER = "<DESCRIPTION>";
	public static final String ADDRESS_PLACEHOLDER = "<ADDRESS>";
	public static final String DATE_PLACEHOLDER = "<DATE>";

	
	
	// prefs constants
	public static final String PREF_KEY_LOGIN_USERNAME = "pref_key_login_username";
	/**
	 * Stored values are found only by these exact strings, so renaming a key leaves values saved
	 * under the old one unreachable.
	 */
	public static final String PREF_KEY_LOGIN_PASSWORD = "pref_key_login_password";
	public static final String PREF_KEY_LOGIN_NAME = "pref_key_login_name";
	public static final String PREF_KEY_LOGIN_SURNAME = "pref_key_login_surname";
	public static final String PREF_KEY_TOKEN_VALUE = "pref_key_token_value";
	public static final String PREF_KEY_TOKEN_EXPIRE_STRING = "pref_key_token_expire_string";
	public static final String PREF_KEY_EXPIRATION_DATE = "pref_key_expiration_date";
	
	
	// ID delle voci di menu
	public static final String ITEM_ID_SHARE = "share.xml";
	/**
	 * The values are file names, so matches must use the full string including the .xml extension.
	 */
	public static final String ITEM_ID_SETTINGS = "settings.xml";
	public static final String ITEM_ID_ADV = "adv.xml";
	
	// activity result request code
	public static final int ADD_TO_CALENDAR_REQUEST_CODE = 100;
	
	
	// Costanti per la gestione dei calendar
	public static final Uri CALENDAR_EVENTS_URI = Uri.parse("content://com.android.calendar/events");
	/**
	 * Both calendar URIs are parsed once at class initialisation and address the events and
	 * calendars tables of the com.android.calendar provider.
	 */
	public static final Uri CALENDAR_CALENDARS_URI = Uri.parse("content://com.android.calendar/calendars");
	
	
	// Chiavi usate nel param del request
	public static final String PARAM_USER_ID = "userid";
	/**
	 * The string value, not the constant name, is the parameter name, so PARAM_UD_ID stands for
	 * udid.
	 */
	public static final String PARAM_USERNAME = "username";
	public static final String PARAM_PASSWORD = "password";
	public static final String PARAM_UD_ID = "udid";
	public static final String PARAM_TOKEN = "token";
	public static final String PARAM_PROD_ID = "prodid";
	public static final String PARAM_RECEIPT_ID = "receiptid";
	public static final String PARAM_PURCHASE_ID = "purchaseid";
	public static final String PARAM_VERSION_NUMBER = "version";
	public static final String PARAM_APP_ID = "appid";
	
	
	// Flurry Constants
	public static final String FLURRY_HOME = "home";
	/**
	 * Mostly Italian screen names; the last two, id_sezione and id_articolo, name identifiers
	 * instead.
	 */
	public static final String FLURRY_SECTION_DETAIL = "dettaglio_sezione";
	public static final String FLURRY_ARTICLE_DETAIL = "dettaglio_articolo";
	public static final String FLURRY_GALLERY_ARTICLE_DETAIL = "gallery_articolo";
	public static final String FLURRY_ALTRE_APP = "altre_app";
	public static final String FLURRY_CALENDARIO = "calendario";
	public static final String FLURRY_MAP = "mappa";
	public static final String FLURRY_NEWS_SPETTACOLI = "news_spettacoli";
	public static final String FLURRY_NEWS_CULTURA = "news_cultura";
	public static final String FLURRY_GALLERIA_IMMAGINI = "galleria_immagini";
	public static final String FLURRY_GALLERIA_VIDEO = "galleria_video";
	public static final String FLURRY_GUIDA_AGLI_EVENTI = "guida_agli_eventi";
	public static final String FLURRY_VICINO_A_TE = "vicino_a_te";
	public static final String FLURRY_ELENCO_LETTURA = "elenco_lettura";
	public static final String FLURRY_PROFILO_UTENTE = "profilo_utente";
	public static final String FLURRY_SECTION_ID = "id_sezione";
	public static final String FLURRY_ARTICLE_ID = "id_articolo";
	

	

	
	
	
}
