/*
 * Shows the signed-in user's profile page. onCreateView inflates the layout and binds its rows.
 * onActivityCreated then wires click handlers, fills the subscription expiry and shows the owner's
 * full name, all from LoginManager's stored login data. The account-view row and the
 * activate-service row both ask LoginManager to refresh the token first, and read the user id and
 * token only inside the refresh callback. Logout clears the stored login and sends the user back
 * to the profile home.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.bean.LoginData;
import com.bellarix.corseraeventi.constant.Constants;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.manager.LoginManager;
import com.bellarix.corseraeventi.util.Utils;

/**
 * The content view, expiration-date text, activate-service, subscription and FAQ containers, and
 * mBridge are used here without being declared, so they are inherited from
 * BaseProfileCentralFragment.
 */
public class LoggedProfileHomeFragment extends BaseProfileCentralFragment {

	public static final String TAG = LoggedProfileHomeFragment.class.getSimpleName();
	private TextView mTextViewAccountOwner;
	private ViewGroup mContainerVisualizeAccount;
	private ViewGroup mContainerLogout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Binding happens here because onActivityCreated runs after onCreateView, and every setup
		// method there expects these fields to be set.
		mContentView = (ViewGroup)inflater.inflate(R.layout.fragment_logged_user_profile, container, false);
		mTextViewExpirationDate = (TextView)mContentView.findViewById(R.id.textView_expiration_date);
		mTextViewAccountOwner = (TextView)mContentView.findViewById(R.id.textView_account_owner);
		mContainerActivateService = (ViewGroup)mContentView.findViewById(R.id.activate_service_container);
		mContainerActiveSubscription = (ViewGroup)mContentView.findViewById(R.id.container_date_expiration);
		mContainerVisualizeAccount = (ViewGroup)mContentView.findViewById(R.id.container_account_visualization);
		mContainerFaq = (ViewGroup)mContentView.findViewById(R.id.container_faq);
		mContainerLogout = (ViewGroup)mContentView.findViewById(R.id.container_logout);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupContainers();
        // Reads the login data without a null check, so this fragment is only valid while a login
        // is stored.
        setupSubscriptionExpiration(LoginManager.getInstance().getLoginData().getRunaid());
		setUpOwnerAccount();
	}

	private void setupContainers() {
        setupVisualizeAccountContainer();
        setupLogoutContainer();
		setupFaqContainer();
		// The activate-service row is set up only once the refresh completes, using the id and
		// token read at that moment, so it never sees a token from before the refresh.
		LoginManager.getInstance().refreshToken(new LoginManager.OnTokenRefreshed() {
			
			@Override
			public void onRefresh() {
				LoginData loginData = LoginManager.getInstance().getLoginData();
				String userId = loginData.getRunaid();
				String token = loginData.getTokenValue();
                setupActivateServiceContainer(userId, token);

			}
		});
        // Runs synchronously, so it may finish before the refresh callback above has configured
        // the activate-service row.
        setupExpirationDateContainer();
	}
	
	private void setupLogoutContainer() {
		mContainerLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Utils.debug(TAG, "current fragment tag: " + mBridge.getCurrentFragment().getTag());
                // Login data is removed before the switch, so the profile home that is shown next
                // no longer finds a stored login.
                LoginManager.getInstance().removeLoginData();
				mBridge.switchToUserProfileHome();
			}
		});
	}
	
	private void setupVisualizeAccountContainer() {
		mContainerVisualizeAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (!Utils.isConnected(getActivity())) {
                    Utils.notifyConnectionError(getActivity());
                } else {
                    Utils.debug(TAG, "current fragment tag: " + mBridge.getCurrentFragment().getTag());
                    LoginManager.getInstance().refreshToken(new LoginManager.OnTokenRefreshed() {

                        @Override
                        public void onRefresh() {
                            LoginData loginData = LoginManager.getInstance().getLoginData();
                            // Builds base?userid=<id>&token=<token>&appid=<APP_ID>, where base is
                            // the "visualize_account" entry of the settings map. Values are
                            // appended as they are, and the URL is built only after the token
                            // refresh so it carries the refreshed token.
                            StringBuilder urlBuilder = new StringBuilder(DataManager.getInstance().getSettingsMap().get("visualize_account"));
                            urlBuilder.append("?");
                            urlBuilder.append("userid");
                            urlBuilder.append("=");
                            urlBuilder.append(loginData.getRunaid());
                            urlBuilder.append("&");
                            urlBuilder.append("token");
                            urlBuilder.append("=");
                            urlBuilder.append(loginData.getTokenValue());
                            urlBuilder.append("&");
                            urlBuilder.append("appid");
                            urlBuilder.append("=");
                            urlBuilder.append(Constants.APP_ID);
                            mBridge.switchToWebView(urlBuilder.toString());
                        }
                    });
                }
			}
		});
	}
	
	private void setUpOwnerAccount() {
		LoginData loginData = LoginManager.getInstance().getLoginData();
		// String.valueOf and StringBuilder.append both turn a null name or surname into the text
		// "null", so the label is never blank.
		mTextViewAccountOwner.setText(new StringBuilder(String.valueOf(loginData.getName())).append(" ").append(loginData.getSurname()).toString());
	}
	
}
