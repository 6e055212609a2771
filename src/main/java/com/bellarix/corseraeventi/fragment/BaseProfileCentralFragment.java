/*
 * Shows the user profile screen: on resume it sets the top bar title, and its setup methods attach
 * click handlers to the activate-service, active-subscription and FAQ containers, which a subclass
 * must assign before calling them. setupSubscriptionExpiration asks NetworkService to check the
 * subscription for a runa id and this device's id. Each callback result is handled through
 * mHandler. A successful check stores the expiration date in shared preferences, refreshes
 * DataManager's subscription state, and then shows either the activate-service or the
 * active-subscription container. A failed check shows the active container with a no-date text.
 */
package com.bellarix.corseraeventi.fragment;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.constant.Constants;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.manager.LoginManager;
import com.bellarix.corseraeventi.manager.SharedPreferencesManager;
import com.bellarix.corseraeventi.model.CheckSubscriptionModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

public class BaseProfileCentralFragment extends BaseCentralFragment {
	
	public static final String TAG = BaseProfileCentralFragment.class.getSimpleName();

	protected ViewGroup mContainerActivateService;
	protected ViewGroup mContainerActiveSubscription;
	protected ViewGroup mContainerFaq;
	protected TextView mTextViewExpirationDate;

	/**
	 * The parent's onResume runs first and sets up the menus, so the title is set after that; both
	 * are skipped while the back stack is being cleared.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if (!mBridge.isClearingBackStack()) { 
			mBridge.showTextViewTitleInTopBar(getTopBarTitle());
		}
	}

	/**
	 * Public and non-final, so a subclass can return a different title string.
	 */
	public String getTopBarTitle() {
		return getResources().getString(R.string.label_top_bar_title_user_profile);
	}

	/**
	 * A user who is not logged in gets a warning dialog; a logged-in user is switched to the
	 * subscription screen.
	 */
	protected void setupActivateServiceContainer(final String runaId, String token) {
		mContainerActivateService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (!LoginManager.getInstance().isLogged()) {
					notifyLoginRequested();
				}
				else {				
					mBridge.switchToSubscription();
				}
			}
			
			// The strings are read right away, and the dialog is shown from a posted runnable, as
			// in notifyInternetConnectionNotAvailable.
			private void notifyLoginRequested () {
				
				final String message = getResources().getString(R.string.message_login_requested);
				final String title = getResources().getString(R.string.label_warning);
		
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Utils.createOkBuilder(message, title, getActivity()).show();
					}
				});	
			}
		});
	}
	
	
	/**
	 * The page address is read from the settings map under "faq_page" and cast to String; with no
	 * connection, a connection error is shown instead.
	 */
	protected void setupFaqContainer() {
		mContainerFaq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (!Utils.isConnected(getActivity())) {					
					Utils.notifyConnectionError(getActivity());					
				}	
				else {				
					mBridge.switchToWebView((String) DataManager.getInstance().getSettingsMap().get("faq_page"));
				}
			}
		});
	}
	
	protected void setupExpirationDateContainer() {
		mContainerActiveSubscription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (!Utils.isConnected(getActivity())) {
					Utils.notifyConnectionError(getActivity());					
				}	
				else {
					mBridge.switchToSubscription();
				}
			}
		});
	}

	/**
	 * The label is resolved once and captured by the callbacks that later build the expiration
	 * text.
	 */
	protected void setupSubscriptionExpiration(String runaId) {
		final String labelDate = getResources().getString(R.string.label_date);
		
		NetworkService.getInstance().checkSubscription(new NetworkServiceListener() {

			@Override
			public void subscriptionsInfoDownloaded(final CheckSubscriptionModel model) {

				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						hideProgressDialog();
						
						// An empty date is saved when the list is null or empty, so any stored
						// date is replaced; for example, a null list saves "" and shows the
						// activate-service container.
						String expirationDate = "";
						
						if (model.getSubscription() != null) {

							if (model.getSubscription().size() != 0) {
								// Only the first subscription's expiration date is used.
								expirationDate = ((CheckSubscriptionModel.Subscription) model.getSubscription().get(0)).getExpirationDate();
								
								// The date must be saved before manageSubscription, which reads
								// the date and the active flag back from DataManager.
								saveExpirationDate(expirationDate);
								
								manageSubscription();
							}
							else {
								saveExpirationDate(expirationDate);
								
								manageNonActiveSubscription();
							}
						}
						else {
							saveExpirationDate(expirationDate);
							
							manageNonActiveSubscription();
						}
					}
					
					private void saveExpirationDate(String expirationDate) {					
							
			        	SharedPreferencesManager.getInstance().putExpirationDatePreference(expirationDate);
						
			        	DataManager.getInstance().updateSubscriptionState();
					}
					
					private void manageSubscription() {
						
						String expDate = DataManager.getInstance().getExpirationDate();
							
						// DataManager decides whether the subscription is active, so a returned
						// date can still lead to the activate-service container.
						if (DataManager.getInstance().isActiveSubscription()) {
							mContainerActivateService.setVisibility(View.GONE);
							mContainerActiveSubscription.setVisibility(View.VISIBLE);
							
							mTextViewExpirationDate.setText(labelDate + " " + expDate);
						} else {
							mContainerActivateService.setVisibility(View.VISIBLE);
							mContainerActiveSubscription.setVisibility(View.GONE);
						}
					}
					
					private void manageNonActiveSubscription() {
						mContainerActivateService.setVisibility(View.VISIBLE);
						mContainerActiveSubscription.setVisibility(View.GONE);
					}
				});
			}

			@Override
			public void subscriptionsInfoFailed(String message, String description) {
				// hideProgressDialog posts to the handler itself, so it is called directly here.
				hideProgressDialog();

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						manageSubscriptionFailed();
					}				
				});
			}

			@Override
			public void generalError(Exception e) {
				hideProgressDialog();
				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						manageSubscriptionFailed();
					}
				});
			}
			
			// On failure the active container is shown with a "no date available" text. Its click
			// listener is removed so it cannot open the subscription screen. Once the user has left
			// the screen there is nothing to show.
			private void manageSubscriptionFailed() {
				
				if (!isAdded())
					return;
				
				TextView tv = (TextView) mContentView.findViewById(R.id.textView_subscription);
				// INVISIBLE keeps the space of the label and arrow in the layout, so the container
				// keeps its size.
				tv.setVisibility(View.INVISIBLE);
				
				ImageView iv = (ImageView) mContentView.findViewById(R.id.img_r_arr);
				iv.setVisibility(View.INVISIBLE);
				
				mContainerActivateService.setVisibility(View.GONE);
				mContainerActiveSubscription.setVisibility(View.VISIBLE);
				mContainerActiveSubscription.setOnClickListener(null);
				
				Log.d("test_", "check subscription failed");
				
				mTextViewExpirationDate.setText(getResources().getString(R.string.label_no_date_available));
			}
		
		}, runaId, Utils.getDeviceID(getActivity()), Constants.APP_ID);
	}
}
