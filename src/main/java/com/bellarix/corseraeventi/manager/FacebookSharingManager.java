/*
 * Posts a text message to the signed-in user's Facebook feed and carries the post across any login
 * or permission grant it first needs. The host must forward its lifecycle calls here, starting
 * with onCreate, which builds the SDK helper and the login manager that the other methods use.
 * publishOnFacebook either posts at once or records a pending flag and starts a login or
 * permission request. When the SDK later reports an opened session, onSessionStateChange and
 * finalizePublishingOnFacebook clear the flags and call publishOnFacebook again with the stored
 * message.
 */
package com.bellarix.corseraeventi.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.bellarix.corseraeventi.util.Utils;

import java.util.Arrays;
import java.util.List;

public class FacebookSharingManager {
    public static final String TAG = FacebookSharingManager.class.getSimpleName();

    /**
     * The one permission the post needs, checked as a subset of the session's granted permissions
     * both before posting and when a pending reauthorization is resumed.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

    /** La key della session pending. */
    private static final String KEY_PENDING_FACEBOOK_PUBLISH = "pendingPublishReauthorization";

    private static final String KEY_PENDING_FACEBOOK_LOGIN = "pendingLoginOperation";

    private static final String KEY_PENDING_FACEBOOK_MESSAGE = "pendingMessage";

    /** Indica se c'è l'operazione di publish su fb in pending, in attesa dei permessi di pubblicazione. */
    private boolean mPendingPublishReauthorization = false;

    /** Indica se sto facendo la login su fb per pubblicare. Una volta loggato, lancerà la pubblicazione. */
    private boolean mPendingLoginOperation = false;

    /**
     * Created in onCreate, so the forwarding methods below dereference a null field if they are
     * called before it.
     */
    private UiLifecycleHelper uiHelper;

    private Context mContext;

    /**
     * The last message requested, kept so a deferred post can resend it and saved in the instance
     * state.
     */
    private String mMessage;

    private FacebookSharingListener mFacebookSharingListener;

    private FacebookLoginManager mLoginManager;

    private Fragment mFragment;

    /**
     * Each post that reaches the request step gets onFacebookStartPublishingMessage, then exactly
     * one of the three outcome callbacks.
     */
    public interface FacebookSharingListener {
        void onFacebookStartPublishingMessage();

        void onFacebookMessagePublished();

        void onFacebookPublishingError(String message);

        void onFacebookPublishingGenericError();
    }

    /**
     * The SDK calls this on session changes, and each change is routed through the pending-flag
     * checks in onSessionStateChange.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            Utils.debug(TAG, "call()");
            onSessionStateChange(session, state, exception);
        }
    };

    public FacebookSharingManager(Context context, Fragment fragment, FacebookSharingListener socialListener) {
        mContext = context;
        mFragment = fragment;
        mFacebookSharingListener = socialListener;
    }

    /**
     * While a reauthorization is pending, only an opened session that now has the publish
     * permission retries the publish. After a login, only an opened session does.
     */
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        Utils.debug(TAG, "onSessionStateChange()");

        Utils.debug(TAG, "state.name(): " + state.name());

        // For example, with a reauthorization pending, an opened session granting only basic
        // permissions does not match here, so nothing is retried until publish_actions appears in
        // the granted list.
        if (mPendingPublishReauthorization && state.isOpened() && Utils.isSubsetOf(PERMISSIONS, session.getPermissions())) {
            finalizePublishingOnFacebook();
        } else if (state.isOpened() && mPendingLoginOperation) {
            finalizePublishingOnFacebook();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        Utils.debug(TAG, "onCreate()");

        if (savedInstanceState != null) {
            mPendingPublishReauthorization = savedInstanceState.getBoolean(KEY_PENDING_FACEBOOK_PUBLISH, false);
            mPendingLoginOperation = savedInstanceState.getBoolean(KEY_PENDING_FACEBOOK_LOGIN, false);
            mMessage = savedInstanceState.getString(KEY_PENDING_FACEBOOK_MESSAGE);
        }

        // The context must be an Activity or this cast throws ClassCastException.
        uiHelper = new UiLifecycleHelper((Activity) mContext, callback);
        uiHelper.onCreate(savedInstanceState);

        mLoginManager = new FacebookLoginManager((Activity) mContext);
        mLoginManager.setFragment(mFragment);
    }

    public void onResume() {
        Utils.debug(TAG, "onResume()");

        // With a login pending, the post is retried at once and the helper and login-manager
        // resume calls are skipped for this resume.
        if (mPendingLoginOperation) {
            finalizePublishingOnFacebook();
        } else {
            Session session = Session.getActiveSession();
            // Replays the state of an already opened or closed session so onSessionStateChange
            // sees it even if no callback arrives during this resume.
            if (session != null && (session.isOpened() || session.isClosed())) {
                onSessionStateChange(session, session.getState(), null);
            }

            uiHelper.onResume();
            mLoginManager.onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.debug(TAG, "onActivityResult()");

        // A cancelled or failed login or permission screen clears both flags, so a later session
        // change does not resend the message.
        if (resultCode != Activity.RESULT_OK) {
            if (mPendingLoginOperation) {
                // l'operazione è fallita o utente annulla la login fb, quindi non devo andare a pubblicare
                mPendingLoginOperation = false;
            }

            if (mPendingPublishReauthorization) {
                mPendingPublishReauthorization = false;
            }
        }

        // Forwarded whatever the result, so the SDK can finish its own handling of the returned
        // screen.
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void onPause() {
        Utils.debug(TAG, "onPause()");
        uiHelper.onPause();
    }

    public void onDestroy() {
        Utils.debug(TAG, "onDestroy()");
        uiHelper.onDestroy();
    }

    public void onDestroyView() {
        Utils.debug(TAG, "onDestroyView()");
        mLoginManager.onDestroyView();
    }

    public void onSaveInstanceState(Bundle outState) {
        Utils.debug(TAG, "onSaveInstanceState()");

        // Pending flags and the message they retry survive recreation. onCreate reads them back
        // under the same keys.
        outState.putBoolean(KEY_PENDING_FACEBOOK_PUBLISH, mPendingPublishReauthorization);
        outState.putBoolean(KEY_PENDING_FACEBOOK_LOGIN, mPendingLoginOperation);
        outState.putString(KEY_PENDING_FACEBOOK_MESSAGE, mMessage);
        // The helper stores its own session state in the same bundle.
        uiHelper.onSaveInstanceState(outState);
    }

    public void publishOnFacebook(String message) {
        Utils.debug(TAG, "publishOnFacebook() with message: " + message);

        // Stored before branching, because the login and permission paths post later from this
        // field.
        mMessage = message;

        if (mLoginManager.isSessionOpen()) {
            Utils.debug(TAG, "Session is open, trying to publish to Facebook.");

            Session session = Session.getActiveSession();
            if (session != null) {

                // Check for publish permissions
                List<String> permissions = session.getPermissions();
                if (!Utils.isSubsetOf(PERMISSIONS, permissions)) {
                    Utils.debug(TAG, "devo richiedere i permessi per pubblicare...");
                    // Set before the request, so the state change that reports the new permission
                    // is recognised as a pending post.
                    mPendingPublishReauthorization = true;

                    // The request is built on the fragment, so the host must pass the resulting
                    // activity result to onActivityResult here.
                    Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(mFragment, PERMISSIONS);
                    session.requestNewPublishPermissions(newPermissionsRequest);
                } else {
                    mFacebookSharingListener.onFacebookStartPublishingMessage();
                    Bundle postParams = new Bundle();
                    postParams.putString("message", mMessage);
                    Request.Callback callback = new Request.Callback() {
                        public void onCompleted(Response response) {

                            FacebookRequestError error = response.getError();

                            // Outcome order: an error reports the server's message, otherwise a
                            // returned graph object counts as published, and anything else is a
                            // generic error.
                            if (error != null) {

                                Utils.debug(TAG, "getRequestStatusCode: " + error.getRequestStatusCode());
                                Utils.debug(TAG, "getErrorCode: " + error.getErrorCode());
                                Utils.debug(TAG, "getErrorMessage: " + error.getErrorMessage());
                                Utils.debug(TAG, "Error category: " + error.getCategory().name());
                                Utils.debug(TAG, "Error message id: " + error.getUserActionMessageId());

                                String message = error.getErrorMessage();
                                mFacebookSharingListener.onFacebookPublishingError(message);
                            } else if (response != null && response.getGraphObject() != null) {
                                mFacebookSharingListener.onFacebookMessagePublished();
                            } else {
                                mFacebookSharingListener.onFacebookPublishingGenericError();
                            }
                        }
                    };

                    // A POST to the user's feed, sent with the active session and the single
                    // "message" parameter.
                    Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);

                    // Runs off the calling thread, and the callback above receives the response.
                    RequestAsyncTask task = new RequestAsyncTask(request);
                    task.execute();
                }
            }

        } else {
            Utils.debug(TAG, "lancio la login su fb");

            // Without connectivity no login starts and no listener callback is made.
            if (Utils.checkInternetConnection(mContext)) {
                // Set before doLogin so the opened-session change that follows the login resumes
                // the post.
                mPendingLoginOperation = true;
                mLoginManager.doLogin();
            }
        }
    }

    /**
     * Both flags are cleared before publishOnFacebook runs again. That call rechecks the session
     * and the permissions, so it may post or may start a new permission request or login.
     */
    private void finalizePublishingOnFacebook() {
        Utils.debug(TAG, "finalizePublishingOnFacebook()");

        if (mPendingLoginOperation) {
            mPendingLoginOperation = false;
        }

        if (mPendingPublishReauthorization) {
            mPendingPublishReauthorization = false;
        }

        publishOnFacebook(mMessage);
    }
}
