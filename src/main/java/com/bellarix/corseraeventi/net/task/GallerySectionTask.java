package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.model.GallerySectionModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Fetches a gallery section from an endpoint used as given (false is passed as
 * concatenateWithBaseUrl) and parses the body into a GallerySectionModel.
 */
public class GallerySectionTask extends GetServiceTask {
	private static final String TAG = GallerySectionTask.class.getSimpleName();

	public GallerySectionTask(NetworkServiceListener listener, String endPoint) {
		super(listener, endPoint, false);
	}
	
	
	@Override
	public void manageResponse(HttpResponse response) {
		Utils.debug(TAG, "manageResponse()");
		// Only 200 yields a model; any other status becomes a generalError with that code.
		int statusCode = response.getStatusLine().getStatusCode();
		Utils.debug(TAG, "status code:" + statusCode);
		switch(statusCode) {
		case HttpStatus.SC_OK:
			try {
				InputStream contentStream = response.getEntity().getContent();
				// A failure while reading or parsing goes to generalError; every callback is
				// skipped once the network service is shut down.
				byte[] raw = loadAll(contentStream);
				GallerySectionModel model  = (GallerySectionModel) parseModel(GallerySectionModel.class, new ByteArrayInputStream(raw));
				if (!NetworkService.getInstance().isShutdown())
					mListener.gallerySectionDownloaded(model);
			} catch (Exception ex) {
				if (!NetworkService.getInstance().isShutdown())
					mListener.generalError(ex);
			}
			break;
		default:
			if (!NetworkService.getInstance().isShutdown())
				mListener.generalError(statusCode);
		}
	}
	

	@Override
	public String buildQuery() {
		return null;
	}
}
