// Stand-in for the Facebook SDK 3.x GraphObject: the properties the stand-in graph service
// answers with.
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

public class GraphObject {
    private final Map<String, Object> mProperties;

    public GraphObject(Map<String, Object> properties) {
        mProperties = new HashMap<String, Object>(properties);
    }

    public Object getProperty(String name) {
        return mProperties.get(name);
    }
}
