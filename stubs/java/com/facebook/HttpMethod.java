// Stand-in for the Facebook SDK 3.x HttpMethod: the method of a stand-in graph Request.
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
