// Stand-in for the Facebook SDK 3.x Request: a graph request answered in process by a stand-in
// service that accepts a message POSTed to "me/feed" by an open session with publish permission,
// and refuses, as the service does, a message that repeats the last one posted.
package com.facebook;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.model.GraphObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Request {
    private static final String PUBLISH_PERMISSION = "publish_actions";

    private static final AtomicInteger sPostCount = new AtomicInteger();

    private static String sLastMessage;

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session mSession;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mSession = session;
        mGraphPath = graphPath;
        mParameters = parameters != null ? parameters : new Bundle();
        mHttpMethod = httpMethod;
        mCallback = callback;
    }

    Callback getCallback() {
        return mCallback;
    }

    /** Answers as the service would: the new post's id, or an error telling what was wrong. */
    Response executeAndWait() {
        if (mSession == null || !mSession.isOpened()) {
            return error(401, 190, "No open session", FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION);
        }
        if (!"me/feed".equals(mGraphPath) || mHttpMethod != HttpMethod.POST) {
            return error(400, 100, "Unsupported request: " + mHttpMethod + " " + mGraphPath, FacebookRequestError.Category.BAD_REQUEST);
        }
        if (!mSession.getPermissions().contains(PUBLISH_PERMISSION)) {
            return error(403, 200, "Posting needs the " + PUBLISH_PERMISSION + " permission", FacebookRequestError.Category.PERMISSION);
        }
        if (TextUtils.isEmpty(mParameters.getString("message"))) {
            return error(400, 100, "The message is empty", FacebookRequestError.Category.BAD_REQUEST);
        }
        synchronized (Request.class) {
            if (mParameters.getString("message").equals(sLastMessage)) {
                return error(400, 506, "Duplicate status message", FacebookRequestError.Category.BAD_REQUEST);
            }
            sLastMessage = mParameters.getString("message");
        }
        Map<String, Object> post = new HashMap<String, Object>();
        post.put("id", "me_" + sPostCount.incrementAndGet());
        return new Response(new GraphObject(post), null);
    }

    private static Response error(int status, int code, String message, FacebookRequestError.Category category) {
        return new Response(null, new FacebookRequestError(status, code, message, category));
    }
}
