/*
 * Downloads the article list of one section, parses it as an ArticleListModel and passes it,
 * together with the section id, to articleListDownloaded. The URL is built from the caller's
 * endpoint, the section id and ".xml". A non-200 status is reported to generalError as the status
 * code. A read or parse failure is reported to generalError as the exception. Nothing is reported
 * once NetworkService reports shutdown.
 */
package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.model.ArticleListModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;

public class SectionTask extends GetServiceTask {

    public static final String TAG = SectionTask.class.getSimpleName();

    private String mSectionId;

    public SectionTask(NetworkServiceListener listener, String endPoint, String sectionId) {
        super(listener, endPoint + sectionId + ".xml", false);
        this.mSectionId = sectionId;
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
                    ArticleListModel model = (ArticleListModel) parseModel(ArticleListModel.class, new ByteArrayInputStream(raw));

                    if (!NetworkService.getInstance().isShutdown()) {
                        // The section id goes along with the model because the parsed list alone
                        // is not tied to the section that was requested.
                        mListener.articleListDownloaded(model, mSectionId);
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
