package com.bellarix.corseraeventi.net;

import com.bellarix.corseraeventi.model.AdvModel;
import com.bellarix.corseraeventi.model.ArticleDetailModel;
import com.bellarix.corseraeventi.model.ArticleListModel;
import com.bellarix.corseraeventi.model.CalendarModel;
import com.bellarix.corseraeventi.model.CheckSubscriptionModel;
import com.bellarix.corseraeventi.model.ConfigRoot;
import com.bellarix.corseraeventi.model.GallerySectionModel;
import com.bellarix.corseraeventi.model.LoginSuccessModel;
import com.bellarix.corseraeventi.model.NewsCultureModel;
import com.bellarix.corseraeventi.model.NewsDetailModel;
import com.bellarix.corseraeventi.model.OtherAppsModel;
import com.bellarix.corseraeventi.model.SectionListModel;
import com.bellarix.corseraeventi.model.SettingsModel;
import com.bellarix.corseraeventi.model.ShareModel;
import com.bellarix.corseraeventi.model.UltimoraModel;
import com.bellarix.corseraeventi.model.VideoGalleryModel;
import com.bellarix.corseraeventi.util.Utils;

/**
 * Base listener for the NetworkService requests. Success does nothing and failures only log, so
 * subclasses override just the callbacks they need. Callbacks arrive on the worker thread that ran
 * the request.
 */
public class NetworkServiceListener {
	private static final String TAG = NetworkServiceListener.class.getSimpleName();

	public void initialConfigurationDownloaded(ConfigRoot model) {}

	public void advDownloaded(AdvModel model, String rawXml) {}

	public void settingsDownloaded(SettingsModel model, String rawXml) {}

	public void shareDownloaded(ShareModel model, String rawXml) {}

	public void subscriptionsInfoDownloaded(CheckSubscriptionModel model) {}

	public void subscriptionsInfoFailed(String message, String reason) {
		Utils.debug(TAG, "subscriptionsInfoFailed with message: " + message + " and reason: " + reason);
	}

	public void loginPerformed(LoginSuccessModel model) {}

	public void loginFailed(String message, String reason) {
		Utils.debug(TAG, "loginFailed with message: " + message + " and reason: " + reason);
	}

	public void sectionListDownloaded(SectionListModel model) {}

	public void exhibitionListDownloaded(SectionListModel model) {}

	public void articleListDownloaded(ArticleListModel model, String sectionId) {}

	public void articleDetailDownloaded(ArticleDetailModel model, String articleId) {}

	public void gallerySectionDownloaded(GallerySectionModel model) {}

	public void calendarFeedDownloaded(CalendarModel model) {}

	public void ultimoraFeedDownloaded(UltimoraModel model) {}

	public void otherAppsFeedDownloaded(OtherAppsModel model) {}

	public void newsCultureDownloaded(NewsCultureModel model) {}

	public void newsDetailDownloaded(NewsDetailModel model) {}

	public void videoGalleryDownloaded(VideoGalleryModel model) {}

	public void generalError(Exception e) {
		Utils.debug(TAG, "generalError with exception: " + e);
		Utils.debugException(e);
	}

	/**
	 * Only logs; it does not forward to generalError(Exception). Listeners that override both
	 * call super here and then handle the failure themselves, so forwarding would handle one
	 * failure twice.
	 */
	public void generalError(int statusCode) {
		Utils.debug(TAG, "generalError with status code: " + statusCode);
	}
}
