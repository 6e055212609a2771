/*
 * Shows the user's subscription state and links to the catalog and FAQ web pages.
 * setupSubscriptionStateContainer picks one of three layouts from DataManager: first subscription,
 * active subscription with its expiry date, or expired. A tap on the clickable container checks
 * connectivity and refreshes the login token. It then builds the catalog URL from the settings map
 * and login data and hands it to mBridge.switchToWebView. Containers are set up in
 * onActivityCreated, after onCreateView has looked up the views.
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

public class SubscriptionFragment extends BaseCentralFragment {

	// ==================================================================================
	//	ATTRIBUTES
	// ==================================================================================
	
	public static final String TAG = SubscriptionFragment.class.getSimpleName();

	private ViewGroup mContainerFaq;
	private ViewGroup mContainerSubscriptionState;
	private ViewGroup mContainerSubscriptionExpired;
	private TextView mTextViewFirstLabel;
	private TextView mTextViewSubscriptionState;
	private TextView mTextViewExpirationDate;
	
	// ==================================================================================
    // 	CALLBACKS
	// ==================================================================================
    
	private View.OnClickListener mSubscriptionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When offline, the user gets a connection error and no token refresh happens.
			if (!Utils.isConnected(getActivity())) {
				Utils.notifyConnectionError(getActivity());
			} else {
			    // The URL is built only inside the refresh callback, so it uses the login data
			    // read after the refresh.
			    LoginManager.getInstance().refreshToken(new LoginManager.OnTokenRefreshed() {
					@Override
					public void onRefresh() {
						LoginData loginData = LoginManager.getInstance().getLoginData();
						String serviceName = (String) DataManager.getInstance().getSettingsMap().get("catalog_page");
						
						// Example: with catalog_page "S", runaid "R", device id "D" and an empty
						// token, the result is "S?userid=R&token=&udid=D&appid=" followed by
						// Constants.APP_ID. Values are appended as they are.
						StringBuilder url = new StringBuilder(serviceName);
						url.append("?");
						url.append("userid");
						url.append("=");
						url.append(loginData.getRunaid());
						url.append("&");
						url.append("token");
						url.append("=");
						// A null or empty token still leaves the token parameter in the URL, with
						// an empty value.
						if (Utils.isNotNullOrEmpty(loginData.getTokenValue())) {
							url.append(loginData.getTokenValue());
						}
						url.append("&");
						url.append("udid");
						url.append("=");
						url.append(Utils.getDeviceID(getActivity()));
						url.append("&");
						url.append("appid");
						url.append("=");
						url.append(Constants.APP_ID);
						mBridge.switchToWebView(url.toString());
					}
				});
			}
		}
	};

	// ==================================================================================
	//	LIFECYCLE METHODS
	// ==================================================================================
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_subscription, container, false);
		
		mContainerFaq = (ViewGroup) mContentView.findViewById(R.id.container_faq);
		mContainerSubscriptionState = (ViewGroup) mContentView.findViewById(R.id.container_subscription_state);
		mContainerSubscriptionExpired = (ViewGroup) mContentView.findViewById(R.id.container_subscription_expired);
		mTextViewFirstLabel = (TextView) mContentView.findViewById(R.id.textView_first_label);
		mTextViewSubscriptionState = (TextView) mContentView.findViewById(R.id.textView_subscription_state);
		mTextViewExpirationDate = (TextView) mContentView.findViewById(R.id.textView_expiration_date);
		
		return mContentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setupContainers();
	}
	
	/**
	 * Sets up the subscription state first, then the FAQ link; the two are independent.
	 */
	private void setupContainers() {
		setupSubscriptionStateContainer();
		setupFaqContainer();
	}

	private void setupSubscriptionStateContainer() {
		// First-time subscribers are checked before active status, so that case wins when both
		// hold.
		if (DataManager.getInstance().isFirstTimeToSubscribe()) {
			mContainerSubscriptionExpired.setVisibility(View.GONE);
			mContainerSubscriptionState.setVisibility(View.VISIBLE);
			
			mContainerSubscriptionState.setOnClickListener(mSubscriptionClickListener);
			
			mTextViewFirstLabel.setText(getResources().getString(R.string.label_activate_service));
			mTextViewSubscriptionState.setText(getResources().getString(R.string.label_monthly_subscription));
			// INVISIBLE rather than GONE keeps the date's space in the layout.
			mTextViewExpirationDate.setVisibility(View.INVISIBLE);
		} else if (DataManager.getInstance().isActiveSubscription()) {
			mContainerSubscriptionExpired.setVisibility(View.GONE);
			mContainerSubscriptionState.setVisibility(View.VISIBLE);
			
			mContainerSubscriptionState.setOnClickListener(mSubscriptionClickListener);
			
			mTextViewFirstLabel.setText(getResources().getString(R.string.label_subscription_state));
			// Enlarges the label; TextView.setTextSize(float) takes scaled pixels.
			mTextViewFirstLabel.setTextSize(25);
			mTextViewSubscriptionState.setText(getResources().getString(R.string.label_active_subscription));
			String labelDate = getResources().getString(R.string.label_date);
			String expDate = DataManager.getInstance().getExpirationDate();
			// Shown as the date label, a space, then the expiry string as DataManager returns it.
			mTextViewExpirationDate.setText(labelDate + " " + expDate);
		} else {
			mContainerSubscriptionExpired.setVisibility(View.VISIBLE);
			mContainerSubscriptionState.setVisibility(View.VISIBLE);
			
			// In the expired case only the expired container opens the catalog; the state
			// container stays visible but its listener is removed.
			mContainerSubscriptionState.setOnClickListener(null);
			mContainerSubscriptionExpired.setOnClickListener(mSubscriptionClickListener);
			
			mTextViewFirstLabel.setText(getResources().getString(R.string.label_activate_service));
			mTextViewSubscriptionState.setText(getResources().getString(R.string.label_monthly_subscription));
			mTextViewExpirationDate.setVisibility(View.INVISIBLE);
		}
	}

	private void setupFaqContainer() {
		mContainerFaq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.debug(TAG, "current fragment tag: " + mBridge.getCurrentFragment().getTag());
				if (!Utils.isConnected(getActivity())) {
					Utils.notifyConnectionError(getActivity());
				} else {
					// The FAQ address is taken straight from the "faq_page" entry of the settings
					// map.
					mBridge.switchToWebView((String) DataManager.getInstance().getSettingsMap().get("faq_page"));
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// While the bridge is clearing the back stack, the title and progress-dialog updates are
		// skipped.
		if (!mBridge.isClearingBackStack()) {
			mBridge.showTextViewTitleInTopBar(getTopBarTitle());
			hideProgressDialog();
		}
	}
	
	// ==================================================================================
    // 	OVERRIDDEN METHODS
	// ==================================================================================
	
	public String getTopBarTitle() {
		return getResources().getString(R.string.label_top_bar_title_subscription);
	}
	
	@Override
	public boolean isEndOfTransactionInBackStack() {
		return true;
	}
}
