/*
 * String names of remote services, grouped as content pages, account and subscription calls, quiz
 * services, galleries and three app-specific feeds. Each value is only a name; nothing here maps
 * it to an address or request.
 */
package com.bellarix.corseraeventi.constant;

public class ServiceNames {
	

	// nomi dei servizi
	public static final String SECTION_LIST = "section_list";
	public static final String ARTICLE_LIST = "article_list";
	public static final String CATALOG_PAGE = "catalog_page";

	
	
	public static final String ARTICLE_DETAIL = "article_detail";

	public static final String INFO_PAGE = "info_page";
	public static final String HELP_PAGE = "help_page";
	public static final String FAQ_PAGE = "faq_page";
	public static final String CALENDAR = "calendar";
	/**
	 * The value mostre_list differs from the constant name, so searching for event_list finds
	 * nothing.
	 */
	public static final String EVENT_LIST = "mostre_list";
	public static final String FREE_PERIOD = "free_period";
	public static final String LOGIN = "login";
	/**
	 * The value is spelled retrive_password; anything keyed by it must use that exact spelling.
	 */
	public static final String RETRIEVE_PASSWORD = "retrive_password";
	public static final String CREATE_ACCOUNT = "create_account";
	public static final String VISUALIZE_ACCOUNT = "visualize_account";
	public static final String PUSH_NOTIFICATION = "push_notification";
	public static final String CHECK_SUBSCRIPTION = "check_subscription";
	public static final String RCS_APP_LIST = "rcs_app_list";
	
	
	
	// for quiz
	public static final String QUIZ_DETAIL = "quiz_detail";
	public static final String QUIZ_LIST = "quiz_list";
	
	
	// others
	public static final String IMAGE_GALLERY = "image_gallery";
	public static final String VIDEO_GALLERY = "video_gallery";
	
	// Servizi specifici dell'app
	public static final String ULTIMORA = "ultimora";
	public static final String SPETTACOLI = "spettacoli";
	public static final String CULTURA = "cultura";
	
			
}
