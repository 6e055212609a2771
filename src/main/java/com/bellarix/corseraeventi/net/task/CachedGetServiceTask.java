/*
 * Base for GET tasks that can reuse a file cache. run builds the URL, sends If-Modified-Since when
 * the cache holds a date for that URL, and makes up to three attempts until it gets 200 or 304. A
 * 304 reads the body from the cache, a 200 reads it from the response and stores it, and the bytes
 * then go to the subclass's manageResponse. When no body can be obtained, the listener gets a
 * NullStreamException.
 */
package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.exception.NullStreamException;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.CacheUtils;
import com.bellarix.corseraeventi.util.Utils;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class CachedGetServiceTask extends NetworkTask {	
	public static final String TAG = CachedGetServiceTask.class.getSimpleName();
	/**
	 * Total number of request attempts, not retries after the first.
	 */
	private static final int GET_ATTEMPT_COUNT = 3;

	private String mCachePath;
	private Date mLastModified;
	
	/**
	 * Constructor
	 * 
	 * @param listener
	 * @param apiEndpoint
	 * @param cachePath 
	 */
	public CachedGetServiceTask(NetworkServiceListener listener, String apiEndpoint, String cachePath) {
		this(listener, apiEndpoint, true, cachePath);
	}
	
	public CachedGetServiceTask(NetworkServiceListener listener, String apiEndpoint, boolean concatenateWithBaseUrl, String cachePath) {
		super(listener, apiEndpoint, concatenateWithBaseUrl);
		mCachePath = cachePath;
	}
	
	/**
	 * 
	 * @return the parameters to append to the url
	 */
	public abstract String buildQuery();
	
	public abstract void manageResponse(byte[] content);
	
	@Override
	public void run() {
		try {
			String url = buildEndpointUrl();
			
			String query = buildQuery();
			if (Utils.isNotNullOrEmpty(query))
				url += "?" + query;
			
			InputStream contentStream = null;
			int httpStatusCode = 0;
			
			// Cache reads and writes are attempted only when the cache path exists and is
			// writable.
			File fcache = mCachePath != null ? new File(mCachePath) : null;
			if (fcache != null && fcache.exists() && fcache.canWrite()) {
				// This early read from cache happens only when mLastModified is non-null;
				// otherwise contentStream stays null and the network path below runs.
				if (mLastModified != null && mCachePath != null) {
			    	contentStream = CacheUtils.loadFromCache(mCachePath, url, mLastModified);
				}
			}
				
		    if (contentStream == null) {
	            HttpClient client = new DefaultHttpClient();
		    	HttpGet request = new HttpGet(url);   
		    	HttpResponse response  = null;
		    	
		    	Date localLastModified = null;
		    	if (mCachePath != null) {
		    		if (fcache.exists() && fcache.canWrite())
		    			localLastModified = CacheUtils.getLastModifed(mCachePath, CacheUtils.pathFromURL(url));
		    	}
		    	
		    	// Try to check if the cache file is still updated.
		    	if (localLastModified != null) {
			    	// HTTP dates use English day and month names in GMT, hence Locale.US and the
			    	// GMT time zone, e.g. "Tue, 03 Jun 2014 10:00:00 GMT".
			    	SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
			    	sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			    	
			    	String lms = sdf.format(localLastModified);
			    	request.setHeader("If-Modified-Since", lms);
		    	}
		    	
		    	boolean connectHasException, connectHasWrongStatus;
		    	int retry = GET_ATTEMPT_COUNT;
		    	
		        // retry goes down on every attempt: an exception (3→2), then a 500 (2→1), then a
		        // 200 (1→0) ends with success; three failures leave successful false and
		        // contentStream null.
		        do {
		        	connectHasException = false;
		        	connectHasWrongStatus = false;
		            try {
		            	response = client.execute(request);
		            	httpStatusCode = response.getStatusLine().getStatusCode();
		    			--retry;
			            connectHasWrongStatus = httpStatusCode != HttpStatus.SC_OK && httpStatusCode != HttpStatus.SC_NOT_MODIFIED;
		            } catch (Exception e) {
		    			--retry;
		            	connectHasException = true;
		            } 
		        } while ((connectHasException || connectHasWrongStatus) && retry > 0);
		        
		        // Depends on the flags from the last attempt only, so earlier failures do not
		        // matter once a later attempt succeeds.
		        boolean successful = !connectHasWrongStatus && !connectHasException;
		        if (successful) {
		        	// Check if the response is not modified
		        	if (mCachePath != null && httpStatusCode == HttpStatus.SC_NOT_MODIFIED) {
		    	    	contentStream = CacheUtils.loadFromCache(mCachePath, url, null);
		        	} else {
		        		// Otherwise read the new content from the response
	    				contentStream = response.getEntity().getContent();
		        	}
		        }
		    }
		    
		    if (contentStream != null) {
	        	byte[] bContent = loadAll(contentStream);
	        	String content = new String(bContent);
	        	// Only a fresh 200 body is stored, so a 304 served from the cache is not
	        	// rewritten.
	        	if (mCachePath != null && httpStatusCode == HttpStatus.SC_OK) {
	        		Utils.debug(TAG, "storing to cache EventsGuide feed");
    	    		CacheUtils.storeToCache(mCachePath, url, content);
	        	}
	        	
				if (!NetworkService.getInstance().isShutdown())
					manageResponse(bContent);
		    } else {
		    	if (!NetworkService.getInstance().isShutdown())
		    		mListener.generalError(new NullStreamException());
		    }
		} catch (Exception ex) {
			mListener.generalError(ex);
		}
    	Utils.debug(TAG, "closing run()");
	}
}
