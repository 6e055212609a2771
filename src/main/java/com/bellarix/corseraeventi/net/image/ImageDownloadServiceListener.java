/*
 * Base listener for image downloads whose success callback does nothing and whose failure
 * callbacks only log, so callers override just the events they need.
 */
package com.bellarix.corseraeventi.net.image;

import com.bellarix.corseraeventi.util.Utils;

public class ImageDownloadServiceListener {
	private static final String TAG = ImageDownloadServiceListener.class.getSimpleName();
    public void downloadImagePerformed(String mainUrl, String localFilepath) {}
    public void downloadImageFailed(String mainUrl, int statusCode) {
    	Utils.debug(TAG, "downloadImageFailed with mainUrl: " + mainUrl + " and status code: " + statusCode);
    }
    
    public void downloadImageFailed(String mainUrl, Throwable t) {
    	Utils.debug(TAG, "downloadImageFailed with mainUrl: " + mainUrl);
    }
}
