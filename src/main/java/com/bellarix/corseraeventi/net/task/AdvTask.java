package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.model.AdvModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Fetches an advert feed using the base-URL-concatenating constructor and hands both the parsed
 * AdvModel and the raw text to the listener.
 */
public class AdvTask extends GetServiceTask {
	public final static String TAG = AdvTask.class.getSimpleName();
	
	public AdvTask(NetworkServiceListener listener, String endPoint) {
		super(listener, endPoint);
	}

	
	@Override
	public void manageResponse(HttpResponse response) {
		int statusCode = response.getStatusLine().getStatusCode();
		switch(statusCode) {
		case HttpStatus.SC_OK:
			try {
				InputStream contentStream = response.getEntity().getContent();
				byte[] raw = loadAll(contentStream);
				// The raw bytes are turned into a String with the platform default charset; the
				// model itself is parsed from a separate stream over the same bytes.
				String modelAsString = new String(raw);
				AdvModel model  = (AdvModel) parseModel(AdvModel.class, new ByteArrayInputStream(raw));
				if (!NetworkService.getInstance().isShutdown())
					mListener.advDownloaded(model, modelAsString);
			} catch (Exception ex) {
				if (!NetworkService.getInstance().isShutdown())
					mListener.generalError(ex);
			}
			break;
		// Any status other than 200 is reported as a generalError with that code; callbacks are
		// skipped once the network service is shut down.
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
