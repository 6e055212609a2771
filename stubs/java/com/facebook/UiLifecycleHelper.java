// Stand-in for the Facebook SDK 3.x UiLifecycleHelper: ties an activity's lifecycle to the active
// stand-in Session, so its callback hears the active session's changes while resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    private static final String KEY_ACTIVE_SESSION = "com.facebook.UiLifecycleHelper.activeSession";

    private final Session.StatusCallback mCallback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        mCallback = callback;
    }

    /** Brings back the session saved by onSaveInstanceState when none is active any more. */
    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null && savedInstanceState != null) {
            Session saved = (Session) savedInstanceState.getSerializable(KEY_ACTIVE_SESSION);
            if (saved != null) {
                Session.setActiveSession(saved);
            }
        }
    }

    public void onResume() {
        if (mCallback != null) {
            Session.followActiveSession(mCallback);
        }
    }

    /**
     * The stand-in signs in and grants permissions without starting any screen, so no result ever
     * belongs to it; results are left to the caller.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
        Session.stopFollowingActiveSession(mCallback);
    }

    public void onDestroy() {
        Session.stopFollowingActiveSession(mCallback);
    }

    public void onSaveInstanceState(Bundle outState) {
        Session session = Session.getActiveSession();
        if (session != null) {
            outState.putSerializable(KEY_ACTIVE_SESSION, session);
        }
    }
}
