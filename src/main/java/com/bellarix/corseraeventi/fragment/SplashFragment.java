/*
 * Runs the splash screen as two parallel steps, fetching the startup configuration and showing
 * advertising. Once both are done it tells the host through mBridge whether startup succeeded.
 * onStart launches both steps. Each listener outcome that ends a step sets that step's
 * AtomicBoolean and calls checkStatus, which acts only when both flags are set. The adv step first
 * shows a mini adv; when that loads, the WebView is replaced by a fresh one and a full adv is
 * shown over the app-name image.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.manager.AdvertisingManager;
import com.bellarix.corseraeventi.manager.StartupManager;
import com.bellarix.corseraeventi.util.EnvironmentSwitch;
import com.bellarix.corseraeventi.util.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashFragment extends BaseCentralFragment {
	
	// ==================================================================================
	//	ATTRIBUTES
	// ==================================================================================
	
	public static final String TAG = SplashFragment.class.getSimpleName();

	private WebView mWebViewAdv;
	private RelativeLayout mLayoutRoot;
	private ImageView mImageViewAppName;
	
	/**
	 * Completion flags for the two startup steps, reset in onCreateView, set from the listener
	 * callbacks and read together in checkStatus.
	 */
	private AtomicBoolean mIsAdvStepDone = new AtomicBoolean();
	private AtomicBoolean mIsConfigStepDone = new AtomicBoolean();
	
	/**
	 * Outcome of the configuration step; it only matters once mIsConfigStepDone is true.
	 */
	private boolean mIsConfigSuccessful = false;
	/**
	 * Set true on the first ghost load and never cleared, so the mini adv is retried at most once
	 * per fragment instance.
	 */
	private boolean advGhostAlreadyLoaded = false;
	
	// ==================================================================================
    // 	CALLBACKS
	// ==================================================================================
	
	private AdvertisingManager.AdvListener mAdvMiniListener = new AdvertisingManager.AdvListener() {
		@Override
		public void onAdvLoaded() {
			Utils.debug(TAG, "manageConfigRetrieving() - onAdvLoaded() ADV_TYPE_MINI");
			
			// The old WebView is removed and a new one added, so the full adv starts on a fresh
			// view.
			mLayoutRoot.removeView(mWebViewAdv);
			mWebViewAdv = new WebView(getActivity());
			// The new WebView starts at zero width and height, centred in the root layout.
			RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(0, 0);
			webViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
			mLayoutRoot.addView(mWebViewAdv, webViewLayoutParams);
			// The app-name image is hidden while the full adv loads, and every mAdvFullListener
			// outcome shows it again.
			mImageViewAppName.setVisibility(View.GONE);
			
			AdvertisingManager advManager = new AdvertisingManager();
			AdvertisingManager.AdvData advData = advManager.prepareAdvFull(EnvironmentSwitch.getAdvUrlPattern());
			advData.setListener(mAdvFullListener);
			advData.setViewToCover(mImageViewAppName);
			advManager.showAdv(mWebViewAdv, advData);
		}
		
		@Override
		public void onAdvError() {
			// An adv error does not block startup: the step simply counts as done.
			mIsAdvStepDone.set(true);
			Utils.debug(TAG, "onAdvError() ADV_TYPE_MINI - before checkStatus()");
			checkStatus();
		}
		
		@Override
		public void onAdvLoadedGhost() {
			// The first ghost load retries the mini adv; a second one ends the adv step.
			if (!advGhostAlreadyLoaded) {
				advGhostAlreadyLoaded = true;
				manageAdvShow();
			} else {
				mIsAdvStepDone.set(true);
				Utils.debug(TAG, "There aren't adv campaign, setting adv step done and check startup process status.");
				checkStatus();
			}
		}
	};
	
	/**
	 * Every outcome of the full adv restores the app-name image and marks the adv step done, so
	 * startup goes on whether or not the adv showed.
	 */
	private AdvertisingManager.AdvListener mAdvFullListener = new AdvertisingManager.AdvListener() {
		@Override
		public void onAdvLoaded() {
			mImageViewAppName.setVisibility(View.VISIBLE);
			mIsAdvStepDone.set(true);
			Utils.debug(TAG, "manageConfigRetrieving() - onAdvLoaded() ADV_TYPE_FULL - before checkStatus()");
			checkStatus();
		}
		
		@Override
		public void onAdvError() {
			mImageViewAppName.setVisibility(View.VISIBLE);
			mIsAdvStepDone.set(true);
			Utils.debug(TAG, "manageConfigRetrieving() - onAdvError() ADV_TYPE_FULL - before checkStatus()");
			checkStatus();
		}

		@Override
		public void onAdvLoadedGhost() {
			mImageViewAppName.setVisibility(View.VISIBLE);
			mIsAdvStepDone.set(true);
			Utils.debug(TAG, "manageConfigRetrieving() - onAdvLoadedGhost() ADV_TYPE_FULL - before checkStatus()");
			checkStatus();
		}
	};
	
	/**
	 * The splash screen runs with both side menus disabled.
	 */
	public SplashFragment() {
		mIsLeftMenuEnabled = false;
		mIsRightMenuEnabled = false;
		mIsTextViewInTopBarToHide = false;
	}
	
	// ==================================================================================
	//	LIFECYCLE METHODS
	// ==================================================================================
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.debug(TAG, "onCreateView()");
		
		mIsConfigSuccessful = false;
		mIsAdvStepDone.set(false);
		mIsConfigStepDone.set(false);
		mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_splash, container, false);
		
		mWebViewAdv = (WebView) mContentView.findViewById(R.id.webView_adv);
		mLayoutRoot = (RelativeLayout) mContentView.findViewById(R.id.layout_splashRoot);
		mImageViewAppName = (ImageView) mContentView.findViewById(R.id.imageView_app_name);
		return mContentView;
	}
	
	@Override
	public void onStart() {
		Utils.debug(TAG, "onStart()");
		super.onStart();

		// Configuration is requested before the adv starts; the two steps then complete
		// independently, in either order.
		manageConfigRetrieving();
		manageAdvShow();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		hideProgressDialog();
	}
	
	// ==================================================================================
	//	PRIVATE METHODS
	// ==================================================================================
	
	private void manageConfigRetrieving() {
		Utils.debug(TAG, "manageConfigRetrieving()");
		// Both callbacks mark the step done, but only onSuccess sets the success flag, which
		// decides between completion and error in checkStatus.
		StartupManager.getInstance().retrieveStartupConfiguration(getActivity(), Utils.getAppVersion(getActivity()), new StartupManager.StartupListener() {
			@Override
			public void onSuccess() {
				Utils.debug(TAG, "onSuccess()");
				mIsConfigSuccessful = true;
				mIsConfigStepDone.set(true);
				Utils.debug(TAG, "manageConfigRetrieving() - onSuccess() - before checkStatus()");
				checkStatus();
			}
			
			@Override
			public void onFailure() {
				Utils.debug(TAG, "onFailure()");
				mIsConfigSuccessful = false;
				mIsConfigStepDone.set(true);
				Utils.debug(TAG, "manageConfigRetrieving() - onFailure() - before checkStatus()");
				checkStatus();
			}
		});
	}
	
	private void manageAdvShow() {
		Utils.debug(TAG, "manageAdvShow()");
		// A new AdvertisingManager is built on every call, including the ghost retry.
		AdvertisingManager advManager = new AdvertisingManager();
		AdvertisingManager.AdvData advData = advManager.prepareAdvMini(EnvironmentSwitch.getAdvUrlPattern());
		advData.isShowNeeded(true);
		advData.setListener(mAdvMiniListener);
		advManager.showAdv(mWebViewAdv, advData);
	}
	
	/**
	 * Synchronized because the listeners of both steps call it and may arrive on different
	 * threads. Example: config done with the adv pending does nothing; when the adv then finishes,
	 * it posts notifyStartupCompleted if config succeeded, otherwise notifyStartupError.
	 */
	private synchronized void checkStatus() {
		Utils.debug(TAG, "ADV Done: " + mIsAdvStepDone.get() + " | ConfigDone: " + mIsConfigStepDone.get() + " | Successfull: " + mIsConfigSuccessful);
		if (mIsAdvStepDone.get() && mIsConfigStepDone.get()) {
			if (mIsConfigSuccessful) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Utils.debug(TAG, "Splash completed");
						mBridge.notifyStartupCompleted();
					}
				});
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Utils.debug(TAG, "Splash error");
						mBridge.notifyStartupError();
					}
				});
			}
		}
	}
	
	// ==================================================================================
    // 	OVERRIDDEN METHODS
	// ==================================================================================
	
	protected void showMenuBar() {
		// Passes false so the splash screen keeps the menu bar hidden.
		mBridge.showMenuBar(false);
	}
}
