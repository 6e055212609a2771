/*
 * Shows an article's images as swipeable pages, one nested fragment per image URL, with an
 * optional caption under each. The adapter copies the URL and caption lists and passes each page
 * its position, URL, caption and article id in a Bundle. Each page reads those arguments in
 * onCreate, finds its views in onCreateView and fills them in onActivityCreated. It then starts a
 * download and registers its ImageView in a static map keyed by URL, so the download callback can
 * find the view and set the bitmap only if the view still expects that URL.
 */
package com.bellarix.corseraeventi.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarix.corseraeventi.Bridge;
import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.net.image.ImageDownloadService;
import com.bellarix.corseraeventi.net.image.ImageDownloadServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArticleDetailViewPagerAdapter extends FragmentPagerAdapter {

	public static final String TAG = ArticleDetailViewPagerAdapter.class
			.getSimpleName();
	/**
	 * Bundle keys that getItem writes and the nested fragment's onCreate reads back.
	 */
	private static final String KEY_IMAGE_POSITION = "key_image_position";
	private static final String KEY_IMAGE_URL = "key_image_url";
	private static final String KEY_IMAGE_CAPTION = "key_image_caption";
	private static final String KEY_ARTICLE_ID = "key_article_id";
	private static final String KEY_SECTION_ID = "key_section_id";

	private ArrayList<String> mImageUrls;
	private ArrayList<String> mImageCaptions;
	private String mArticleId;

	/**
	 * Both lists are copied, so later changes by the caller do not reach the pages, and a null
	 * list counts as empty. Captions pair with images by index.
	 */
	public ArticleDetailViewPagerAdapter(FragmentManager fm,
			List<String> imageUrls, List<String> imageCaptions,
			String articleId) {
		super(fm);
		mArticleId = articleId;
		mImageUrls = new ArrayList<String>();
		mImageCaptions = new ArrayList<String>();
		if (imageUrls != null) {
			mImageUrls.addAll(imageUrls);
		}
		if (imageCaptions != null) {
			mImageCaptions.addAll(imageCaptions);
		}
	}

	@Override
	public Fragment getItem(int position) {
		ArticleDetailNestedFragment fragment = new ArticleDetailNestedFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_IMAGE_POSITION, position);
		// With no URLs, getCount returns zero, so the pager asks for no pages.
		if (mImageUrls.size() > 0) {
			args.putString(KEY_IMAGE_URL, mImageUrls.get(position));
			// Captions may be missing or fewer than the images
			args.putString(KEY_IMAGE_CAPTION,
					position < mImageCaptions.size() ? mImageCaptions.get(position) : null);
			args.putString(KEY_ARTICLE_ID, mArticleId);
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return mImageUrls != null ? mImageUrls.size() : 0;
	}

	public static class ArticleDetailNestedFragment extends Fragment {
		private ImageView mImageViewArticleDetail;
		private TextView mTextViewArticleCaption;
		private String mUrl;
		private String mCaption;
		/**
		 * Shared by every page, this maps a URL to the view waiting for it. Weak references let a
		 * destroyed page's view be collected. If two pages show the same URL, the later put
		 * replaces the earlier entry.
		 */
		static Map<String, WeakReference<ImageView>> mImageViewReferences = new LinkedHashMap<String, WeakReference<ImageView>>();
		int mPosition;
		String mArticleId;
		
		

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without arguments the fields stay null and the position stays 0, so
			// onActivityCreated hides both the caption and the image.
			Bundle b = getArguments();
			if (b != null) {
				this.mPosition = b.getInt(KEY_IMAGE_POSITION);
				this.mUrl = b.getString(KEY_IMAGE_URL);
				this.mCaption = b.getString(KEY_IMAGE_CAPTION);
				this.mArticleId = b.getString(KEY_ARTICLE_ID);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View contentView = inflater.inflate(
					R.layout.article_detail_view_pager_item, container, false);
			mTextViewArticleCaption = (TextView) contentView
					.findViewById(R.id.textView_articleCaption);
			mImageViewArticleDetail = (ImageView) contentView
					.findViewById(R.id.imageView_articleDetail);
			return contentView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// This runs after onCreateView, so both views exist. A failed caption check hides the
			// caption view. A failed URL check hides the image and attaches no click handler.
			if (Utils.isNotNullOrEmpty(mCaption)) {
				mTextViewArticleCaption.setText(mCaption);
			} else {
				mTextViewArticleCaption.setVisibility(View.GONE);
			}

			if (Utils.isNotNullOrEmpty(mUrl)) {
				// The tag records which URL this view expects, so a late callback for another URL
				// is not drawn into it.
				mImageViewArticleDetail.setTag(mUrl);
				mImageViewReferences.put(mUrl,
						new WeakReference<ImageView>(mImageViewArticleDetail));
				ImageDownloadService.getInstance()
						.downloadImage(mUrl, imageDownloadServiceListener);
				mImageViewArticleDetail.setOnClickListener(new View.OnClickListener() {
					
					// The host activity must implement Bridge. The tap passes this page's position
					// and article id.
					@Override
					public void onClick(View v) {
						((Bridge)getActivity()).switchToGalleryDetail(mPosition, mArticleId);
					}
				});
			} else {
				mImageViewArticleDetail.setVisibility(View.GONE);
			}

		}

		/**
		 * Each callback is synchronized on this listener instance. The failure callbacks only log,
		 * and the ImageView keeps whatever the layout gives it.
		 */
		private ImageDownloadServiceListener imageDownloadServiceListener = new ImageDownloadServiceListener() {
			@Override
			public synchronized void downloadImagePerformed(final String url,
					final String filename) {
				// Download callbacks may arrive off the UI thread, so the bitmap is applied on it.
				// A page detached before the download ends has no activity and nothing to show.
				FragmentActivity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Bitmap bmp = BitmapFactory.decodeFile(filename);

						WeakReference<ImageView> imgViewRef = mImageViewReferences
								.get(url);
						// The bitmap is drawn only if the view is still alive and its tag still
						// equals the URL, ignoring case. Otherwise the decoded bitmap is dropped.
						if (imgViewRef != null && imgViewRef.get() != null && imgViewRef.get().getTag().toString().equalsIgnoreCase(url)) {
							ImageView imageView = imgViewRef.get();
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}

			@Override
			public synchronized void downloadImageFailed(String url,
					int statusCode) {
				Utils.debug(TAG, "downloadImageFailed()");
				Utils.debug(TAG, "Err: " + url + "- status code: " + statusCode);
			}

			@Override
			public synchronized void downloadImageFailed(String url,
					Throwable reason) {
				Utils.debug(TAG, "downloadImageFailed()");
				Utils.debugThrowable(reason);
			}

		};
	}
}
