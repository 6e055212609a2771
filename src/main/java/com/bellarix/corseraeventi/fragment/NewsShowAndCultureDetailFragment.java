/*
 * Shows the detail of a news-and-culture article, with the right menu turned off.
 * downloadArticleDetail takes the article's bean from DataManager and asks NetworkService for the
 * detail at the bean's detail URL. On success, the adapted model is stored in DataManager and read
 * back as the article detail into mModel, then updateUI and the banner are run through the
 * handler. On errors, the progress dialog is hidden and nothing else is done here.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;

import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.bean.NewsShowAndCultureBean;
import com.bellarix.corseraeventi.exception.MissingArticleDetailException;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.model.NewsDetailModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

public class NewsShowAndCultureDetailFragment extends NativeArticleFragment {

	public static final String TAG = NewsShowAndCultureDetailFragment.class
			.getSimpleName();

	public NewsShowAndCultureDetailFragment() {
		mIsRightMenuEnabled = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		Utils.debug(TAG, "onActivityCreated()");

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void downloadArticleDetail() {

		Utils.debug(TAG, "downloadArticleDetail()");

		// start downloading the news detail
		showProgressDialog();

		// The cast assumes the bean stored for mArticleId is a NewsShowAndCultureBean; any other
		// bean type throws ClassCastException here.
		NewsShowAndCultureBean bean = (NewsShowAndCultureBean) DataManager
				.getInstance().getArticleBeanFrom(mArticleId);

		NetworkService.getInstance().getNewsDetail(
				new NetworkServiceListener() {

					@Override
					public void newsDetailDownloaded(NewsDetailModel model) {

						super.newsDetailDownloaded(model);

						hideProgressDialog();

						// update detail in DataManager
						DataManager.getInstance().updateData(model.adapt(),
								mArticleId);

						BaseArticleBean bean = DataManager.getInstance()
								.getArticleBeanFrom(mArticleId);

						try {

							mModel = bean.getArticleDetail();

							launchUpdateUIInMainThread();

						} catch (MissingArticleDetailException e) {

							// If the stored bean still has no detail, the failure is only logged
							// and the progress dialog stays hidden with the UI unchanged.
							Utils.debugException(e);
						}
					}

					@Override
					public void generalError(Exception reason) {

						super.generalError(reason);

						hideProgressDialog();
					}

					@Override
					public void generalError(int statusCode) {

						super.generalError(statusCode);
						hideProgressDialog();
					}

				}, bean.getDetailUrl());

	}

	private void launchUpdateUIInMainThread() {

		// Views are updated through the handler because this runs from the network callback;
		// once the user has left the screen nothing is done.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!isAdded())
					return;
				updateUI();
				
				manageAdv();
			}
		});
	}

	/**
	 * The banner is always requested with true, with no per-section advertising info.
	 */
	private void manageAdv() {
		mBridge.manageBannerAdvertising(true);		
	}

}
