/*
 * Holds server URLs and ad settings read from resources, choosing production or staging values
 * with the is_prod_mode flag. init must run before any getter; until then the strings are null and
 * _isInProd is false, so getBaseUrl returns null.
 */
package com.bellarix.corseraeventi.util;

import android.content.Context;

import com.bellarix.corseraeventi.R;

public class EnvironmentSwitch {

	private static String BASE_URL_PROD;
	private static String BASE_URL_STAGING;
	public static String URL_STARTUP_CONFIGURATION;
	
	private static String URL_ADV_PATTERN;

	private static String ADV_TAG_STAGING;
	
	private static String ADV_TAG_PROD;

	public static boolean _isInProd;

	/**
	 * Not touched by init, so it stays true unless some other code changes it.
	 */
	public static boolean _isAdvEnabled = true;
	
	public static void init(Context context) {
		boolean isProd = context.getResources().getBoolean(R.bool.is_prod_mode);
		// Passes the production flag straight to Utils.enableLog.
		Utils.enableLog(isProd);

		_isInProd  = isProd;
		
		BASE_URL_PROD = context.getResources().getString(R.string.BASE_URL_PROD);
		BASE_URL_STAGING = context.getResources().getString(R.string.BASE_URL_STAGING);
		URL_STARTUP_CONFIGURATION = context.getResources().getString(R.string.URL_STARTUP_CONFIGURATION);
		URL_ADV_PATTERN = context.getResources().getString(R.string.URL_ADV_PATTERN);
		ADV_TAG_STAGING = context.getResources().getString(R.string.ADV_TAG_STAGING);
		ADV_TAG_PROD = context.getResources().getString(R.string.ADV_TAG_PROD);
	}

	public static String getBaseUrl() {
		return _isInProd ? BASE_URL_PROD : BASE_URL_STAGING;
	}

	public static String getStartupConfiguration() {
		return getBaseUrl()+URL_STARTUP_CONFIGURATION;
	}

	public static String getAdvUrlPattern() {
		return _isInProd ? getAdvUrlProd() : getAdvUrlStaging();
	}

	private static String getAdvUrlStaging() {
		// The trailing "/%d@x%d" expects two integers through String.format; for example 320 and
		// 50 yield "…/320@x50".
		return URL_ADV_PATTERN+ADV_TAG_STAGING+"/%d@x%d";
	}
	
	private static String getAdvUrlProd() {
		return URL_ADV_PATTERN+ADV_TAG_PROD+"/%d@x%d";
	}

	public static String getAppid(Context c) {
		return _isInProd ? c.getResources().getString(R.string.APP_ID_PROD) : c.getResources().getString(R.string.APP_ID_STAGING);
	}


}
