// Stand-in for the Facebook SDK 3.x Response: the stand-in graph service's answer to a Request,
// a graph object or an error.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final GraphObject mGraphObject;
    private final FacebookRequestError mError;

    Response(GraphObject graphObject, FacebookRequestError error) {
        mGraphObject = graphObject;
        mError = error;
    }

    public FacebookRequestError getError() {
        return mError;
    }

    public GraphObject getGraphObject() {
        return mGraphObject;
    }
}
