/*
 * Base for plain GET tasks. run builds the endpoint URL, appends the optional query, adds any
 * extra headers, executes the request with the shared client and hands the raw response to the
 * subclass's manageResponse. Exceptions thrown anywhere in that sequence are printed and sent to
 * generalError.
 */
package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.net.URI;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public abstract class GetServiceTask extends NetworkTask {
	private static final String TAG = GetServiceTask.class.getSimpleName();
	
	/**
	 * Constructor
	 * 
	 * @param listener
	 * @param apiEndpoint
	 */
	public GetServiceTask(NetworkServiceListener listener, String apiEndpoint) {
		this(listener, apiEndpoint, true);
	}
	
	public GetServiceTask(NetworkServiceListener listener, String apiEndpoint, boolean concatenateWithBaseUrl) {
		super(listener, apiEndpoint, concatenateWithBaseUrl);
	}
	
	
	/**
	 * 
	 * @return the parameters to append to the url
	 */
	public abstract String buildQuery();
	
	
	public abstract void manageResponse(HttpResponse response);
	
	
	/**
	 * 
	 * @return a list with extra headers to attach to the request
	 */
	public List<Header> buildExtraHeader() {
		// null means no extra headers; subclasses override this to add them.
		return null;
	}
	
	@Override
	public void run() {
		try {
			String url = buildEndpointUrl();
			
			String query = buildQuery();
			if (Utils.isNotNullOrEmpty(query))
				url += "?" + query;
			
			// Parsing through URI fails on malformed URLs before any request is sent.
			url = new URI(url).toString();
			
			Utils.debug(TAG, "connecting to mainUrl: " + url);
			HttpGet request = new HttpGet(url);
			
			List<Header> headers = buildExtraHeader();
			if(headers != null) {
				for (Header header : headers) {
					// setHeader replaces an earlier header with the same name, so with duplicate
					// names in the list the last one wins.
					request.setHeader(header);
				}
			}
			
	    	Utils.debug(TAG, "Getting " + url);
			HttpResponse response  = mHttpClient.execute(request);
	    	manageResponse(response);
	    	// Runs after manageResponse has read the body, to release the rest of the entity's
	    	// content.
	    	response.getEntity().consumeContent();
		} catch (Exception ex) {
			ex.printStackTrace();
			if (!NetworkService.getInstance().isShutdown())
				mListener.generalError(ex);
		}
	}
}
