/*
 * Web view screen for one section, whose URL comes from the DataManager singleton through a
 * section id in the arguments. The menu bar is shown and both side menus are off.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;

import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.manager.DataManager;

public class WebSectionFragment extends WebViewFragment {
	public static final String TAG = WebSectionFragment.class.getSimpleName();
	
	public WebSectionFragment() {
		mIsMenuBarToShow = true;
		mIsLeftMenuEnabled = false;
		mIsRightMenuEnabled = false;
	}
	
	/**
	 * super.onCreate runs first and reads mUrl from the generic URL key; this then overwrites it
	 * with the section's web URL when arguments exist. If getSectionBeanFrom returns null,
	 * getWebUrl throws.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			String idSectionString = args.getString("bundle_key_current_section_id");
			BaseSectionBean section = DataManager.getInstance().getSectionBeanFrom(idSectionString);
			mUrl = section.getWebUrl();
		}
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The dialog is shown here, before onResume starts the load, and the base class's page
		// callbacks hide it.
		showProgressDialog();
	}
	
	@Override
	public boolean isEndOfTransactionInBackStack() {
		return true;
	}
}
