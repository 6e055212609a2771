// Stand-in for the Facebook SDK 3.x FacebookRequestError: why the stand-in graph service refused
// a Request.
package com.facebook;

public class FacebookRequestError {

    public enum Category {
        AUTHENTICATION_REOPEN_SESSION,
        PERMISSION,
        BAD_REQUEST
    }

    private final int mRequestStatusCode;
    private final int mErrorCode;
    private final String mErrorMessage;
    private final Category mCategory;

    FacebookRequestError(int requestStatusCode, int errorCode, String errorMessage, Category category) {
        mRequestStatusCode = requestStatusCode;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        mCategory = category;
    }

    public int getRequestStatusCode() {
        return mRequestStatusCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public Category getCategory() {
        return mCategory;
    }

    /** The stand-in has no message resources for the user to act on, so there is never one: 0. */
    public int getUserActionMessageId() {
        return 0;
    }
}
