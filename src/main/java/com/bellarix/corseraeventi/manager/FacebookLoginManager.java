package com.bellarix.corseraeventi.manager;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.facebook.Session;
import com.facebook.SessionState;
import com.bellarix.corseraeventi.util.Utils;

/**
 * Facebook login for FacebookSharingManager. The login opens the active session, so the sharing
 * manager's UiLifecycleHelper callback sees it reach OPENED and resumes the pending publish. The
 * login result comes back through the fragment's onActivityResult.
 */
public class FacebookLoginManager {
    public static final String TAG = FacebookLoginManager.class.getSimpleName();

    private Activity mActivity;

    private Fragment mFragment;

    /**
     * Only logs how the login goes; the publish is resumed by FacebookSharingManager.
     */
    private Session.StatusCallback mLoginCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            Utils.debug(TAG, "login state: " + state.name());
            Utils.debugException(exception);
        }
    };

    public FacebookLoginManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * The fragment that starts the login screen and receives its result.
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Opens again, without any login screen, a session whose token an earlier login saved.
     * Without a saved token nothing opens.
     */
    public void onResume() {
        if (!isSessionOpen()) {
            Session.openActiveSession(mActivity, mFragment, false, mLoginCallback);
        }
    }

    public void onDestroyView() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.removeCallback(mLoginCallback);
        }
    }

    public boolean isSessionOpen() {
        Session session = Session.getActiveSession();
        return session != null && session.isOpened();
    }

    /**
     * Opens the active session for read, showing the login screen. A closed session is replaced
     * by a new one.
     */
    public void doLogin() {
        Session.openActiveSession(mActivity, mFragment, true, mLoginCallback);
    }
}
