package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.model.ErrorModel;
import com.bellarix.corseraeventi.model.LoginSuccessModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;

public class LoginTask extends GetServiceTask {

    private static final String TAG = LoginTask.class.getSimpleName();

    private String mUsername;
    private String mPassword;
    private String mAppId;

    public LoginTask(NetworkServiceListener listener, String apiEndpoint, String username, String password, String appid) {
        super(listener, apiEndpoint, false);
        this.mUsername = username;
        this.mPassword = password;
        this.mAppId = appid;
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
                    Utils.debug(TAG, new String(raw));
                    LoginSuccessModel successModel = (LoginSuccessModel) parseModel(
                            LoginSuccessModel.class, new ByteArrayInputStream(raw));
                    if (!NetworkService.getInstance().isShutdown()) {
                        mListener.loginPerformed(successModel);
                    }
                } catch (Exception e) {
                    if (!NetworkService.getInstance().isShutdown()) {
                        mListener.generalError(e);
                    }
                }
                break;
            default:
                try {
                    byte[] raw = loadAll(response.getEntity().getContent());
                    Utils.debug(TAG, new String(raw));
                    ErrorModel errorModel = (ErrorModel) parseModel(
                            ErrorModel.class, new ByteArrayInputStream(raw));
                    if (!NetworkService.getInstance().isShutdown()) {
                        mListener.loginFailed(errorModel.getMessage(), errorModel.getReason());
                    }
                } catch (Exception e) {
                    if (!NetworkService.getInstance().isShutdown()) {
                        mListener.generalError(e);
                    }
                }
                break;
        }


    }

    @Override
    public String buildQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("username").append("=").append(mUsername).append("&");
        sb.append("password").append("=").append(mPassword).append("&");
        sb.append("appid").append("=").append(mAppId);
        return sb.toString();
    }

}
