/*
 * Fetches the startup configuration, parses the XML body into a ConfigRoot, normalizes its config
 * and passes it to initialConfigurationDownloaded. The query carries the application id and the
 * caller's version name. A non-200 status is reported to generalError as the bare status code. A
 * failure while reading or parsing is reported to generalError as the exception. Every listener
 * call is skipped once the shared NetworkService reports shutdown.
 */
package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.constant.Constants;
import com.bellarix.corseraeventi.model.ConfigRoot;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.EnvironmentSwitch;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;

public class InitialConfigurationTask extends GetServiceTask {

    public static final String TAG = InitialConfigurationTask.class.getSimpleName();
    /**
     * Resolved once when the class loads, so every instance targets the endpoint of the
     * environment selected at that moment.
     */
    private static final String END_POINT = EnvironmentSwitch.getStartupConfiguration();
    private String mVersionName;

    public InitialConfigurationTask(NetworkServiceListener listener, String versionName) {
        // Passing false makes buildEndpointUrl return END_POINT unchanged, so it must already be a
        // complete URL.
        super(listener, END_POINT, false);
        this.mVersionName = versionName;
    }

    @Override
    public void manageResponse(HttpResponse response) {
        int statusCode = response.getStatusLine().getStatusCode();
        switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                try {
                    byte[] raw = loadAll(response.getEntity().getContent());
                    ConfigRoot model = (ConfigRoot) parseModel(ConfigRoot.class,
                            new ByteArrayInputStream(raw));
                    // normalize runs before delivery, so the listener only ever sees the adjusted
                    // config. If getConfig returns null, the NullPointerException falls into the
                    // catch below and becomes a general error.
                    model.getConfig().normalize();
                    if (!NetworkService.getInstance().isShutdown()) {
                        mListener.initialConfigurationDownloaded(model);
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

    @Override
    public String buildQuery() {
        StringBuilder sb = new StringBuilder();
        // Builds "<app id param>=<app id>&<version param>=<version name>"; a version name of "3.0"
        // makes the string end in "=3.0". The version name is appended as given, and a null one
        // appears as the text "null".
        sb.append(Constants.PARAM_APP_ID).append("=").append(Constants.APP_ID).append("&");
        sb.append(Constants.PARAM_VERSION_NUMBER).append("=").append(mVersionName);
        return sb.toString();
    }

}
