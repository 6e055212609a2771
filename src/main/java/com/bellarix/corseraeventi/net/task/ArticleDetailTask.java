/*
 * Fetches one article by id, parses it into an ArticleDetailModel and passes it to the listener
 * together with the id it asked for. Only status 200 yields a model; any other status, or a parse
 * failure, becomes a generalError unless the network service is shut down.
 */
package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.model.ArticleDetailModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class ArticleDetailTask extends GetServiceTask {
    private static final String TAG = ArticleDetailTask.class.getSimpleName();
	private String mArticleId;

	public ArticleDetailTask(NetworkServiceListener listener, String endPoint, String articleId) {
		// The endpoint is built by plain concatenation, so endPoint "…/articles/" with id "42"
		// gives "…/articles/42.xml"; the caller must supply any trailing slash, and false is
		// passed as concatenateWithBaseUrl.
		super(listener, endPoint + articleId + ".xml", false);
		mArticleId = articleId;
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
				ArticleDetailModel model  = (ArticleDetailModel) parseModel(ArticleDetailModel.class, new ByteArrayInputStream(raw));
				// The id is passed back so the listener can match this result to its request when
				// several are in flight.
				if (!NetworkService.getInstance().isShutdown())
					mListener.articleDetailDownloaded(model, mArticleId);
			} catch (Exception exception) {
				if (!NetworkService.getInstance().isShutdown())
					mListener.generalError(exception);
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
