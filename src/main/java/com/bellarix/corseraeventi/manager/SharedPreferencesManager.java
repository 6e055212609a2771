/*
 * Keeps the app's SharedPreferences files behind one lazily created instance: subscription expiry,
 * login data, Twitter key/values and two favourites lists. init must run before any other method,
 * because every accessor uses the files it opens; it also passes the stored subscription state and
 * favourites to DataManager. Favourites are stored as one string of ids, each followed by "|".
 * Every add or remove rewrites the whole string and, only when commit succeeds, hands the new
 * string to DataManager so its copy stays in step with storage.
 */
package com.bellarix.corseraeventi.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellarix.corseraeventi.bean.LoginData;
import com.bellarix.corseraeventi.util.Utils;

import java.util.Map;

public class SharedPreferencesManager {

	/** TAG */
	public static final String TAG = SharedPreferencesManager.class.getSimpleName();

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static SharedPreferencesManager _instance = null;

	/** Shared preferences */
	private SharedPreferences mSubscriptionSharedPreferences;
	private SharedPreferences mLoginSharedPreferences;
	private SharedPreferences mTwitterSharedPreferences;
	private SharedPreferences mFavouritesSharedPreferences;
	
	/**
	 * Keys inside the favourites file; their values are "|"-terminated id lists such as "12|7|".
	 */
	private static final String ARTICLE_FAVOURITES = "article_favourites";
	private static final String SECTION_FAVOURITES = "section_favourites";

	public static SharedPreferencesManager getInstance() {
		if (_instance == null)
			_instance = new SharedPreferencesManager();
		return _instance;
	}

	public void init(Context context) {
		// Each group of settings lives in its own private file. The file names are part of the
		// stored data, so renaming one would lose everything saved under it.
		mSubscriptionSharedPreferences = context.getSharedPreferences("ExpriationDateSharedPreferences", Context.MODE_PRIVATE);
		mLoginSharedPreferences = context.getSharedPreferences("LoginSharedPreferences", Context.MODE_PRIVATE);
		mTwitterSharedPreferences = context.getSharedPreferences("TwitterPreferences", Context.MODE_PRIVATE);
		mFavouritesSharedPreferences = context.getSharedPreferences("FavouritesPreferences", Context.MODE_PRIVATE);
		// Runs after the files are opened; DataManager receives the stored favourites strings, or
		// "" when nothing has been saved yet.
		DataManager.getInstance().updateSubscriptionState();
		DataManager.getInstance().synchronizeFavouriteArticles(mFavouritesSharedPreferences.getString(ARTICLE_FAVOURITES, ""));
		DataManager.getInstance().synchronizeFavouriteSections(mFavouritesSharedPreferences.getString(SECTION_FAVOURITES, ""));
	}

	public void putExpirationDatePreference(String expirationDate) {
		Utils.debug(TAG, "putExpirationDatePreference(): "+expirationDate);
		SharedPreferences.Editor e = mSubscriptionSharedPreferences.edit();
		e.putString("pref_key_expiration_date", expirationDate);
		// commit writes synchronously on the calling thread.
		e.commit();
	}

	public String getExpirationDatePreference() {
		return mSubscriptionSharedPreferences.getString("pref_key_expiration_date", "");
	}

	void putLoginPreferences(LoginData login) {
		// Saving, reading and clearing the seven login keys all lock the same object, so
		// getLoginPreference never mixes values from two saves made through this class.
		synchronized (mLoginSharedPreferences) {
			SharedPreferences.Editor e = mLoginSharedPreferences.edit();
			e.putString("pref_key_runaid", login.getRunaid());
			e.putString("pref_key_token_value", login.getTokenValue());
			e.putString("pref_key_token_expire_string", login.getTokenExpireDateString());
			e.putString("pref_key_login_name", login.getName());
			e.putString("pref_key_login_surname", login.getSurname());
			e.putString("pref_key_login_username", login.getUsername());
			e.putString("pref_key_login_password", login.getPassword());
			e.commit();
		}
	}

	/**
	 * A missing key comes back as "", so a cleared or never-saved login gives a LoginData with
	 * every field empty rather than null.
	 */
	LoginData getLoginPreference() {
		synchronized (mLoginSharedPreferences) {
			LoginData login = new LoginData();
			login.setRunaid(mLoginSharedPreferences.getString("pref_key_runaid", ""));
			login.setTokenValue(mLoginSharedPreferences.getString("pref_key_token_value", ""));
			login.setTokenExpireDate(mLoginSharedPreferences.getString("pref_key_token_expire_string", ""));
			login.setName(mLoginSharedPreferences.getString("pref_key_login_name", ""));
			login.setSurname(mLoginSharedPreferences.getString("pref_key_login_surname", ""));
			login.setUsername(mLoginSharedPreferences.getString("pref_key_login_username", ""));
			login.setPassword(mLoginSharedPreferences.getString("pref_key_login_password", ""));
			return login;
		}
	}

	/**
	 * Removes the same seven keys that putLoginPreferences writes; any key added there needs
	 * adding here too.
	 */
	void removeLoginPreference() {
		synchronized (mLoginSharedPreferences) {
			SharedPreferences.Editor e = mLoginSharedPreferences.edit();
			e.remove("pref_key_token_expire_string");
			e.remove("pref_key_login_username");
			e.remove("pref_key_login_password");
			e.remove("pref_key_token_value");
			e.remove("pref_key_runaid");
			e.remove("pref_key_login_name");
			e.remove("pref_key_login_surname");
			e.commit();
		}
	}

	/**
	 * All entries go into one commit, and existing keys that are not in the map are kept.
	 */
	public void putTwitterPreferences(Map<String, String> keyValues) {
		SharedPreferences.Editor e = mTwitterSharedPreferences.edit();
		for(Map.Entry<String, String> item : keyValues.entrySet()) {
			e.putString(item.getKey(), item.getValue());
		}
		e.commit();
	}

	public String getTwitterPreference(String key) {
		return mTwitterSharedPreferences.getString(key, "");
	}

	/**
	 * Reads, appends and writes back the list, then updates DataManager only when commit returns
	 * true; a failed commit leaves DataManager holding its previous string.
	 */
	public void addToSectionFavourites(String id) {
		String currentSectionFavouritesIds = getFavourites(SECTION_FAVOURITES);
		currentSectionFavouritesIds = addIdToFavourites(currentSectionFavouritesIds, id);
		if (updateFavouritesSharedPreferences(SECTION_FAVOURITES, currentSectionFavouritesIds)) {
			DataManager.getInstance().synchronizeFavouriteSections(currentSectionFavouritesIds);
		}
	}

	/**
	 * Same read, change, commit and sync order as adding, using removeIdString to drop the entry.
	 */
	public void removeFromSectionFavourites(String id) {
		String currentSectionFavouritesIds = getFavourites(SECTION_FAVOURITES);
		currentSectionFavouritesIds = removeIdFromFavourites(currentSectionFavouritesIds, id);
		if (updateFavouritesSharedPreferences(SECTION_FAVOURITES, currentSectionFavouritesIds)) {
			DataManager.getInstance().synchronizeFavouriteSections(currentSectionFavouritesIds);
		}
	}

	public void addToArticleFavourites(String id) {
		String currentArticleFavouritesIds = getFavourites(ARTICLE_FAVOURITES);
		currentArticleFavouritesIds = addIdToFavourites(currentArticleFavouritesIds, id);
		if (updateFavouritesSharedPreferences(ARTICLE_FAVOURITES, currentArticleFavouritesIds)) {
			DataManager.getInstance().synchronizeFavouriteArticles(currentArticleFavouritesIds);
		}
	}

	public void removeFromArticleFavourites(String id) {
		String currentArticleFavouritesIds = getFavourites(ARTICLE_FAVOURITES);
		currentArticleFavouritesIds = removeIdFromFavourites(currentArticleFavouritesIds, id);
		if (updateFavouritesSharedPreferences(ARTICLE_FAVOURITES, currentArticleFavouritesIds)) {
			DataManager.getInstance().synchronizeFavouriteArticles(currentArticleFavouritesIds);
		}
	}

	private String getFavourites(String key) {
		return mFavouritesSharedPreferences.getString(key, "");
	}

	private boolean updateFavouritesSharedPreferences(String key, String ids) {
		SharedPreferences.Editor editor = mFavouritesSharedPreferences.edit();
		editor.putString(key, ids);
		return editor.commit();
	}

	private String removeIdFromFavourites(String currentFavouritesIds, String id) {
		return removeIdString(currentFavouritesIds, id);
	}

	private String addIdToFavourites(String currentFavouritesIds, String id) {
		// Appends without looking for an existing entry: "3|" plus "8" gives "3|8|", and adding
		// "3" again gives "3|8|3|".
		return currentFavouritesIds + id + "|";
	}

	/**
	 * Example with ids "4|14|" and id "4": "|4|14|" becomes "|14|", and substring drops the added
	 * bar, leaving "14|". An empty list becomes "|" and then "" again.
	 */
	private String removeIdString(String ids, String id) {
		// Each id ends with "|": a leading one makes every entry "|id|", so only whole entries match.
		return ("|" + ids).replace("|" + id + "|", "|").substring(1);
	}
}
