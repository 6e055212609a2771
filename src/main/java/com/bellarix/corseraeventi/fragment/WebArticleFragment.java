/*
 * Web view screen for one article. After the base setup it reads an article id from the arguments,
 * looks the article up in the DataManager singleton and takes its URL, which the base onResume
 * then loads.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;

import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.manager.DataManager;

public class WebArticleFragment extends WebViewFragment {
	public static final String TAG = WebArticleFragment.class.getSimpleName();
	
	public WebArticleFragment() {
		mIsMenuBarToShow = true;
		mIsLeftMenuEnabled = false;
		mIsRightMenuEnabled = false;
	}
	
	/**
	 * This runs before onResume, so the mUrl set here replaces the one read in the base onCreate
	 * and is the one that gets loaded.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			String idDetailString = args.getString("bundle_key_current_article_detail_id");
			BaseArticleBean article = DataManager.getInstance().getArticleBeanFrom(idDetailString);
			mUrl = article.getUrl();
		}
	}
	
	public void onResume() {
		// The dialog is shown before super.onResume starts the load, so the base client's
		// onPageFinished or onReceivedError can hide it.
		showProgressDialog();
		super.onResume();
	}
	
	@Override
	public boolean isEndOfTransactionInBackStack() {
		return true;
	}
}
