package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.model.CheckSubscriptionModel;
import com.bellarix.corseraeventi.model.ErrorModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Asks the server for a user's subscription status using user, device and app ids sent as query
 * parameters. A 200 body is parsed into a CheckSubscriptionModel; other statuses with a body are
 * parsed as an ErrorModel so the listener gets the server's message and reason.
 */
public class CheckSubscriptionTask extends GetServiceTask {
	private static final String TAG = CheckSubscriptionTask.class.getSimpleName();
	private String mUserId;
	private String mUdid;
	private String mAppid;
	
	public CheckSubscriptionTask(NetworkServiceListener listener, String endPoint, String userid, String udid, String appid) {
		super(listener, endPoint, false);
		mUserId = userid;
		mUdid = udid;
		mAppid = appid;
	}
	
	
	@Override
	public void manageResponse(HttpResponse response) {
		Utils.debug(TAG, "manageResponse()");
		int statusCode = response.getStatusLine().getStatusCode();
		Utils.debug(TAG, "status code:" + statusCode);
		switch(statusCode) {
		case HttpStatus.SC_OK:
			try {
				InputStream contentStream = response.getEntity().getContent();
				byte[] raw = loadAll(contentStream);
				// The raw body is logged before parsing, so a malformed response can still be
				// inspected.
				Utils.debug(TAG, new String(raw));
				CheckSubscriptionModel model  = (CheckSubscriptionModel) parseModel(CheckSubscriptionModel.class, new ByteArrayInputStream(raw));
				if (!NetworkService.getInstance().isShutdown())
					mListener.subscriptionsInfoDownloaded(model);
			} catch (Exception exception) {
				if (!NetworkService.getInstance().isShutdown())
					mListener.generalError(exception);
			}
			break;
		default:
			// When the error response has a body, its message and reason are passed to
			// subscriptionsInfoFailed; if that body cannot be parsed, the exception goes to
			// generalError instead.
			if (response != null && response.getEntity() != null) {
				try {
					InputStream reasonStream = response.getEntity().getContent();
					byte[] reasonRaw = loadAll(reasonStream);
					Utils.debug(TAG, new String(reasonRaw));
					ErrorModel errorModel = (ErrorModel) parseModel(ErrorModel.class, new ByteArrayInputStream(reasonRaw));
					if (!NetworkService.getInstance().isShutdown())
						mListener.subscriptionsInfoFailed(errorModel.getMessage(), errorModel.getReason());
				} catch (Exception e) {
					Utils.debugException(e);
					if (!NetworkService.getInstance().isShutdown())
						mListener.generalError(e);
				}
			} else {
				mListener.generalError(statusCode);
			}
		}
	}
	

	@Override
	public String buildQuery() {
		/* This task produces a query like the following:
		 * userid=<userid>&udid=<udid>&appid=<appid>
		 */
		StringBuilder sb = new StringBuilder();
		// Values are appended without URL encoding; GetServiceTask.run then passes the URL to new
		// URI, which throws on characters such as spaces, and that exception reaches generalError.
		sb.append("userid").append("=").append(mUserId).append("&");
		sb.append("udid").append("=").append(mUdid).append("&");
		sb.append("appid").append("=").append(mAppid);
		return sb.toString();
	}
}
