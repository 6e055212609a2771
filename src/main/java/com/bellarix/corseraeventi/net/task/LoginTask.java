/*
 * Posts a username, password and application id as a UTF-8 form body to an endpoint the caller
 * gives as a full URL, then turns the reply into a login outcome. PostServiceTask.run drives the
 * order: buildRequestEntity supplies the body before sending, and manageResponse handles the reply
 * afterwards. A 200 reply is parsed as a LoginSuccessModel and passed to loginPerformed. Any other
 * status is parsed as an ErrorModel, whose message and reason go to loginFailed. A failure while
 * reading or parsing either body becomes a general error, and nothing is delivered once
 * NetworkService reports shutdown.
 */
package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.constant.Constants;
import com.bellarix.corseraeventi.model.ErrorModel;
import com.bellarix.corseraeventi.model.LoginSuccessModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class LoginTask extends PostServiceTask {

    private static final String TAG = LoginTask.class.getSimpleName();

    private String mUsername;
    private String mPassword;
    private String mAppId;

    public LoginTask(NetworkServiceListener listener, String apiEndpoint, String username, String password, String appid) {
        // With false, buildEndpointUrl uses apiEndpoint as it stands, without the base URL in
        // front.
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
                    // The whole reply body is written to the debug log before parsing; new String
                    // decodes it with the platform default charset.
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
                // A non-200 status is not reported as a bare status code here, unlike the GET
                // tasks. The body is parsed instead, so the server's message and reason reach
                // loginFailed. If that body is empty or does not map to ErrorModel, the parse
                // throws and generalError(e) is called instead.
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
    public HttpEntity buildRequestEntity() throws UnsupportedEncodingException {
        // Sent as a form-encoded POST body, so the credentials stay out of the URL and its log.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(Constants.PARAM_USERNAME, mUsername));
        params.add(new BasicNameValuePair(Constants.PARAM_PASSWORD, mPassword));
        params.add(new BasicNameValuePair(Constants.PARAM_APP_ID, mAppId));
        // Each pair is URL-encoded in UTF-8, so a username of "a b" goes out as "a+b".
        // PostServiceTask.run attaches this entity to the request.
        return new UrlEncodedFormEntity(params, "UTF-8");
    }

}
