/*
 * Downloads the share document, parses it as a ShareModel and hands both the model and the raw
 * body text to shareDownloaded. A non-200 status goes to generalError as the status code. A read
 * or parse failure goes to generalError as the exception. Listener calls are skipped once
 * NetworkService reports shutdown.
 */
package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.model.ShareModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;

public class ShareTask extends GetServiceTask {

    public static final String TAG = ShareTask.class.getSimpleName();

    public ShareTask(NetworkServiceListener listener, String endPoint) {
        // Uses GetServiceTask's two-argument constructor, like SettingsTask, rather than passing
        // false explicitly.
        super(listener, endPoint);
    }

    @Override
    public String buildQuery() {
        return null;
    }

    @Override
    public void manageResponse(HttpResponse response) {
        int statusCode = response.getStatusLine().getStatusCode();
        switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                try {
                    byte[] raw = loadAll(response.getEntity().getContent());
                    // The body is decoded with the platform default charset before parsing, so the
                    // listener gets the text exactly as the server sent it.
                    String shareAsString = new String(raw);

                    ShareModel model = (ShareModel) parseModel(ShareModel.class, new ByteArrayInputStream(raw));
                    if (!NetworkService.getInstance().isShutdown()) {
                        mListener.shareDownloaded(model, shareAsString);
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
