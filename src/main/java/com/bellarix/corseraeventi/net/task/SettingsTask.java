/*
 * Downloads the settings document, parses it as a SettingsModel, normalizes it and passes both the
 * model and the raw body text to settingsDownloaded. A non-200 status goes to generalError as the
 * status code. A read or parse failure goes to generalError as the exception. Listener calls stop
 * once NetworkService reports shutdown.
 */
package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.model.SettingsModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;

public class SettingsTask extends GetServiceTask {

    public static final String TAG = SettingsTask.class.getSimpleName();

    public SettingsTask(NetworkServiceListener listener, String endPoint) {
        // Uses GetServiceTask's two-argument constructor, while most tasks here pass false for the
        // concatenate flag explicitly.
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
                    // The text is decoded with the platform default charset and is kept exactly as
                    // received, before parsing. This lets the listener keep the original XML
                    // alongside the model.
                    String settingsAsString = new String(raw);

                    SettingsModel model = (SettingsModel) parseModel(SettingsModel.class, new ByteArrayInputStream(raw));
                    // normalize runs before delivery, so only the adjusted model reaches the
                    // listener, while the raw string keeps the unnormalized text.
                    model.normalize();
                    if (!NetworkService.getInstance().isShutdown()) {
                        mListener.settingsDownloaded(model, settingsAsString);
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
