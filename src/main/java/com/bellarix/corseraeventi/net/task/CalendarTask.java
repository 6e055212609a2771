package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.model.CalendarModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Fetches the calendar feed from an endpoint used as given (false is passed as
 * concatenateWithBaseUrl) and passes the parsed CalendarModel to the listener.
 */
public class CalendarTask extends GetServiceTask {
	public final static String TAG = CalendarTask.class.getSimpleName();
	
	public CalendarTask(NetworkServiceListener listener, String endPoint) {
		super(listener, endPoint, false);
	}

	
	@Override
	public void manageResponse(HttpResponse response) {
		int statusCode = response.getStatusLine().getStatusCode();
		switch(statusCode) {
		case HttpStatus.SC_OK:
			try {
				InputStream contentStream = response.getEntity().getContent();
				// The whole body is read into memory before parsing; a read or parse exception
				// goes to generalError.
				byte[] raw = loadAll(contentStream);
				CalendarModel model  = (CalendarModel) parseModel(CalendarModel.class, new ByteArrayInputStream(raw));
				if (!NetworkService.getInstance().isShutdown())
					mListener.calendarFeedDownloaded(model);
			} catch (Exception exception) {
				if (!NetworkService.getInstance().isShutdown())
					mListener.generalError(exception);
			}
			break;
		// Any status other than 200 becomes a generalError with that code, unless the network
		// service is shut down.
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
