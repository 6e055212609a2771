package com.bellarix.corseraeventi.net;

import com.bellarix.corseraeventi.constant.ServiceNames;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.net.task.AdvTask;
import com.bellarix.corseraeventi.net.task.ArticleDetailTask;
import com.bellarix.corseraeventi.net.task.CalendarTask;
import com.bellarix.corseraeventi.net.task.CheckSubscriptionTask;
import com.bellarix.corseraeventi.net.task.EventTask;
import com.bellarix.corseraeventi.net.task.GallerySectionTask;
import com.bellarix.corseraeventi.net.task.InitialConfigurationTask;
import com.bellarix.corseraeventi.net.task.LoginTask;
import com.bellarix.corseraeventi.net.task.NewsCultureDetailTask;
import com.bellarix.corseraeventi.net.task.NewsCultureTask;
import com.bellarix.corseraeventi.net.task.OtherAppsTask;
import com.bellarix.corseraeventi.net.task.SectionListTask;
import com.bellarix.corseraeventi.net.task.SectionTask;
import com.bellarix.corseraeventi.net.task.SettingsTask;
import com.bellarix.corseraeventi.net.task.ShareTask;
import com.bellarix.corseraeventi.net.task.UltimoraTask;
import com.bellarix.corseraeventi.net.task.VideoGalleryTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the backend requests of net.task on worker threads; each task reports to its listener.
 * Endpoints not given by the caller come from the settings service map, keyed by ServiceNames.
 */
public final class NetworkService {
	private ExecutorService mExecutor;
	
	private static NetworkService _instance;

	
	public static NetworkService getInstance() {
		if (_instance == null)
			_instance = new NetworkService();
			
		return _instance; 
	}

	private NetworkService() {
		// Requests run in parallel: startup waits for several answers at once and the news
		// download asks for every section together, so each request gets its own worker.
		mExecutor = Executors.newCachedThreadPool();
	}
	
	/**
	 * Tasks check this before their callbacks. Nothing shuts the executor down, so it stays false
	 * for the life of the process.
	 */
	public boolean isShutdown() {
		return mExecutor.isShutdown();
	}
	
	/**
	 * The url of a service from settings.xml; null until the settings are loaded or when the service
	 * is missing, which makes the task fail through generalError.
	 */
	private String getServiceUrl(String serviceName) {
		return DataManager.getInstance().getSettingsMap().get(serviceName);
	}
	
	public void getConfigurationFile(NetworkServiceListener listener, String applicationVersion) {
		mExecutor.execute(new InitialConfigurationTask(listener, applicationVersion));
	}
	
	/**
	 * adv, settings and share urls are relative to the base url (from the startup configuration).
	 */
	public void getAdv(NetworkServiceListener listener, String url) {
		mExecutor.execute(new AdvTask(listener, url));
	}
	
	public void getSettings(NetworkServiceListener listener, String url) {
		mExecutor.execute(new SettingsTask(listener, url));
	}
	
	public void getShare(NetworkServiceListener listener, String url) {
		mExecutor.execute(new ShareTask(listener, url));
	}
	
	public void checkSubscription(NetworkServiceListener listener, String userId, String udid, String appId) {
		mExecutor.execute(new CheckSubscriptionTask(listener, getServiceUrl(ServiceNames.CHECK_SUBSCRIPTION), userId, udid, appId));
	}
	
	public void login(NetworkServiceListener listener, String username, String password, String appId) {
		mExecutor.execute(new LoginTask(listener, getServiceUrl(ServiceNames.LOGIN), username, password, appId));
	}
	
	public void getSectionList(NetworkServiceListener listener) {
		mExecutor.execute(new SectionListTask(listener, getServiceUrl(ServiceNames.SECTION_LIST)));
	}
	
	public void getArticleList(NetworkServiceListener listener, String sectionId) {
		mExecutor.execute(new SectionTask(listener, getServiceUrl(ServiceNames.ARTICLE_LIST), sectionId));
	}
	
	public void getArticleDetail(NetworkServiceListener listener, String articleId) {
		mExecutor.execute(new ArticleDetailTask(listener, getServiceUrl(ServiceNames.ARTICLE_DETAIL), articleId));
	}
	
	/**
	 * The events feed is cached under cachePath and revalidated with If-Modified-Since.
	 */
	public void getEventList(NetworkServiceListener listener, String cachePath) {
		mExecutor.execute(new EventTask(listener, getServiceUrl(ServiceNames.EVENT_LIST), cachePath));
	}
	
	public void getCalendarFeed(NetworkServiceListener listener) {
		mExecutor.execute(new CalendarTask(listener, getServiceUrl(ServiceNames.CALENDAR)));
	}
	
	public void getOtherAppsFeed(NetworkServiceListener listener) {
		mExecutor.execute(new OtherAppsTask(listener, getServiceUrl(ServiceNames.RCS_APP_LIST)));
	}
	
	public void getUltimoraFeed(NetworkServiceListener listener) {
		mExecutor.execute(new UltimoraTask(listener, getServiceUrl(ServiceNames.ULTIMORA)));
	}
	
	/**
	 * The image gallery feed is a section list, like the home, so it is read by SectionListTask.
	 */
	public void getImageGallery(NetworkServiceListener listener) {
		mExecutor.execute(new SectionListTask(listener, getServiceUrl(ServiceNames.IMAGE_GALLERY)));
	}
	
	public void getVideoGallery(NetworkServiceListener listener) {
		mExecutor.execute(new VideoGalleryTask(listener, getServiceUrl(ServiceNames.VIDEO_GALLERY)));
	}
	
	public void getGallerySection(NetworkServiceListener listener, String galleryUrl) {
		mExecutor.execute(new GallerySectionTask(listener, galleryUrl));
	}
	
	public void getCultureNews(NetworkServiceListener listener, String serviceUrl) {
		mExecutor.execute(new NewsCultureTask(listener, serviceUrl));
	}
	
	public void getNewsDetail(NetworkServiceListener listener, String detailUrl) {
		mExecutor.execute(new NewsCultureDetailTask(listener, detailUrl));
	}
}
