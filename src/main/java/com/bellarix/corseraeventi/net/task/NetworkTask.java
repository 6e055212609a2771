/*
 * Base for the app's HTTP tasks: each instance is a Runnable holding the listener for results, the
 * endpoint to call and its own DefaultHttpClient with 60-second connect and read timeouts.
 * Subclasses send the request, then call loadAll to buffer the whole response body and parseModel
 * to turn that XML into an XmlContent model of the class they ask for. The base URL and the cookie
 * store are static fields, so a single value of each is shared by every task in the process.
 */
package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.model.XmlContent;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.EnvironmentSwitch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.Strategy;
import org.simpleframework.xml.strategy.TreeStrategy;
import org.simpleframework.xml.strategy.Type;
import org.simpleframework.xml.strategy.Value;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.NodeMap;
import org.simpleframework.xml.stream.OutputNode;

public abstract class NetworkTask implements Runnable {

    protected static final int TIMEOUT_CONNECT = 60000;
    protected static final int TIMEOUT_READ = 60000;
    /**
     * Caps each read in loadAll at 16 * 1024 = 16384 bytes; it does not limit the total body size.
     */
    protected static final int BUFFER_SIZE = 16 * 1024;

    protected static final String mBaseUrl = EnvironmentSwitch.getBaseUrl();
    protected static String _userAgent;
    /**
     * Static, so one BasicCookieStore is shared by all tasks and threads.
     */
    protected static final CookieStore COOKIE_STORE = new BasicCookieStore();

    protected NetworkServiceListener mListener;
    protected DefaultHttpClient mHttpClient;
    protected boolean mConcatenateWithBaseUrl;
    protected String mApiEndpoint;

    public NetworkTask(NetworkServiceListener listener, String apiEndpoint, boolean concatenateWithBaseUrl) {
        super();
        // The listener is checked before anything else, so a task can never exist without
        // somewhere to send results. A null listener makes the constructor throw a
        // RuntimeException.
        checkListener(listener);
        this.mListener = listener;
        this.mApiEndpoint = apiEndpoint;
        this.mConcatenateWithBaseUrl = concatenateWithBaseUrl;
        mHttpClient = new DefaultHttpClient();
        HttpParams params = mHttpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_READ);
    }

    /**
     * Reads until read returns -1 and returns every byte received. A 40000-byte body needs at
     * least three reads, since each read fills at most 16384 bytes. An empty body yields an empty
     * array, and the stream is left open for the caller.
     */
    protected byte[] loadAll(InputStream is) throws IOException {
        ByteArrayOutputStream byteBuffer =
                new ByteArrayOutputStream();

        byte[] buffer = new byte[BUFFER_SIZE];
        int bytesRead = 0;

        while ((bytesRead = is.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, bytesRead);
        }

        return byteBuffer.toByteArray();
    }

    private void checkListener(NetworkServiceListener listener) {
        if (listener == null) {
            throw new RuntimeException("NetworkServiceListener cannot be null!");
        }
    }

    protected String buildEndpointUrl() {
        // When the flag is set, the endpoint is joined to mBaseUrl by plain string concatenation,
        // so any separating slash must already be in one of the two. When the flag is clear, the
        // endpoint must be a full URL.
        return mConcatenateWithBaseUrl ? mBaseUrl + mApiEndpoint : mApiEndpoint;
    }

    /**
     * Deserializes the stream into theClass with Simple XML, using a TreeStrategy wrapped by a
     * type check, and the caller casts the result. Any XML or mapping error is thrown to the
     * caller.
     */
    protected XmlContent parseModel(Class<? extends XmlContent> theClass, InputStream is) throws Exception {

        // tree strategy with the class and length attribute names used in the XML
        final Strategy tree = new TreeStrategy("myclass", "mylenght");
        // only types compatible with the declared field or element type are accepted
        Strategy strategy = new Strategy() {
            public Value read(Type type, NodeMap<InputNode> node, Map map) throws Exception {
                Value value = tree.read(type, node, map);
                if (value != null) {
                    Class<?> expect = type.getType();
                    // For an array field the element type is checked, not the array type. A
                    // declared String[] field therefore accepts only elements of String or its
                    // subclasses.
                    if (expect.isArray()) {
                        expect = expect.getComponentType();
                    }
                    Class<?> actual = value.getType();
                    if (actual != null && !expect.isAssignableFrom(actual)) {
                        // One incompatible class named in the XML stops the whole read with this
                        // exception.
                        throw new PersistenceException("Type %s is not compatible with %s", actual, expect);
                    }
                }
                return value;
            }

            public boolean write(Type type, Object value, NodeMap<OutputNode> node, Map map) throws Exception {
                // Writing goes to the tree strategy unchanged; the type check applies only to
                // reads.
                return tree.write(type, value, node, map);
            }
        };
        Persister persister = new Persister(strategy);

        return persister.read(theClass, is);
    }

}
