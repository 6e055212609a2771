package com.bellarix.corseraeventi.manager;

import com.bellarix.corseraeventi.bean.LoginData;
import com.bellarix.corseraeventi.constant.Constants;
import com.bellarix.corseraeventi.model.LoginSuccessModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Si occupa del salvataggio delle informazioni dell'utente quando effettua il login
 * e del controllo per vedere se il token è scaduto
 */
public class LoginManager {
    private static final String TAG = LoginManager.class.getSimpleName();

    /**
     * Created lazily on first getInstance. All callers share this one instance.
     */
    private static LoginManager _instance;

    /**
     * Set only while a re-login is running. Both login callbacks clear it.
     */
    private boolean isRefreshing = false;

    private LoginManager() {

    }

    public static LoginManager getInstance() {
        if (_instance == null) {
            _instance = new LoginManager();
        }
        return _instance;
    }

    public void refreshToken() {
        refreshToken(null);
    }

    /**
     * Interfaccia per gestire il callback per sapere se la login
     * ha avuto successo.
     */
    public interface OnTokenRefreshed {
        void onRefresh();
    }

    /**
     * The listener runs at once when the user is not logged in or the token is still valid. It
     * also runs at once when a refresh is already running, without waiting for that refresh to
     * finish.
     */
    public void refreshToken(final OnTokenRefreshed listener) {
        boolean isLoggedAndExpired = isLogged() && isLoginTokenExpired();

        /* La variabile isRefreshing evita di lanciare un nuovo refresh mentre ne è già in corso uno. */
        if (isLoggedAndExpired && !isRefreshing) {
            isRefreshing = true;

            Utils.debug(TAG, "refreshing token...");
            final LoginData loginData = SharedPreferencesManager.getInstance().getLoginPreference();

            NetworkServiceListener loginListener = new NetworkServiceListener() {
                @Override
                public void loginPerformed(LoginSuccessModel successModel) {
                    super.loginPerformed(successModel);

                    // Only the token value and expiry change in the stored data. Username and
                    // password are kept and the whole record is written back.
                    String newTokenExpireDate = successModel.getToken().getExpire();
                    loginData.setTokenExpireDate(newTokenExpireDate);
                    loginData.setTokenValue(successModel.getToken().getValue());

                    setLoginData(loginData);

                    Utils.debug(TAG, "token refreshed!");
                    Utils.debug(TAG, "new token expiredate: " + newTokenExpireDate);

                    if (listener != null) {
                        listener.onRefresh();
                    }

                    isRefreshing = false;
                }

                @Override
                public void loginFailed(String message, String reason) {
                    super.loginFailed(message, reason);
                    isRefreshing = false;
                }
            };

            // facciamo la login provando a riloggare l'utente con le vecchie credenziali
            NetworkService.getInstance().login(loginListener, loginData.getUsername(), loginData.getPassword(), Constants.APP_ID);
        } else {
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }

    /**
     * Setta i dati ricevuti dopo la login
     * 
     * @param loginData
     */
    public void setLoginData(LoginData loginData) {

        SharedPreferencesManager.getInstance().putLoginPreferences(loginData);
    }

    public void removeLoginData() {
        SharedPreferencesManager.getInstance().removeLoginPreference();
    }

    /**
     * Controlla se il token della login è scaduto o no
     * 
     * @return TRUE - token scaduto
     * @return FALSE - token valido
     */
    private boolean isLoginTokenExpired() {
        // Starts as expired, so an expiry date that fails to parse counts as expired and
        // refreshToken tries a new login.
        boolean isExpired = true;

        LoginData logindata = LoginManager.getInstance().getLoginData();

        try {
            // recupero la data di scadenza del token
            Date expDate = logindata.getTokenExpireDate();

            // creo un calendario a questa data
            Calendar expirationCal = Calendar.getInstance();
            expirationCal.setTime(expDate);

            // creo un calendario con la data di "adesso"
            Calendar nowCal = Calendar.getInstance();

            // controllo se la data "adesso" è minore alla data di scadenza token.
            // è maggiore o uguale? -> allora significa scaduto
            if (nowCal.compareTo(expirationCal) < 0) {
                isExpired = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isExpired;
    }

    /**
     * Controlla se l'utente è loggato
     */
    public boolean isLogged() {
        boolean logged = false;

        LoginData loginData = SharedPreferencesManager.getInstance().getLoginPreference();
        // Being logged in depends only on a non-empty runaid, not on whether the token is valid.
        if (Utils.isNotNullOrEmpty(loginData.getRunaid())) {
            logged = true;
        }

        return logged;
    }

    public LoginData getLoginData() {
        return SharedPreferencesManager.getInstance().getLoginPreference();
    }
}
