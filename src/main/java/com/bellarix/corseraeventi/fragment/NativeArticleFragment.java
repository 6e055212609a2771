/*
 * Shows one article's detail: an HTML title, an italic subtitle, a body, and an image pager with
 * bullet indicators. The article id is read from the arguments in onActivityCreated. onResume then
 * reads the detail from DataManager and, when MissingArticleDetailException is thrown, starts a
 * download behind a progress dialog. On success the listener reads the detail from DataManager
 * again and updates the UI; on failure an OK dialog is shown whose message depends on
 * connectivity. updateUI builds the pager and the bullets and keeps the bullet at the selected
 * page lit.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.adapter.ArticleDetailViewPagerAdapter;
import com.bellarix.corseraeventi.bean.ArticleDetailBean;
import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.exception.MissingArticleDetailException;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.manager.NewsDownloaderManager;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NativeArticleFragment extends BaseCentralFragment {

	public static final String TAG = NativeArticleFragment.class.getSimpleName();
	private TextView mTitle;
	private TextView mSubtitle;
	private TextView mContent;
	private LinearLayout mImageCounter;
	private ViewPager mViewPager;
	private PagerAdapter mViewPagerAdapter;
	/**
	 * Set only from a successful getArticleDetail; updateUI and manageAdv read it, so they run
	 * only after that call succeeds.
	 */
	protected ArticleDetailBean mModel;
	/**
	 * Null when there are no arguments, and passed on to DataManager and the downloader as is.
	 */
	protected String mArticleId;
	
	/**
	 * onSuccess carries no data, so the detail is read back from DataManager after the download.
	 */
	private NewsDownloaderManager.NewsDownloaderListener mDownloaderListener = new NewsDownloaderManager.NewsDownloaderListener() {

		@Override
		public void onSuccess() {
			Utils.debug(TAG, "onSuccess()");
			manageArticleDetailDownloaded();
		}

		@Override
		public void onFailure() {
			Utils.debug(TAG, "onFailure()");
			manageErrorDuringDownloadOperation();
		}
	};

	public NativeArticleFragment() {
		super();
		mIsLeftMenuEnabled = true;
		mIsRightMenuEnabled = true;
	}

	/**
	 * Runs after a download. The detail is read again from DataManager, and if it is still missing
	 * the error dialog is shown. Once the user has left the screen nothing is done.
	 */
	private void manageArticleDetailDownloaded() {
		Utils.debug(TAG, "manageArticleDetailDownloaded()");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The post may run after the fragment is detached, when getResources and
				// getActivity are no longer usable.
				if (!isAdded())
					return;
				BaseArticleBean articleBean = DataManager.getInstance()
						.getArticleBeanFrom(mArticleId);
				try {
					// If the detail is still missing after a successful download this throws, and
					// the error dialog is shown instead of starting another download.
					mModel = articleBean.getArticleDetail();
					updateUI();
					manageAdv();
				} catch (MissingArticleDetailException e) {
					manageErrorDuringDownloadOperation();
				}
			}
		});
	}

	private void manageErrorDuringDownloadOperation() {
		Utils.debug(TAG, "manageErrorDuringDownloadOperation()");
		// Once the user has left the screen there is no one to tell.
		if (!isAdded())
			return;
		// Connected means the server had no detail, so that message is shown; otherwise the
		// no-connection message is shown.
		String errorMessage = Utils.isConnected(getActivity()
				.getApplicationContext()) ? 
				getResources().getString(R.string.message_article_detail_not_present)
				:	getResources().getString(R.string.message_internet_connection_not_available);
		final String title = getResources().getString(R.string.label_alert_dialog_title);
		// The progress dialog from downloadArticleDetail is closed before the error dialog
		// appears.
		hideProgressDialog();
		final String message = errorMessage; 
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Utils.createOkBuilder(message, title, getActivity())
				.show();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Utils.debug(TAG, "onCreateView()");
		mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_article_detail, container,false);
		mTitle = (TextView) mContentView.findViewById(R.id.textView_title);
		mSubtitle = (TextView) mContentView.findViewById(R.id.textView_subtitle);
		mContent = (TextView) mContentView.findViewById(R.id.textView_content);
		mImageCounter = (LinearLayout) mContentView.findViewById(R.id.linearLayout_imageBullets);
		mViewPager = (ViewPager) mContentView.findViewById(R.id.view_pager);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Utils.debug(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mArticleId = args
					.getString("bundle_key_current_article_detail_id");
			// The right menu is told about the article only when arguments were given.
			updateRightMenu();
		}
	}

	private void updateRightMenu() {
		if(Utils.isNotNullOrEmpty(mArticleId) && mIsRightMenuEnabled) {
			mBridge.setCurrentArticle(mArticleId);
		}
	}

	@Override
	public void onResume() {
		Utils.debug(TAG, "onResume()");
		super.onResume();
		// While the bridge is clearing the back stack, neither a UI update nor a download starts.
		if(!mBridge.isClearingBackStack()) {
			BaseArticleBean articleBean = DataManager.getInstance().getArticleBeanFrom(mArticleId);
			try {
				// A cached detail is shown at once; a missing one leads to downloadArticleDetail,
				// which ends in mDownloaderListener.
				mModel =  articleBean.getArticleDetail();
				updateUI();
				manageAdv();
			} catch (MissingArticleDetailException ex) {
				downloadArticleDetail();
			}
		}
	}

	private void manageAdv() {
		mBridge.manageBannerAdvertising(mModel.getArticle().getAdvInfo());
	}

	@Override
	public boolean isEndOfTransactionInBackStack() {
		// Always true for this screen, unlike the base's default.
		return true;
	}

	protected void downloadArticleDetail() {
		Utils.debug(TAG, "downloadArticleDetail()");
		showProgressDialog();
		NewsDownloaderManager.getInstance().downloadArticleDetail(mDownloaderListener, mArticleId);
	}
	
	protected void updateUI() {
		Utils.debug(TAG, "updateUI()");
		hideProgressDialog();
		initializeViewPager();
		int i;
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so each bullet gets 8 px on the left and right.
		lp.setMargins(8, 0, 8, 0);
		// Clearing first keeps repeated updateUI calls, such as on each resume, from stacking
		// extra bullets.
		mImageCounter.removeAllViews();
		if (mModel.areImagesAvailable()) {
			// One bullet per image with only the first lit; with 3 images the row is on, off, off.
			for (i = 0; i < mModel.getAllImagesAmount(); i++) {
				ImageView imagevView = new ImageView(getActivity());
				if (i == 0) {
					imagevView.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.ico_carousel_on));
				} else {
					imagevView.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.ico_carousel_off));
				}
				mImageCounter.addView(imagevView, lp);
			}
		} else {
			mImageCounter.setVisibility(View.GONE);
		}
		// A null or empty field leaves the view's text unchanged.
		if(Utils.isNotNullOrEmpty(mModel.getTitle())) {
			mTitle.setText(Html.fromHtml(mModel.getTitle()));
		}
		if(Utils.isNotNullOrEmpty(mModel.getSubtitle())) {
			CharSequence cs = Utils.setTextStyleItalic(Html.fromHtml(mModel.getSubtitle()));
			mSubtitle.setText(cs);
		}
		if(Utils.isNotNullOrEmpty(mModel.getDescription())) {
			mContent.setText(Html.fromHtml(mModel.getDescription()));
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int i;
				// The bullet whose index equals the selected page is lit; selecting page 1 of 3
				// gives off, on, off.
				for (i = 0; i < mImageCounter.getChildCount(); i++) {
					ImageView view = (ImageView) mImageCounter.getChildAt(i);
					if (i == position)
						view.setImageDrawable(getActivity().getResources()
								.getDrawable(R.drawable.ico_carousel_on));
					else
						view.setImageDrawable(getActivity().getResources()
								.getDrawable(R.drawable.ico_carousel_off));
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initializeViewPager() {
		Utils.debug(TAG, "initializeViewPager()");
		if(mModel.areImagesAvailable()) {
			// The pager takes a third of the screen height, e.g. 640 px on a 1920 px screen.
			int desiredViewPagerHeight = mBridge.getScreenHeightInPixels() / 3;
			mViewPager.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					desiredViewPagerHeight));
			List<String> imageListUrl = new ArrayList<String>();
			List<String> imageListCaption = new ArrayList<String>();
			// The lists from the model replace the empty ones and go to the adapter with the
			// article id and the child fragment manager.
			imageListUrl = mModel.getVideoAndImageUrls();
			imageListCaption = mModel.getVideoAndImageCaptions();
			mViewPagerAdapter = new ArticleDetailViewPagerAdapter(
					getChildFragmentManager(), imageListUrl, imageListCaption,
					mArticleId);
			mViewPager.setAdapter(mViewPagerAdapter);
		} else  {
			// Without images the pager is hidden, and updateUI hides the bullet row too.
			mViewPager.setVisibility(View.GONE);
		}
	}
}
