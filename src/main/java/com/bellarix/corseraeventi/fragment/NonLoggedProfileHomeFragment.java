/*
 * Shows the profile screen for a user who is not logged in. The screen has username and password
 * fields and tappable containers for login, registration, password recovery, FAQ, service
 * activation and subscription expiration. onCreateView inflates the layout, binds the views and
 * prefills the credentials from the fragment arguments. onActivityCreated then sets up the
 * subscription expiration and attaches every container listener. A login tap sends the typed
 * credentials through NetworkService and stores the returned session in LoginManager before the
 * bridge switches to the user profile home. Registration and recovery open web view URLs taken
 * from the DataManager settings map, and errors are shown as warning dialogs posted through
 * mHandler.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.bean.LoginData;
import com.bellarix.corseraeventi.constant.Constants;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.manager.LoginManager;
import com.bellarix.corseraeventi.model.LoginSuccessModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

public class NonLoggedProfileHomeFragment extends BaseProfileCentralFragment {
	
	/**
	 * Fragment tag used for logging purposes
	 */
	public static final String TAG = NonLoggedProfileHomeFragment.class.getSimpleName();
	
	/**
	 * Credential fields, read when the login container is tapped and prefilled from the arguments
	 * when both values are present.
	 */
	private EditText mEditTextUser, mEditTextPassword;
	/**
	 * Container for password recover action
	 */
	private ViewGroup mContainerRecoverPassword;
	/**
	 * Container for registration action
	 */
	private ViewGroup mContainerRegistration;
	/**
	 * Container for login action
	 */
	private ViewGroup mContainerLogin;
	/**
	 * Will be populated with the user passed in the fragment arguments (if any)
	 */
	private String mUserFromPreviousFragment;
	/**
	 * Will be populated with the password passed in the fragment arguments (if any)
	 */
	private String mPassFromPreviousFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Here we define the content view					 
		mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_non_logged_user_profile, container, false);
		// This field and the activate-service, active-subscription and FAQ containers are not
		// declared in this class; they are bound here, before onActivityCreated runs the setup
		// calls.
		mTextViewExpirationDate = (TextView) mContentView.findViewById(R.id.textView_expiration_date);
		mEditTextUser = (EditText) mContentView.findViewById(R.id.edit_text_user);
		mEditTextPassword = (EditText) mContentView.findViewById(R.id.edit_text_password);
		mContainerActivateService = (ViewGroup) mContentView.findViewById(R.id.activate_service_container);
		mContainerActiveSubscription = (ViewGroup) mContentView.findViewById(R.id.container_date_expiration);
		mContainerLogin = (ViewGroup) mContentView.findViewById(R.id.container_access_button);
		mContainerRegistration = (ViewGroup) mContentView.findViewById(R.id.container_registration);
		mContainerRecoverPassword = (ViewGroup) mContentView.findViewById(R.id.container_recover_password);
		mContainerFaq = (ViewGroup) mContentView.findViewById(R.id.container_faq);
		
		// Bundle.getString returns null for a missing key, so a bundle holding only "key_user"
		// leaves the password field null.
		Bundle args = this.getArguments();
		if (args != null) {
			mUserFromPreviousFragment = args.getString("key_user");
			mPassFromPreviousFragment = args.getString("key_pass");			
		}
		
    	// Prefilling needs both values; if only one came in, both fields keep whatever the layout
    	// defines.
    	if (mUserFromPreviousFragment != null && mPassFromPreviousFragment != null) {
    		mEditTextUser.setText(mUserFromPreviousFragment);
    		mEditTextPassword.setText(mPassFromPreviousFragment);
    	}
		
		return mContentView;
	}

	/**
	 * This method initializes listeners on the different containers of this fragment
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The device id is read here for setupSubscriptionExpiration, and setupContainers reads it
		// again on its own.
		String runaid = Utils.getDeviceID(getActivity());						
		
		setupSubscriptionExpiration(runaid);
		
		setupContainers();		
		
	}
		
	/**
	 * This method sets up the listeners on the different containers in this fragment:<br>
	 * recovery password, login, registration, expiration date activate service, faq<br>
	 */
	private void setupContainers() {
		setupRegistrationContainer();
		
		setupRecoverPasswordContainer();		
		
		setupLoginContainer();
		
		setupFaqContainer();	
		
		String runaId = Utils.getDeviceID(getActivity());
		// The activate-service setup gets the same device id with an empty string as its second
		// argument.
		setupActivateServiceContainer(runaId, "");
		
		setupExpirationDateContainer();
	}
	
	/**
	 * Sets up the container for password recovery
	 */
	private void setupRecoverPasswordContainer() {
		mContainerRecoverPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The logging runs before the connectivity check, so it happens on every tap,
				// online or not.
				Utils.debug(TAG, "current fragment tag: "
						+ mBridge.getCurrentFragment().getTag());
				
				// Connectivity is checked at click time. When offline, only the connection error
				// is shown and no URL is opened.
				if (!Utils.isConnected(getActivity())) {
					Utils.notifyConnectionError(getActivity());
				} else {
					// The URL is the value under the settings key "retrive_password", spelled that
					// way, cast to String; a missing key passes null on to switchToWebView.
					String retrievePassUrl = (String) DataManager.getInstance().getSettingsMap()
							.get("retrive_password");
					mBridge.switchToWebView(retrievePassUrl);
				}
			}
		});		
	}
	
	/**
	 * Sets up the container for registration action
	 */
	private void setupRegistrationContainer() {
		mContainerRegistration.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.debug(TAG, "current fragment tag: "
						+ mBridge.getCurrentFragment().getTag());
				
				if (!Utils.isConnected(getActivity())) {
					Utils.notifyConnectionError(getActivity());
				} else {
					// Same flow as password recovery, but reading the "create_account" settings
					// entry.
					String createAccountUrl = (String) DataManager.getInstance().getSettingsMap()
							.get("create_account");
					mBridge.switchToWebView(createAccountUrl);
				}
			}
		});		
	}
	
	/**
	 * Sets up the container for login action
	 */
	private void setupLoginContainer() {
		mContainerLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isConnected(getActivity())) {
					Utils.notifyConnectionError(getActivity());
				} else {
					// Both messages are resolved up front, but at most one is used, depending on
					// which field is empty.
					String noUserDiaglogTex = getResources().getString(R.string.label_noUserDiaglogText);
					String noPasswordDiaglogText = getResources().getString(R.string.label_noPasswordDiaglogText);
					final String user = mEditTextUser.getText().toString();
					final String password = mEditTextPassword.getText().toString();

					// An empty username always ends in the no-user message, whatever the password
					// holds. For example, user "" with password "p1" goes to the else branch
					// below.
					if (user != null && !user.equals("")) {
						// The username is non-empty here. An empty password shows the no-password
						// message, and only user "u1" with password "p1", both non-empty, reaches
						// the network request.
						if (user != null && !user.equals("")
								&& (password == null || password.equals(""))) {
							manageMissingParamsError(noPasswordDiaglogText);
						} else {
							// The progress dialog opens before the request, and each listener
							// callback below closes it.
							showProgressDialog();
							NetworkService.getInstance().login(new NetworkServiceListener() {

								@Override
								public void loginPerformed(LoginSuccessModel successModel) {
									hideProgressDialog();
									// The token value and expiry come from the nested token object
									// of the response, together with the name, surname and runaid.
									String tokenValue = successModel.getToken().getValue();
									String tokenExpireDate = successModel.getToken().getExpire();
									String name = successModel.getName();
									String surname = successModel.getSurname();
									String runaid = successModel.getRunaId();
									
									LoginData login = new LoginData();
									login.setRunaid(runaid);
									login.setTokenValue(tokenValue);
									login.setTokenExpireDate(tokenExpireDate);
									login.setName(name);
									login.setSurname(surname);
									// The stored username and password are the typed values
									// captured as finals above, not values from the response.
									login.setUsername(user);
									login.setPassword(password);
									
									// The new LoginData replaces the session held by the
									// LoginManager singleton before the screen moves on to the
									// user profile home.
									LoginManager.getInstance().setLoginData(login);
									
									mBridge.switchToUserProfileHome();
								}

								@Override
								public void loginFailed(String message, String reason) {
									hideProgressDialog();
									// The message and reason arguments are not used; the dialog
									// always shows the fixed not-found text, built inside a
									// runnable posted to mHandler.
									mHandler.post(new Runnable() {
										
										@Override
										public void run() {
											// Once the user has left the screen there is no one to tell.
											if (!isAdded())
												return;
											String warning = getResources().getString(R.string.label_warning);										
											String noUserFoundText = getResources().getString(R.string.label_noUserFoundText);
											String dismissString = getResources().getString(R.string.label_dismissString);										
											
											if (user != null && !user.equals("")
													&& password != null && !password.equals("")) {
												Utils.createCustomDialogBuilder(noUserFoundText, warning, dismissString, null, getActivity()).show();										
											}
										}
									});
								}

								@Override
								public void generalError(Exception e) {
									// Both generalError overloads call super first, then close the
									// progress dialog and share notifyGenericError.
									super.generalError(e);
									hideProgressDialog();
									notifyGenericError();
								}

								@Override
								public void generalError(int statusCode) {
									super.generalError(statusCode);
									hideProgressDialog();
									notifyGenericError();
								}
								
								// Every exception or HTTP status code ends in the same
								// no-network-connection warning.
								private void notifyGenericError() {
									mHandler.post(new Runnable() {
										
										@Override
										public void run() {
											if (!isAdded())
												return;
											String warning = getResources().getString(R.string.label_warning);
											String message = getResources().getString(R.string.message_no_network_connection);
											String dismissString = getResources().getString(R.string.label_dismissString);
											Utils.createCustomDialogBuilder(message, warning, dismissString, null, getActivity()).show();										
										}
									});
								}
							}, user, password, Constants.APP_ID);
						}
					} else {
						manageMissingParamsError(noUserDiaglogTex);
					}
				}
			}

			// Resolves the warning and dismiss strings on the calling thread, then posts only the
			// dialog creation to mHandler.
			private void manageMissingParamsError(String message) {
				final String finalMessage = message;
				final String warning = getResources().getString(R.string.label_warning);
				final String dismissString = getResources().getString(R.string.label_dismissString);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Utils.createCustomDialogBuilder(finalMessage, warning, dismissString, null, getActivity()).show();					
					}
				});			
			}
		});		
	}
}
