/*
 * Performs an HTTP POST on behalf of a subclass and passes the reply back to it. run builds the
 * URL with buildEndpointUrl, sets any headers from buildExtraHeader and attaches the entity from
 * buildRequestEntity. It then executes the request on the task's own client, hands the response to
 * manageResponse and finally consumes what is left of the body. Subclasses supply the entity and
 * the response handling, and a failure while building or sending is reported to generalError
 * unless NetworkService is shut down.
 */
package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public abstract class PostServiceTask extends NetworkTask {

	public static final String TAG = PostServiceTask.class.getSimpleName();

	protected String mApiEndpoint;
	protected boolean mConcatenateWithBaseUrl;

	public PostServiceTask(NetworkServiceListener listener, String apiEndpoint) {
		// This constructor sets the flag to true, so apiEndpoint is appended to the base URL.
		this(listener, apiEndpoint, true);
	}

	public PostServiceTask(NetworkServiceListener listener, String apiEndpoint, boolean concatenateWithBaseUrl) {
		super(listener, apiEndpoint, concatenateWithBaseUrl);
	}

	@Override
	public void run() {
		try {
			String url = buildEndpointUrl();
			HttpPost request = new HttpPost(url);

			List<Header> headerList = buildExtraHeader();
			if (null != headerList) {
				for (Header h : headerList) {
					// setHeader replaces any earlier header with the same name, so when two
					// entries share a name only the last one is sent.
					request.setHeader(h);
				}
			}

			HttpEntity requestEntity = buildRequestEntity();
			// A null entity sends the POST without a body.
			if (null != requestEntity) {
				request.setEntity(requestEntity);
			}

			Utils.debug(TAG, "Posting to " + url);
			HttpResponse response = mHttpClient.execute(request);
			manageResponse(response);
			try {
				// Runs after manageResponse so any unread content is released even if the handler
				// read nothing. A failure here, including a reply with no entity, is only logged,
				// since the response has already been handled.
				response.getEntity().consumeContent();
			} catch (Exception e) {
				Utils.debugException(e);
			}
		} catch (Exception e) {
			// Catches failures from building the entity and from execute, such as a connect or
			// read timeout.
			if (!NetworkService.getInstance().isShutdown()) {
				mListener.generalError(e);
			}
		}
	}

	public List<Header> buildExtraHeader() {
		// Returning null adds no extra headers; a subclass can override this to supply some.
		return null;
	}

	public abstract HttpEntity buildRequestEntity() throws UnsupportedEncodingException;

	public abstract void manageResponse(HttpResponse response);
}
