package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.bellarix.corseraeventi.Bridge;
import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.util.Utils;

/**
 * Super class of all {@link Fragment} of this application.
 * 
 */
public class BaseFragment extends Fragment {

	/* <i>mContentView</i> is the JAVA variable of {@link ViewGroup}
	 * which contain the user interface content of this fragment */
	protected ViewGroup mContentView;
	
	/* <i>mBridge</i> is the JAVA variable of {@link Bridge} which
	 * allow to communicate with the {@link Activity} which contains
	 * this fragment */
	protected Bridge mBridge;
	
	/* <i>mHandler</i> is the JAVA variable of {@link Handler} useful
	 *  for post actions */
	protected Handler mHandler;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The host activity must implement Bridge, or this cast throws ClassCastException.
		mBridge = (Bridge) getActivity();
		
		// The handler binds to the looper of the thread running onActivityCreated, which is the
		// main thread, so posted work touches views safely.
		mHandler = new Handler();
	}

	/**
	 * Allows a feature to be shared by all the application fragments
	 * useful on back stack event management.
	 * 
	 * <b>default: false</b>
	 */
	public boolean isEndOfTransactionInBackStack() {
		return false;
	}
	
	/**
	 * Allows to communicate to the user that Internet connection is not available;
	 * this is an important function to make this information centralized and to 
	 * avoid duplication of code.
	 */
	protected void notifyInternetConnectionNotAvailable () {
		
		// Strings are read now, while the fragment is attached; only the dialog is deferred.
		final String message = getResources().getString(R.string.message_internet_connection_not_available);
		final String title = getResources().getString(R.string.label_alert_dialog_title);
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Utils.createOkBuilder(message, title, getActivity()).show();
			}
		});	
	}
}
