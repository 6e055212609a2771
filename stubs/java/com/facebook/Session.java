// Stand-in for the Facebook SDK 3.x Session: a sign-in session kept in memory that opens when
// asked, without a login screen, and is granted the publish permissions it requests.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * State changes are reported later on the main thread, as a real sign-in would, to the session's
 * own callbacks and to the callbacks that follow whichever session is active (UiLifecycleHelper's
 * while resumed).
 */
public class Session implements Serializable {
    private static final long serialVersionUID = 1L;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        private final List<String> mPermissions;

        /** The fragment would receive a permission dialog's result; the stand-in shows none. */
        public NewPermissionsRequest(Fragment fragment, List<String> permissions) {
            mPermissions = new ArrayList<String>(permissions);
        }
    }

    private static Session sActiveSession;

    private static final List<StatusCallback> sActiveSessionCallbacks = new ArrayList<StatusCallback>();

    private SessionState mState = SessionState.CREATED;

    private final ArrayList<String> mPermissions = new ArrayList<String>();

    private transient List<StatusCallback> mCallbacks;

    Session() {
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    /**
     * Reuses the active session unless it is closed. The fragment would start a login screen and
     * get its result; the stand-in has none and no stored sign-in to reopen without the user, so
     * a session not open yet is opened only when login UI is allowed, otherwise null is returned.
     */
    public static Session openActiveSession(Context context, Fragment fragment, boolean allowLoginUI, StatusCallback callback) {
        Session session = sActiveSession;
        if (session == null || session.isClosed()) {
            session = new Session();
            setActiveSession(session);
        }
        if (callback != null) {
            session.addCallback(callback);
        }
        if (session.isOpened() || session.mState == SessionState.OPENING) {
            return session;
        }
        if (!allowLoginUI) {
            return null;
        }
        session.changeState(SessionState.OPENING);
        final Session opening = session;
        post(new Runnable() {
            @Override
            public void run() {
                opening.changeState(SessionState.OPENED);
            }
        });
        return session;
    }

    static void followActiveSession(StatusCallback callback) {
        if (!sActiveSessionCallbacks.contains(callback)) {
            sActiveSessionCallbacks.add(callback);
        }
    }

    static void stopFollowingActiveSession(StatusCallback callback) {
        sActiveSessionCallbacks.remove(callback);
    }

    private void addCallback(StatusCallback callback) {
        if (!callbacks().contains(callback)) {
            callbacks().add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        callbacks().remove(callback);
    }

    public boolean isOpened() {
        return mState.isOpened();
    }

    public boolean isClosed() {
        return mState.isClosed();
    }

    public SessionState getState() {
        return mState;
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(mPermissions));
    }

    /** Grants the requested permissions, reported as OPENED_TOKEN_UPDATED. The session must be open. */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (!isOpened()) {
            throw new UnsupportedOperationException("New permissions need an open session, this one is " + mState);
        }
        final List<String> requested = request.mPermissions;
        post(new Runnable() {
            @Override
            public void run() {
                for (String permission : requested) {
                    if (!mPermissions.contains(permission)) {
                        mPermissions.add(permission);
                    }
                }
                changeState(SessionState.OPENED_TOKEN_UPDATED);
            }
        });
    }

    private List<StatusCallback> callbacks() {
        if (mCallbacks == null) {
            mCallbacks = new ArrayList<StatusCallback>();
        }
        return mCallbacks;
    }

    private void changeState(final SessionState state) {
        mState = state;
        post(new Runnable() {
            @Override
            public void run() {
                List<StatusCallback> targets = new ArrayList<StatusCallback>(callbacks());
                if (sActiveSession == Session.this) {
                    for (StatusCallback callback : sActiveSessionCallbacks) {
                        if (!targets.contains(callback)) {
                            targets.add(callback);
                        }
                    }
                }
                for (StatusCallback callback : targets) {
                    callback.call(Session.this, state, null);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
