/*
 * Downloads the video gallery from a full URL given by the caller and parses it as a
 * SectionListModel, the same model used for the section list. It delivers the result through
 * sectionListDownloaded. A non-200 status goes to generalError as the status code. A read or parse
 * failure goes to generalError as the exception. Callbacks are skipped once NetworkService reports
 * shutdown.
 */
package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.model.SectionListModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;

public class VideoGalleryTask extends GetServiceTask {

    public static final String TAG = VideoGalleryTask.class.getSimpleName();

    public VideoGalleryTask(NetworkServiceListener listener, String endPoint) {
        super(listener, endPoint, false);
    }

    @Override
    public String buildQuery() {
        // Returns null, so no query parameters come from this task.
        return null;
    }

    @Override
    public void manageResponse(HttpResponse response) {
        int statusCode = response.getStatusLine().getStatusCode();
        switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                try {
                    byte[] raw = loadAll(response.getEntity().getContent());
                    SectionListModel model = (SectionListModel) parseModel(SectionListModel.class, new ByteArrayInputStream(raw));

                    if (!NetworkService.getInstance().isShutdown()) {
                        // This is the same callback SectionListTask uses, so the listener receives
                        // gallery and section lists through one method.
                        mListener.sectionListDownloaded(model);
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
