/*
 * Posts a tweet, optionally with an image, under the app's OAuth consumer. With a stored access
 * token and secret, publishOnTwitter fits the text to length and updates the status on a
 * background thread. Without them it saves the message, marks a pending publish and starts the
 * OAuth request-token step. The caller then exchanges the verifier through getAccessToken and
 * calls loginOperationPerformedSuccesfully, which replays the saved message once. init must supply
 * the three listeners first; request-token and status results are delivered from worker threads.
 */
package com.bellarix.corseraeventi.manager;

import android.util.Log;

import com.bellarix.corseraeventi.constant.Constants;
import com.bellarix.corseraeventi.util.ShareUtils;
import com.bellarix.corseraeventi.util.Utils;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Manages the publishing of information on Twitter.
 * 
 */
public class TwitterSharingManager {

	public static final String TAG = TwitterSharingManager.class
			.getSimpleName();
	private static TwitterSharingManager _instance;
	/**
	 * Built once with only the consumer key and secret and used for the token steps; status
	 * updates build their own factory with the access token.
	 */
	private TwitterFactory mTwitterFactory;
	/**
	 * Set when a publish had to wait for login; cleared when the login completion replays it.
	 */
	private boolean mPendingPublishingOperation;
	/**
	 * Kept so the message and image can be replayed after login.
	 */
	private String mMessageToSend, mImageFilePathToUpload;

	// LISTENERS
	private RequestTokenListener mRequestTokenListener;
	private AccessTokenListener mAccessTokenListener;
	private TwitterUpdateStatusListener mTwitterUpdateStatusListener;

	private TwitterSharingManager() {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(Constants.TWITTER_CONSUMER_KEY);
		builder.setOAuthConsumerSecret(Constants.TWITTER_CONSUMER_SECRET);
		Configuration configuration = builder.build();
		mTwitterFactory = new TwitterFactory(configuration);
	}

	public static TwitterSharingManager getInstance() {
		if (_instance == null) {
			_instance = new TwitterSharingManager();
		}
		return _instance;
	}

	public void init(RequestTokenListener requestTokenListener,
			AccessTokenListener accessTokenListener,
			TwitterUpdateStatusListener twitterUpdateStatusListener) {
		mRequestTokenListener = requestTokenListener;
		mAccessTokenListener = accessTokenListener;
		mTwitterUpdateStatusListener = twitterUpdateStatusListener;
	}

	public void publishOnTwitter(String message,
			String imageFilePathToUpload, String twitterAccessToken,
			String twitterAccessTokenSecret) {
		Utils.debug(TAG, "publishOnTwitter()");
		mMessageToSend = message;
		mImageFilePathToUpload = imageFilePathToUpload;
		if (isAlreadyLogged(twitterAccessToken, twitterAccessTokenSecret)) {
			mTwitterUpdateStatusListener.onStartingSharingOperation();
			// Null, empty or whitespace-only messages are not sent; only a debug log follows.
			if (Utils.isNotNullOrEmpty(mMessageToSend)
					&& mMessageToSend.trim().length() > 0) {
				boolean hasGalleryPublished = false;
				// Whether an image is attached is passed to ShareUtils along with the text when
				// fitting the tweet length.
				if (Utils.isNotNullOrEmpty(mImageFilePathToUpload)) {
					hasGalleryPublished = true;
				}
				String messageToUse = ShareUtils
						.generateTweetWithCorrectLength(message,
								hasGalleryPublished);
				updateTwitterStatus(messageToUse, mImageFilePathToUpload,
						twitterAccessToken, twitterAccessTokenSecret);
			} else {
				Utils.debug(TAG, "The message is empty.");
			}
		} else {
			mPendingPublishingOperation = true;
			loginToTwitter();
		}
	}

	private void updateTwitterStatus(final String message,
			final String imageFilePathToUpload,
			final String twitterAccessToken,
			final String twitterAccessTokenSecret) {
		Utils.debug(TAG, "updateTwitterStatus()");
		// The network call runs on a new thread, so the listener callbacks below are made off the
		// calling thread.
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ConfigurationBuilder builder = new ConfigurationBuilder();
					builder.setOAuthConsumerKey(Constants.TWITTER_CONSUMER_KEY);
					builder.setOAuthConsumerSecret(Constants.TWITTER_CONSUMER_SECRET);
					AccessToken accessToken = new AccessToken(
							twitterAccessToken, twitterAccessTokenSecret);
					Twitter twitter = new TwitterFactory(builder.build())
							.getInstance(accessToken);
					StatusUpdate status = new StatusUpdate(message);
					if (Utils.isNotNullOrEmpty(imageFilePathToUpload)) {
						File fileToPost = new File(imageFilePathToUpload);
						if (fileToPost != null) {
							status.setMedia(fileToPost);
						}
					}
					twitter.updateStatus(status);
					mTwitterUpdateStatusListener.onTwitterStatusUpdated();
				} catch (TwitterException te) {
					// Only TwitterException is caught and reported to the listener.
					mTwitterUpdateStatusListener.onTwitterStatusError(te
							.getErrorMessage());
				}
			}
		});
		th.start();
	}

	public void loginToTwitter() {
		Utils.debug(TAG, "loginToTwitter()");
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				createRequestToken();
			}
		});
		th.start();
	}

	private void createRequestToken() {
		Utils.debug(TAG, "createRequestToken()");
		Twitter twitter = mTwitterFactory.getInstance();
		try {
			RequestToken requestToken = twitter
					.getOAuthRequestToken(Constants.TWITTER_CALLBACK_URL);
			mRequestTokenListener.onRequestTokenCreated(requestToken);
		} catch (TwitterException te) {
			mRequestTokenListener.onRequestTokenException(te);
		}
	}

	private boolean isAlreadyLogged(String accessToken,
			String accessTokenSecret) {
		// Logged in means both token and secret are non-empty; nothing is checked with the server.
		return Utils.isNotNullOrEmpty(accessToken)
				&& Utils.isNotNullOrEmpty(accessTokenSecret);
	}

	public void loginOperationPerformedSuccesfully(String twitterAccessToken,
			String accessTokenSecret) {
		// Replays only when publishOnTwitter started the login; a login without a pending publish
		// does nothing here.
		if (mPendingPublishingOperation) {
			mPendingPublishingOperation = false;
			// Goes back through publishOnTwitter with the new tokens, which now pass the login
			// check.
			publishOnTwitter(mMessageToSend, mImageFilePathToUpload,
					twitterAccessToken, accessTokenSecret);
		}
	}

	public void getAccessToken(String verifier, RequestToken requestToken)
			throws Exception {
		Log.v(TAG, "getAccessToken()");
		Twitter twitter = mTwitterFactory.getInstance();
		try {
			// Exchanges the request token and verifier for an access token that goes to the
			// listener; any error is logged and rethrown to the caller.
			AccessToken accessToken = twitter.getOAuthAccessToken(requestToken,
					verifier);
			mAccessTokenListener.onAccessTokenCreated(accessToken);
		} catch (TwitterException te) {
			Log.e(TAG, "", te);
			throw te;
		} catch (Exception e) {
			Log.e(TAG, "", e);
			throw e;
		}
	}

	public interface RequestTokenListener {
		public void onRequestTokenCreated(RequestToken requestToken);

		public void onRequestTokenException(TwitterException te);
	}

	public interface AccessTokenListener {
		public void onAccessTokenCreated(AccessToken accessToken);
	}

	public interface TwitterUpdateStatusListener {
		public void onStartingSharingOperation();

		public void onTwitterStatusUpdated();

		public void onTwitterStatusError(String errorMessage);
	}

}
