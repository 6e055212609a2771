/*
 * Runs three sharing paths for the screens built on it: Facebook through a FacebookSharingManager
 * tied to this fragment's lifecycle, Twitter through the shared TwitterSharingManager singleton,
 * and email through a system chooser. Twitter login takes several steps. The request-token
 * listener stores the token via mBridge and opens the web authentication. The host then calls
 * twitterWebviewAuthenticationPerformed, which rebuilds that token from preferences and requests
 * an access token on a new thread. The access-token listener stores the result, and
 * publishOnTwitter later reads it back. Callbacks hand their UI work to mHandler rather than
 * touching views directly.
 */
package com.bellarix.corseraeventi.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.manager.FacebookSharingManager;
import com.bellarix.corseraeventi.manager.TwitterSharingManager;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.Map;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * 
 * This class is responsible for managing the sharing functionalities.
 * We have as sharing source:<br/>
 * - Facebook<br/>
 * - Twitter<br/>
 * - Email<br/>
 * 
 * For the sharing operations principally there are three involved classes:<br/>
 * - {@link BaseSharingFragment}
 * - {@link FacebookSharingManager}
 * - {@link TwitterSharingManager}
 * 
 * Each of one handles a specific action sharing (e.g. {@link FacebookSharingManager} deals with
 * Facebook sharing functionalities, whereas {@link TwitterSharingManager} deals with Twitter sharing
 * functionalities).
 * 
 */
public class BaseSharingFragment extends BaseFragment {

	private static final String TAG = BaseSharingFragment.class.getSimpleName();

	/**
	 * Built in onCreate, so every lifecycle override below needs onCreate to have run first; each
	 * one forwards its call after calling super.
	 */
	private FacebookSharingManager mFbSharingManager;


	/**
	 * Listener for Twitter request token generation.
	 */
	private TwitterSharingManager.RequestTokenListener mRequestTokenListener = new TwitterSharingManager.RequestTokenListener() {

		@Override
		public void onRequestTokenCreated(final RequestToken requestToken) {
			// The request token is saved before the web view opens because
			// twitterWebviewAuthenticationPerformed reads it back under pref_key_request_token and
			// pref_key_request_secret to finish the exchange.
			Utils.debug(TAG, "onRequestTokenCreated()");
			// we have to switch to the activity which will open the webview and then enable to the
			// user to authorize our App to get Twitter access.
			mBridge.addTwitterRequestTokenToPreferences(requestToken);
			// The screen switch is posted to mHandler instead of run inline, so it happens on the
			// handler's thread whatever thread delivered this callback.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mBridge.switchToTwitterWebViewAuthentication(requestToken
							.getAuthenticationURL());
				}
			});
		}

		@Override
		public void onRequestTokenException(TwitterException te) {
			// The failure is only logged, so the user gets no dialog or toast when a request token
			// cannot be created.
			Utils.debugException(te);
		}

	};

	/**
	 * Listener for Twitter client access.
	 */
	private TwitterSharingManager.AccessTokenListener mAccessTokenListener = new TwitterSharingManager.AccessTokenListener() {

		@Override
		public void onAccessTokenCreated(final AccessToken accessToken) {
			Utils.debug(TAG, "onAccessTokenCreated()");
			// save the access token and the access token secret
			mBridge.addTwitterAccessTokenToPreferences(accessToken);
			// The token is stored before login is reported, so publishOnTwitter can read it from
			// preferences under oauth_token and oauth_token_secret.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					TwitterSharingManager.getInstance().loginOperationPerformedSuccesfully(
							accessToken.getToken(), accessToken.getTokenSecret());
				}
			});
		}

	};

	private TwitterSharingManager.TwitterUpdateStatusListener mTwitterUpdateStatusListener = new TwitterSharingManager.TwitterUpdateStatusListener() {

		@Override
		public void onTwitterStatusUpdated() {
			Utils.debug(TAG, "onTwitterStatusUpdated()");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Hides the dialog shown by onStartingSharingOperation before confirming with
					// a toast; both the success and error callbacks hide it.
					mBridge.hideTranslucentProgressDialog();
					Toast.makeText(
							getActivity(),
							getActivity().getResources().getString(R.string.message_tweet_sent),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		@Override
		public void onTwitterStatusError(String errorMessage) {
			// errorMessage is not shown; the only reaction to a failed tweet is dismissing the
			// progress dialog.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mBridge.hideTranslucentProgressDialog();
				}
			});
		}

		@Override
		public void onStartingSharingOperation() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mBridge.showTranslucentProgressDialog();
				}
			});
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.debug(TAG, "onCreate()");
		// super runs first, then the Facebook manager is created and this fragment's three
		// listeners are handed to the Twitter singleton, in that order.
		super.onCreate(savedInstanceState);
		// intialize facebook functionalities
		initializeFacebookSharingFunctionality(savedInstanceState);

		// initialize Twitter functionalities
		TwitterSharingManager.getInstance().init(mRequestTokenListener, mAccessTokenListener,
				mTwitterUpdateStatusListener);

	}

	private void initializeFacebookSharingFunctionality(Bundle savedInstnaceState) {
		// Each Facebook callback hides or shows the shared translucent progress dialog through
		// mBridge, and the end-of-publish callbacks add a toast or dialog.
		mFbSharingManager = new FacebookSharingManager(getActivity(), this,
				new FacebookSharingManager.FacebookSharingListener() {

					@Override
					public void onFacebookStartPublishingMessage() {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mBridge.showTranslucentProgressDialog();
							}
						});

					}

					@Override
					public void onFacebookPublishingGenericError() {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mBridge.hideTranslucentProgressDialog();
								Toast.makeText(
										getActivity(),
										getResources().getString(
												R.string.message_generic_facebook_error),
										Toast.LENGTH_LONG).show();

							}
						});
					}

					@Override
					public void onFacebookPublishingError(String erroMessage) {
						// Title and builder are prepared on the calling thread; only hiding the
						// dialog and showing the builder are posted to mHandler.
						final String title = getResources().getString(
								R.string.message_facebook_error_title);
						final AlertDialog.Builder b = Utils.createOKBuilder(erroMessage, title,
								null, getActivity());
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mBridge.hideTranslucentProgressDialog();
								b.show();
							}
						});
					}

					@Override
					public void onFacebookMessagePublished() {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mBridge.hideTranslucentProgressDialog();
								Toast.makeText(
										getActivity(),
										getResources().getString(
												R.string.message_facebook_post_published),
										Toast.LENGTH_LONG).show();
							}
						});
					}

				});
		// Passing the saved state lets the manager restore its own data when the fragment is
		// recreated.
		mFbSharingManager.onCreate(savedInstnaceState);
	}


	@Override
	public void onResume() {
		Utils.debug(TAG, "onResume()");
		super.onResume();
		mFbSharingManager.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.debug(TAG, "onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding results lets the Facebook manager receive the outcome of activities it
		// started through this fragment.
		mFbSharingManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		Utils.debug(TAG, "onPause()");
		super.onPause();
		mFbSharingManager.onPause();
	}

	@Override
	public void onDestroyView() {
		Utils.debug(TAG, "onDestroyView()");
		super.onDestroyView();
		mFbSharingManager.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Utils.debug(TAG, "onDestroy()");
		super.onDestroy();
		mFbSharingManager.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Utils.debug(TAG, "onSaveInstanceState()");
		super.onSaveInstanceState(outState);
		mFbSharingManager.onSaveInstanceState(outState);
	}

	/**
	 * Start the chooser for Email applications providing it with the appropriate sharing content.
	 * @param subject the email subject
	 * @param body the html formatted body content.
	 * @param uris the attachments; if null or empty, nothing is attached.
	 */
	public void shareViaEmail(String subject, String body, ArrayList<Uri> uris) {
		final Intent emailIntent;
		// With attachments the intent is ACTION_SEND_MULTIPLE carrying them as EXTRA_STREAM, e.g.
		// two Uris become two streams; with null or an empty list it is a plain ACTION_SEND.
		if (uris != null && uris.size() > 0) {
			emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
			emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		} else {
			emailIntent = new Intent(Intent.ACTION_SEND);
		}
		// Type is text/html and the body goes through Html.fromHtml, so the mail app receives
		// styled text instead of raw tags.
		emailIntent.setType("text/html");
		// An empty or null subject or body is left out of the intent rather than added as an empty
		// extra.
		if (Utils.isNotNullOrEmpty(subject)) {
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (Utils.isNotNullOrEmpty(body)) {
			emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		}
		// The progress dialog is dismissed before the chooser opens, so it does not remain over
		// the screen after the user returns.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mBridge.hideTranslucentProgressDialog();
			}
		});
		startActivity(Intent.createChooser(emailIntent,
				getResources().getString(R.string.label_email_chooser)));
	}

	/**
	 * Publish the given message on Facebook wall.
	 * @param message the message to be published.
	 */
	public void publishOnFacebook(String message) {
		Utils.debug(TAG, "publishOnFacebook() with message: " + message);
		mFbSharingManager.publishOnFacebook(message);
	}

	/**
	 * Publish the given message on Twitter.
	 * @param message the message to be published.
	 * @param imagePath an eventual image to attach.
	 */
	public void publishOnTwitter(String message, String imagePath) {
		Utils.debug(TAG, "publishOnTwitter() with message: " + message + " and imagepath: "
				+ imagePath);
		// Reads the access token stored by mAccessTokenListener; the two keys must match the names
		// used when it was saved.
		Map<String, String> map = mBridge.getTwitterAccessTokenFromPreferences();
		TwitterSharingManager.getInstance().publishOnTwitter(message, imagePath,
				map.get("oauth_token"),
				map.get("oauth_token_secret"));

	}

	public void twitterWebviewAuthenticationPerformed(String url) {
		Log.v(TAG, "twitterWebviewAuthenticationPerformed() with callback mainUrl: " + url);
		// A null or empty callback URL is ignored, leaving the login unfinished without any
		// message.
		if (Utils.isNotNullOrEmpty(url)) {
			Uri uri = Uri.parse(url);
			// A non-empty denied parameter means authorization was refused. The message shown
			// depends on connectivity: connected gives the cannot-access-Twitter text, offline
			// gives the no-connection text.
			final String denied = uri.getQueryParameter("denied");
			if (Utils.isNotNullOrEmpty(denied)) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						String message = null;
						if (Utils.isConnected(getActivity())) {
							message = getResources().getString(
									R.string.message_impossible_to_access_to_twitter);
						} else {
							message = getResources().getString(
									R.string.message_internet_connection_not_available);
						}
						String title = getActivity().getResources().getString(
								R.string.message_error);
						Utils.createOKBuilder(message, title, null, getActivity()).show();
					}
				});
			} else {
				// The verifier from the callback URL is combined with the stored request token,
				// and the network exchange runs on a new thread off the caller's.
				final String verifier = uri.getQueryParameter("oauth_verifier");
				// get the access token and the access token secret
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						Map<String, String> map = mBridge.getTwitterRequestTokenFromPreferences();
						String requestToken = map.get("pref_key_request_token");
						String requestSecret = map.get("pref_key_request_secret");
						// The request token is rebuilt from the two strings saved in
						// onRequestTokenCreated; without that earlier save the exchange cannot
						// match.
						RequestToken rt = new RequestToken(requestToken, requestSecret);
						try {
							TwitterSharingManager.getInstance().getAccessToken(verifier, rt);
						} catch (Exception e) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									String message = null;
									if (Utils.isConnected(getActivity())) {
										message = getActivity().getResources().getString(
												R.string.message_impossible_to_access_to_twitter);
									} else {
										message = getActivity().getResources().getString(
												R.string.message_internet_connection_not_available);
									}
									String title = getActivity().getResources().getString(
											R.string.message_error);
									Utils.createOKBuilder(message, title, null, getActivity())
											.show();
								}
							});
						}
					}
				});
				t.start();
			}
		}
	}



}
