/*
 * Downloads the culture news list from a full URL given by the caller, parses it as a
 * NewsCultureModel and hands it to newsCultureDownloaded. A non-200 status is reported to
 * generalError as the status code. A failure while reading or parsing is reported to generalError
 * as the exception. No listener call is made once NetworkService reports shutdown.
 */
package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.model.NewsCultureModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;

public class NewsCultureTask extends GetServiceTask {

    private static final String TAG = NewsCultureTask.class.getSimpleName();

    public NewsCultureTask(NetworkServiceListener listener, String endPoint) {
        super(listener, endPoint, false);
    }

    @Override
    public String buildQuery() {
        // Returns null, so no query is added by this task.
        return null;
    }

    @Override
    public void manageResponse(HttpResponse response) {
        Utils.debug(TAG, "manageResponse()");
        int statusCode = response.getStatusLine().getStatusCode();
        Utils.debug(TAG, "status code:" + statusCode);
        switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                try {
                    byte[] raw = loadAll(response.getEntity().getContent());
                    NewsCultureModel model = (NewsCultureModel) parseModel(
                            NewsCultureModel.class, new ByteArrayInputStream(raw));

                    // The shutdown check runs after the body is read and parsed, so the work is
                    // done but the result is discarded when the service is shutting down.
                    if (!NetworkService.getInstance().isShutdown()) {
                        mListener.newsCultureDownloaded(model);
                    }
                } catch (Exception e) {
                    if (!NetworkService.getInstance().isShutdown()) {
                        mListener.generalError(e);
                    }
                }
                break;
            default:
                if (!NetworkService.getInstance().isShutdown()) {
                    mListener.generalError(statusCode);
                }
                break;
        }
    }

}
