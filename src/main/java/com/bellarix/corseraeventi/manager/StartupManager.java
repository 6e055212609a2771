/*
 * Drives app startup. It downloads a config root from the server, then handles the adv, settings
 * and share items. For each, it parses the locally cached XML when the server timestamp is not
 * newer than the one saved last run, or downloads it afresh. Loading settings also starts a news
 * download when one is needed, and a subscription check. Every finished step calls
 * checkProgressStatus, which bumps one shared atomic counter; the fifth call saves the map of
 * current items to a file and fires onSuccess. Hard errors go through reportFailure, which stops
 * the counting and fires onFailure instead.
 */
package com.bellarix.corseraeventi.manager;

import android.content.Context;

import com.bellarix.corseraeventi.bean.LoginData;
import com.bellarix.corseraeventi.constant.Constants;
import com.bellarix.corseraeventi.model.AdvModel;
import com.bellarix.corseraeventi.model.CheckSubscriptionModel;
import com.bellarix.corseraeventi.model.ConfigRoot;
import com.bellarix.corseraeventi.model.ConfigRoot.Item;
import com.bellarix.corseraeventi.model.SettingsModel;
import com.bellarix.corseraeventi.model.ShareModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.CacheUtils;
import com.bellarix.corseraeventi.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.simpleframework.xml.core.Persister;

/**
 * Manages the application startup process.
 */
public class StartupManager {

	public static final String TAG = StartupManager.class.getSimpleName();
	/**
	 * Counts finished steps in the current run and is reset to zero by
	 * retrieveStartupConfiguration; atomic so increments from the separate network callbacks are
	 * not lost.
	 */
	private final AtomicInteger mResponseCounter = new AtomicInteger();
	/**
	 * Five steps per run: one each for adv and share, and three from the settings path (settings
	 * itself, news or the extra count made when no news is needed, and the subscription check).
	 */
	private static final int EXPECTED_RESPONSES = 5;
	private static StartupManager _instance;
	/**
	 * Set true when a run starts and false by reportFailure, so steps that finish after a failure
	 * can no longer trigger onSuccess.
	 */
	private boolean mIsCountingResponse;
	private StartupListener mListener;
	/**
	 * Items whose content is now in the cache, keyed by item id; this map is written to the config
	 * file and read back on the next run as the baseline for timestamp comparison.
	 */
	private HashMap<String, ConfigRoot.Item> mInUpdatingItemMap = new HashMap<String, ConfigRoot.Item>();

	private static final String CONFIG_FILE_NAME = "ConfigFile";

	public interface StartupListener {
		public void onSuccess();

		public void onFailure();
	}

	/**
	 * Lazily creates the single shared instance on first call.
	 */
	public static StartupManager getInstance() {
		if (_instance == null) {
			_instance = new StartupManager();
		}
		return _instance;
	}

	/**
	 * Checks the progress of the entire strategy and invokes the onSuccess if
	 * all the retrieving procedures ended succesfully.
	 * 
	 * @param context
	 * @param needToSaveOnFile
	 */
	private void checkProgressStatus(Context context, boolean needToSaveOnFile) {
		// Success fires only when the counter reaches exactly five, so calls past five do nothing.
		// For example, adv(1), share(2), settings(3), news(4) and subscription(5) fire on the
		// fifth, in whatever order the branches finish.
		if (mResponseCounter.incrementAndGet() == EXPECTED_RESPONSES
				&& mListener != null && mIsCountingResponse) {
			try {
				if (needToSaveOnFile) {
					saveItemsMap(context, mInUpdatingItemMap);
				}
			} catch (Exception e) {
				Utils.debugException(e);
			} finally {
				// In finally so onSuccess still fires even when writing the map throws.
				mListener.onSuccess();
			}
		}
	}

	private void reportFailure(Context context) {
		// Stops counting before notifying, so any step still in flight cannot report success
		// afterwards.
		mIsCountingResponse = false;
		try {
			Utils.debug(TAG, "On failure: " + mInUpdatingItemMap.keySet().toString());
			// Saves whatever items did reach the cache, so the next run can reuse them instead of
			// downloading again; any save error is swallowed and onFailure still fires.
			saveItemsMap(context, mInUpdatingItemMap);
		} catch (Exception e) {
		} finally {
			mListener.onFailure();
		}
	}

	/**
	 * Retrieves the latests versions of the file from main server.
	 * 
	 * @param context
	 * @param applicationVersion
	 * @param listener
	 */
	public void retrieveStartupConfiguration(final Context context,
			String applicationVersion, StartupListener listener) {
		Utils.debug(TAG, "retrieveStartupConfiguration()");
		// All per-run state is reset before any request goes out, because callbacks from the new
		// run update it.
		mIsCountingResponse = true;
		mResponseCounter.set(0);
		this.mListener = listener;
		mInUpdatingItemMap.clear();
		executeGetStartupConfig(applicationVersion, context);
	}

	/**
	 * Retrieves main config file from server: all other file updates depend on
	 * this method success.
	 * 
	 * @param applicationVersion
	 * @param context
	 */
	private void executeGetStartupConfig(String applicationVersion,
			final Context context) {
		Utils.debug(TAG, "executeGetStartupConfig()");
		NetworkService.getInstance().getConfigurationFile(
				new NetworkServiceListener() {
					@Override
					public void initialConfigurationDownloaded(
							ConfigRoot configRootModel) {
						Utils.debug(TAG, "initialConfigurationDownloaded()");
						try {
							// Reads the items saved by the previous run; null means no file yet,
							// and a read error lands in the catch below and fails the run.
							HashMap<String, Item> loadedItemsMap = loadItemsMap(context);
							// Without a saved map every saved item is null, which sends each
							// execute method down its download branch.
							if (loadedItemsMap == null) {
								Utils.debug(TAG, "loaded map is null");
								executeGetAdv(configRootModel.getConfig()
										.getItemById(Constants.ITEM_ID_ADV),
										null, context);
								executeGetSettings(configRootModel.getConfig()
										.getItemById(
												Constants.ITEM_ID_SETTINGS),
										null, context);
								executeGetShare(configRootModel.getConfig()
										.getItemById(
												Constants.ITEM_ID_SHARE),
										null, context);
							} else {
								Utils.debug(TAG,
										"loaded map is NOT null");
								// Each server item is paired with its saved copy by id; an id
								// absent from the saved map yields null and forces a download of
								// that item.
								executeGetAdv(configRootModel.getConfig()
										.getItemById(Constants.ITEM_ID_ADV),
										loadedItemsMap
												.get(Constants.ITEM_ID_ADV),
										context);
								executeGetSettings(configRootModel.getConfig()
										.getItemById(
												Constants.ITEM_ID_SETTINGS),
										loadedItemsMap
												.get(Constants.ITEM_ID_SETTINGS),
										context);
								executeGetShare(configRootModel.getConfig()
										.getItemById(
												Constants.ITEM_ID_SHARE),
										loadedItemsMap
												.get(Constants.ITEM_ID_SHARE),
										context);
							}
						} catch (Exception e) {
							Utils.debugException(e);
							reportFailure(context);
						}
					}

					@Override
					public void generalError(Exception e) {
						Utils.debugException(e);
						reportFailure(context);
					}

					@Override
					public void generalError(int statusCode) {
						// The base handler runs first, then the run is failed like any other
						// error.
						super.generalError(statusCode);
						reportFailure(context);
					}
				}, applicationVersion);
	}

	/**
	 * Launches the subscription check.
	 * 
	 * @param context
	 */
	private void launchCheckSubscription(final Context context) {
		Utils.debug(TAG, "launchCheckSubscription()");
		LoginData loginData = SharedPreferencesManager.getInstance()
				.getLoginPreference();
		// The stored runaid is used when set; otherwise the device id serves as both identifiers.
		String runaid = loginData.getRunaid(), androidId = Utils
				.getDeviceID(context);
		if (Utils.isNullOrEmpty(runaid)) {
			runaid = androidId;
		}
		NetworkService.getInstance().checkSubscription(
				new NetworkServiceListener() {
					@Override
					public void subscriptionsInfoDownloaded(
							CheckSubscriptionModel checkSubscriptionModel) {
						Utils.debug(TAG,
								"subscriptionsInfoDownloaded()");
						super.subscriptionsInfoDownloaded(checkSubscriptionModel);
						// Stays empty when the response has no subscriptions, so the stored
						// expiration is overwritten with an empty string.
						String expirationDate = "";
						if (checkSubscriptionModel != null
								&& checkSubscriptionModel
										.getSubscription() != null
								&& checkSubscriptionModel.getSubscription()
										.size() > 0) {
							// Only the first subscription's expiration date is kept.
							expirationDate = checkSubscriptionModel
									.getSubscription().get(0)
									.getExpirationDate();
						}
						SharedPreferencesManager.getInstance()
								.putExpirationDatePreference(expirationDate);
						DataManager.getInstance().updateSubscriptionState();
						checkProgressStatus(context, true);
					}

					public void subscriptionsInfoFailed(String errorCode,
							String errorMessage) {
						Utils.debug(TAG,
								"subscriptionsInfoFailed()");
						super.subscriptionsInfoFailed(errorCode, errorMessage);
						// A failed check still counts as a finished step, so the subscription
						// check never fails startup.
						checkProgressStatus(context, true);
					};

					@Override
					public void generalError(Exception e) {
						Utils.debug(TAG, "subscription info: generalError()");
						Utils.debugException(e);
						super.generalError(e);
						checkProgressStatus(context, true);
					}
				}, runaid, androidId, Constants.APP_ID);
	}

	/**
	 * Retrieves adv file, if necessary.
	 * 
	 * @param advItem
	 * @param loadedAdvItem
	 * @param context
	 * @throws Exception
	 */
	private void executeGetAdv(Item advItem, Item loadedAdvItem,
			final Context context) throws Exception {
		Utils.debug(TAG, "executeGetAdv()");
		// The cache is used only if a saved item exists and the server timestamp is not newer
		// (compareTo <= 0); equal timestamps read the cache, while a later server timestamp
		// downloads.
		if (loadedAdvItem != null
				&& advItem.getTimestamp().compareTo(
						loadedAdvItem.getTimestamp()) <= 0) {
			Utils.debug(TAG, "Reading adv file...");
			// Recorded before parsing, keeping the saved item and its older timestamp as the
			// baseline for the next run.
			mInUpdatingItemMap.put(loadedAdvItem.getId(), loadedAdvItem);
			InputStream advInputStream = CacheUtils.loadFromCache(context
					.getCacheDir().getAbsolutePath(), loadedAdvItem.getUrl());
			// A null stream means the cached content is gone, so it falls back to downloading the
			// server's item.
			if (advInputStream != null) {
				Persister serializer = new Persister();
				// Parse errors propagate to the config callback, whose catch fails the run.
				AdvModel advModel = serializer.read(AdvModel.class,
						advInputStream);
				advInputStream.close();
				DataManager.getInstance().updateData(advModel);
				checkProgressStatus(context, true);
			} else {
				Utils.debug(TAG, "Missing input stream for adv file!");
				downloadAdvFile(context, advItem);
			}
		} else {
			Utils.debug(TAG, "Need to update adv file...");
			downloadAdvFile(context, advItem);
		}
	}

	/**
	 * Downloads adv file.
	 * 
	 * @param context
	 * @param advItem
	 */
	private void downloadAdvFile(final Context context, final Item advItem) {
		NetworkService.getInstance().getAdv(new NetworkServiceListener() {
			@Override
			public void advDownloaded(AdvModel advModel, String result) {
				Utils.debug(TAG, "Adv downloaded...");
				DataManager.getInstance().updateData(advModel);
				// The raw response text is cached under the item's url, the same key the cache
				// branch reads with.
				CacheUtils.storeToCache(context.getCacheDir().getAbsolutePath(), advItem.getUrl(), result);
				// Put only after caching, so the saved map does not list an item whose content was
				// never stored.
				mInUpdatingItemMap.put(advItem.getId(), advItem);
				checkProgressStatus(context, true);
			}

			@Override
			public void generalError(Exception e) {
				reportFailure(context);
			}
		}, advItem.getUrl());
	}

	/**
	 * Retrieves settings file, if necessary.
	 */

	private void executeGetSettings(Item settingsItem,
			Item loadedSettingsItem, final Context context) throws Exception {
		Utils.debug(TAG, "executeGetSettings()");
		if (loadedSettingsItem != null
				&& settingsItem.getTimestamp().compareTo(
						loadedSettingsItem.getTimestamp()) <= 0) {
			Utils.debug(TAG, "Reading settings file from cache...");
			mInUpdatingItemMap
					.put(loadedSettingsItem.getId(), loadedSettingsItem);
			InputStream settingsInputStream = CacheUtils.loadFromCache(context.getCacheDir().getAbsolutePath(),
					loadedSettingsItem.getUrl());
			if (settingsInputStream != null) {
				Persister serializer = new Persister();
				SettingsModel settingsModel = serializer.read(
						SettingsModel.class, settingsInputStream);
				settingsInputStream.close();
				settingsModel.normalize();
				DataManager.getInstance().updateData(settingsModel);
				// First of three counts on the settings path; news and the subscription check
				// supply the other two.
				checkProgressStatus(context, true);
				if (DataManager.getInstance().isSectionListToDownload()) {
					downloadNews(context);
				} else {
					// When no news is needed the count is added here, so the total still reaches
					// five.
					checkProgressStatus(context, true);
				}
				// The subscription check starts only after settings are loaded, on both the cache
				// and the download path.
				launchCheckSubscription(context);
			} else {
				Utils.debug(TAG, "Missing input stream for settings file in cache!");
				downloadSettingFile(context, settingsItem);
			}
		} else {
			Utils.debug(TAG, "Need to update settings file...");
			downloadSettingFile(context, settingsItem);
		}
	}

	private void downloadSettingFile(final Context context, final Item settingsItem) {
		Utils.debug(TAG, "downloadSettingFile()");
		NetworkService.getInstance().getSettings(new NetworkServiceListener() {
			@Override
			public void settingsDownloaded(SettingsModel settingsModel, String result) {
				Utils.debug(TAG, "Settings downloaded...");
				DataManager.getInstance().updateData(settingsModel);
				CacheUtils.storeToCache(context.getCacheDir().getAbsolutePath(), settingsItem.getUrl(), result);
				mInUpdatingItemMap.put(settingsItem.getId(), settingsItem);
				checkProgressStatus(context, true);

				if (DataManager.getInstance().isSectionListToDownload()) {
					downloadNews(context);
				} else {
					checkProgressStatus(context, true);
				}

				launchCheckSubscription(context);
			}

			@Override
			public void generalError(Exception e) {
				reportFailure(context);
			}
		}, settingsItem.getUrl());
	}

	/**
	 * Downloads the initial news data.
	 * 
	 * @param context
	 */
	private void downloadNews(final Context context) {
		Utils.debug(TAG, "downloadNews()");
		NewsDownloaderManager
				.getInstance()
				.downloadInitialData(
						new NewsDownloaderManager.NewsDownloaderListener() {
							@Override
							public void onSuccess() {
								checkProgressStatus(context, true);
							}

							@Override
							public void onFailure() {
								// Unlike the subscription check, a news failure fails the whole
								// startup.
								reportFailure(context);
							}
						});
	}

	/**
	 * Retrieves share file, if necessary.
	 * 
	 * @param shareItem
	 * @param loadedShareItem
	 * @param context
	 * @throws Exception
	 */
	private void executeGetShare(Item shareItem, Item loadedShareItem,
			final Context context) throws Exception {
		Utils.debug(TAG, "executeGetShare()");
		if (loadedShareItem != null
				&& shareItem.getTimestamp().compareTo(
						loadedShareItem.getTimestamp()) <= 0) {
			Utils.debug(TAG, "Reading share file...");
			mInUpdatingItemMap.put(loadedShareItem.getId(), loadedShareItem);
			InputStream shareInputStream = CacheUtils.loadFromCache(
					context.getCacheDir().getAbsolutePath(),
					loadedShareItem.getUrl());
			if (shareInputStream != null) {
				Persister serializer = new Persister();
				ShareModel shareModel = serializer.read(ShareModel.class,
						shareInputStream);
				shareInputStream.close();
				DataManager.getInstance().updateData(shareModel);
				checkProgressStatus(context, true);
			} else {
				Utils.debug(TAG, "Missing input stream for share file!");
				downloadShareFile(context, shareItem);
			}
		} else {
			Utils.debug(TAG, "Need to update share file...");
			downloadShareFile(context, shareItem);
		}
	}

	/**
	 * Downloads share file.
	 * 
	 * @param context
	 * @param shareItem
	 */
	private void downloadShareFile(final Context context, final Item shareItem) {
		NetworkService.getInstance().getShare(new NetworkServiceListener() {
			@Override
			public void shareDownloaded(ShareModel shareModel, String result) {
				Utils.debug(TAG, "Share downloaded...");
				DataManager.getInstance().updateData(shareModel);
				CacheUtils.storeToCache(context.getCacheDir().getAbsolutePath(),
						shareItem.getUrl(), result);
				mInUpdatingItemMap.put(shareItem.getId(), shareItem);
				checkProgressStatus(context, true);
			}

			@Override
			public void generalError(Exception e) {
				reportFailure(context);
			}
		}, shareItem.getUrl());
	}

	private void saveItemsMap(Context context, HashMap<String, Item> itemList)
			throws IOException {
		// The map file lives in the app data directory, apart from the cache directory that holds
		// the XML contents.
		File cacheFile = new File(context.getApplicationInfo().dataDir
				+ "/" + CONFIG_FILE_NAME);
		if (!cacheFile.exists()) {
			cacheFile.createNewFile();
		}
		// Java serialization of the whole map, overwriting any earlier content; every Item must be
		// serializable or writeObject throws.
		ObjectOutputStream cout = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(cacheFile)));
		try {
			cout.writeObject(itemList);
		} finally {
			cout.close();
		}
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, Item> loadItemsMap(Context context)
			throws OptionalDataException, IOException,
			ClassNotFoundException {
		File cacheFile = new File(context.getApplicationInfo().dataDir
				+ "/" + CONFIG_FILE_NAME);
		// No file means no earlier run saved one; the caller then downloads every item.
		if (!cacheFile.exists()) {
			return null;
		} else {
			ObjectInputStream cin = new ObjectInputStream(
					new BufferedInputStream(new FileInputStream(cacheFile)));
			try {
				// The unchecked cast assumes the file was written by saveItemsMap.
				HashMap<String, Item> itemsMap = (HashMap<String, ConfigRoot.Item>) cin
						.readObject();
				Utils.debug(TAG, "Items map loaded: " + itemsMap.keySet().toString());
				return itemsMap;
			} finally {
				cin.close();
			}
		}
	}

}
