/*
 * Shows a section made of one main article, drawn in the list header, followed by a list of the
 * section's other articles. onCreateView builds the list and adds a header holding the main
 * article's image, title, subtitle and the calendar, map and favourites icons. onActivityCreated
 * reads the section id from the arguments and takes the section from DataManager; if its details
 * are missing it downloads them, and the download listener repeats the same lookup. updateUI then
 * fills the list, icons and header through the handler, and clicks on the header or on rows reach
 * the bridge as article ids.
 */
package com.bellarix.corseraeventi.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.actions.CalendarAction;
import com.bellarix.corseraeventi.actions.FavouritesAction;
import com.bellarix.corseraeventi.actions.MapAction;
import com.bellarix.corseraeventi.adapter.CommonListAdapter;
import com.bellarix.corseraeventi.adapter.NativeSectionAdapter;
import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.exception.MissingSectionDetailsException;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.manager.NewsDownloaderManager;
import com.bellarix.corseraeventi.net.image.ImageDownloadService;
import com.bellarix.corseraeventi.net.image.ImageDownloadServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.util.List;

/**
 * 
 * Fragment to show the NativeSection. A native section is a BaseSection for
 * which there's only one main article and other articles list.
 * 
 */
public class NativeSectionFragment extends BaseCentralFragment {

	public static final String TAG = NativeSectionFragment.class
			.getSimpleName();

	private ImageView mImageViewMainArticle;
	private TextView mTextViewMainArticleTitle;
	private TextView mTextViewMainArticleShortDesc;
	private ImageView mImageViewAddToCalendar;
	private ImageView mImageViewShowOnMap;
	private ImageView mImageViewAddToFavourites;
	private View mContainerIconCalendar;
	private View mContainerIconMap;
	private View mContainerIconFavourites;

	private ListView mArticlesListView;

	private String mSectionId;
	private BaseSectionBean mSection;

	private BaseArticleBean mMainArticle;
	private List<BaseArticleBean> mOtherArticles;

	private CommonListAdapter mAdapter;

	public NativeSectionFragment() {
		mIsLeftMenuEnabled = true;
		mIsRightMenuEnabled = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContentView = (ViewGroup) inflater.inflate(
				R.layout.fragment_article_list, container, false);

		mArticlesListView = (ListView) mContentView
				.findViewById(R.id.listView_otherArticles);

		// header
		ViewGroup header = (ViewGroup) inflater.inflate(
				R.layout.article_list_header_layout, null);

		mImageViewMainArticle = (ImageView) header
				.findViewById(R.id.imageView_mainArticle);

		mTextViewMainArticleTitle = (TextView) header
				.findViewById(R.id.textView_mainArticleTitle);

		mTextViewMainArticleShortDesc = (TextView) header
				.findViewById(R.id.textView_mainArticleShortDesc);

		mImageViewAddToCalendar = (ImageView) header
				.findViewById(R.id.imageView_addToCalendar);

		mImageViewAddToFavourites = (ImageView) header
				.findViewById(R.id.imageView_addToFavourites);

		mImageViewShowOnMap = (ImageView) header
				.findViewById(R.id.imageView_showOnMap);

		mContainerIconCalendar = header.findViewById(R.id.container_iconCalendar);
		mContainerIconMap = header.findViewById(R.id.container_iconMap);
		mContainerIconFavourites = header
				.findViewById(R.id.container_iconFavourites);

		// The header is added with no data and as not selectable, so it takes list position 0 and
		// shifts every other-article row down by one; it is added here, before updateUI calls
		// setAdapter, because older ListView versions only accept headers before an adapter is
		// set.
		mArticlesListView.addHeaderView(header, null, false);

		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		Utils.debug(TAG, "onActivityCreated()");

		super.onActivityCreated(savedInstanceState);

		// Image, title and subtitle share one listener, so a tap on any of them opens the main
		// article.
		mImageViewMainArticle.setOnClickListener(headerClickListener);
		mTextViewMainArticleTitle.setOnClickListener(headerClickListener);
		mTextViewMainArticleShortDesc.setOnClickListener(headerClickListener);

		// recover from arguments the section unique id
		Bundle args = getArguments();

		if (args != null) {

			mSectionId = args.getString("bundle_key_current_section_id");
			// The bridge is told the current section before loading, and again in updateUI once
			// its details (the main article the right menu shares) are there.
			mBridge.setCurrentSection(mSectionId);

			mSection = DataManager.getInstance().getSectionBeanFrom(mSectionId);

			// If either getter throws MissingSectionDetailsException, the details are fetched with
			// downloadSection, and the listener's onSuccess repeats these same steps once the
			// download ends.
			try {
				mMainArticle = mSection.getMainArticle();
				mOtherArticles = mSection.getOtherArticles();

				updateUI();

			} catch (MissingSectionDetailsException e) {
				downloadSection();
			}
		}

	}

	private void downloadSection() {

		// The dialog shown here is hidden by updateUI or by either of the download listener's
		// callbacks.
		showProgressDialog();
		NewsDownloaderManager.getInstance().downloadSection(
				mDownloaderListener, mSectionId);
	}

	/**
	 * Report to the user that the section is not available
	 */
	private void reportSectionNotAvailableMessage() {

		// Once the user has left the screen there is no one to tell.
		if (!isAdded())
			return;

		String message;

		// The message depends on whether the device is online: with a connection the section is
		// reported as absent, without one the missing connection is reported instead.
		if (Utils.isConnected(getActivity())) {
			message = getResources().getString(
					R.string.message_article_list_not_present);
		} else {
			message = getResources().getString(
					R.string.message_internet_connection_not_available);
		}

		final String title = getResources().getString(
				R.string.label_alert_dialog_title);
		// message is assigned in two branches, so it is copied into a final local that the
		// anonymous Runnable can capture.
		final String finalMessage = message;

		// The dialog is shown through the handler because this method is reached from the download
		// listener's callbacks.
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				Utils.createOkBuilder(finalMessage, title, getActivity()).show();
			}
		});
	}

	/**
	 * The content of the section has been downloaded, we now need to update the
	 * UI
	 */
	private void updateUI() {

		Utils.debug(TAG, "updateUI()");

		// The progress dialog is hidden right away on the calling thread, before the posted view
		// work below runs.
		hideProgressDialog();

		// All view changes go through the handler, whatever thread calls updateUI; once the user
		// has left the screen nothing is done.
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				if (!isAdded())
					return;

				mBridge.setCurrentSection(mSectionId);

				// first update the other articles list
				mAdapter = new NativeSectionAdapter(getActivity(),
						mOtherArticles);

				// A new adapter is built and set on every call, so each update replaces the
				// previous rows rather than adding to them.
				mArticlesListView.setAdapter(mAdapter);

				// Each action helper receives its header icon, the icon's container and the main
				// article, and sets up that icon for the article.
				CalendarAction.getInstance().setActionForArticle(
						getActivity(), mImageViewAddToCalendar,
						mContainerIconCalendar, mMainArticle);

				MapAction.getInstance().setAction(getActivity(),
						mImageViewShowOnMap, mContainerIconMap, mMainArticle);

				FavouritesAction.getInstance().setIconForArticle(
						mImageViewAddToFavourites, mContainerIconFavourites,
						mMainArticle);

				// manage main article

				if (mMainArticle != null) {

					// image of the article or text
					if (Utils.isNotNullOrEmpty(mMainArticle.getImageUrl())) {

						mImageViewMainArticle.setVisibility(View.VISIBLE);
						ImageDownloadService.getInstance().downloadImage(
								mMainArticle.getImageUrl(),
								imageDownloadServiceListener);

					} else {
						mImageViewMainArticle.setVisibility(View.GONE);
					}

					// title
					if (Utils.isNotNullOrEmpty(mMainArticle.getTitle())) {
						// Title and subtitle are trimmed and parsed as HTML; when either is null
						// or empty, that text view keeps whatever text it already had.
						mTextViewMainArticleTitle.setText(Html
								.fromHtml(mMainArticle.getTitle().trim()));
					}

					// short description
					if (Utils.isNotNullOrEmpty(mMainArticle.getSubtitle())) {
						mTextViewMainArticleShortDesc.setText(Html
								.fromHtml(mMainArticle.getSubtitle().trim()));
					}
				}

				// notify the click for all the other articles
				mArticlesListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								Utils.debug(TAG, "clicked on item at positiom: "
										+ position);

								BaseArticleBean currentSelectedArticle;

								// position 0 is the header view
								if (position > 0) {
									currentSelectedArticle = mOtherArticles
											.get(position - 1);
								} else {
									currentSelectedArticle = mMainArticle;
								}

								// notify the selected article
								mBridge.switchToArticle(currentSelectedArticle
										.getId());
							}
						});
				
				manageAdv();
			}
		});
	}
	
	/**
	 * Passes the section's advertising info to the bridge; it is called from inside the runnable
	 * posted by updateUI, after the list and header are filled.
	 */
	private void manageAdv() {
		mBridge.manageBannerAdvertising(mSection.getAdvInfo());
	}

	/**
	 * Receives the result of downloadSection.
	 */
	private NewsDownloaderManager.NewsDownloaderListener mDownloaderListener = new NewsDownloaderManager.NewsDownloaderListener() {

		@Override
		public void onSuccess() {

			hideProgressDialog();

			// The section is read again from DataManager, where the download stored it. If its
			// details are still missing, the user is told and no new download starts, so the
			// download never repeats on its own.
			mSection = DataManager.getInstance().getSectionBeanFrom(mSectionId);

			try {
				mMainArticle = mSection.getMainArticle();
				mOtherArticles = mSection.getOtherArticles();

				updateUI();

			} catch (MissingSectionDetailsException e) {

				reportSectionNotAvailableMessage();
			}
		}

		@Override
		public void onFailure() {
			hideProgressDialog();
			reportSectionNotAvailableMessage();
		}
	};

	/**
	 * Opens the main article; it is attached to the header's image, title and subtitle.
	 */
	private View.OnClickListener headerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			mBridge.switchToArticle(mMainArticle.getId());
		}
	};

	/**
	 * On success, decodes the downloaded file on the handler and shows it center-cropped in the
	 * header image. Failures are only logged, so the image view stays visible without a bitmap.
	 */
	private ImageDownloadServiceListener imageDownloadServiceListener = new ImageDownloadServiceListener() {

		@Override
		public void downloadImagePerformed(String mainUrl, final String filename) {

			mHandler.post(new Runnable() {

				@Override
				public void run() {

					Bitmap bmp = BitmapFactory.decodeFile(filename);
					mImageViewMainArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mImageViewMainArticle.setImageBitmap(bmp);
				}
			});

		}

		@Override
		public void downloadImageFailed(String mainUrl, int status_code) {

			Utils.debug(TAG, "downloadImageFailed()");
			Utils.debug(TAG, "Err: " + mainUrl + "- status code: " + status_code);
		}

		@Override
		public void downloadImageFailed(String mainUrl, Throwable failure) {

			Utils.debug(TAG, "downloadImageFailed() with mainUrl: " + mainUrl);
			Utils.debugThrowable(failure);
		}
	};

	@Override
	public boolean isEndOfTransactionInBackStack() {

		return true;
	}
}
