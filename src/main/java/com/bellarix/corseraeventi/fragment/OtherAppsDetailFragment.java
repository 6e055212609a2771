/*
 * Shows the details of one app from the list held by DataManager, picked by the position passed in
 * the arguments. onActivityCreated looks up that app into mApp and puts its name in the top bar.
 * Every onResume then calls updateUI, which starts the icon download, fills the text views,
 * attaches the description toggle, installs the top-bar store button and binds a ViewPager to the
 * app's images. All of these read mApp, so updateUI relies on onActivityCreated having found
 * arguments.
 */
package com.bellarix.corseraeventi.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.adapter.OtherAppsViewPagerAdapter;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.model.OtherAppsModel;
import com.bellarix.corseraeventi.net.image.ImageDownloadService;
import com.bellarix.corseraeventi.net.image.ImageDownloadServiceListener;
import com.bellarix.corseraeventi.util.Utils;

/**
 * This class is the fragment that shows the details of an RCS app
 */
public class OtherAppsDetailFragment extends BaseCentralFragment {
	
	public static final String TAG = OtherAppsDetailFragment.class.getSimpleName();
	private ImageView mImageViewIcon;
	private TextView mTextViewVersion;
	private TextView mTextViewCategory;
	private TextView mTextViewLanguage;
	private TextView mTextViewPrice;
	private TextView mTextViewShortDesc;
	private TextView mTextViewLongDesc;
	private TextView mTextviewLabelMore;
	private ViewPager mViewPager;
	private PagerAdapter mViewPagerAdapter;
	private OtherAppsModel.ApplicationModel mApp;	
	
	/**
	 * Sets the inherited flag to true at construction, before any lifecycle callback runs.
	 */
	public OtherAppsDetailFragment() {
		mIsRightMenuIconVisible = true;
	}
	
	/**
	 * The download callback decodes the saved file off the handler and posts only the
	 * setImageBitmap call to mHandler.
	 */
	private ImageDownloadServiceListener mImageListener = new ImageDownloadServiceListener() {				
		@Override
		public synchronized void downloadImagePerformed(String url, String filename) {
			super.downloadImagePerformed(url, filename);
			final Bitmap bmp = BitmapFactory.decodeFile(filename);
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// A file that BitmapFactory cannot decode yields null, which leaves the icon
					// view as it was.
					if (bmp != null) {
						mImageViewIcon.setImageBitmap(bmp);
					}
				}
			});
		}
	};
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.debug(TAG, "onCreateView()");
		// Here we define the content view					 
		mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_other_apps_detail, container, false);
		mImageViewIcon = (ImageView) mContentView.findViewById(R.id.imageView_icon_app);
		mTextViewVersion = (TextView) mContentView.findViewById(R.id.textview_version);
		mTextViewCategory = (TextView) mContentView.findViewById(R.id.textview_category);
		mTextViewLanguage = (TextView) mContentView.findViewById(R.id.textview_language);
		mTextViewPrice = (TextView) mContentView.findViewById(R.id.textview_price);
		mTextViewShortDesc = (TextView) mContentView.findViewById(R.id.textview_short_desc);
		mTextViewLongDesc = (TextView) mContentView.findViewById(R.id.textview_long_desc);
		mTextviewLabelMore = (TextView) mContentView.findViewById(R.id.textview_label_more);
		mViewPager = (ViewPager) mContentView.findViewById(R.id.view_pager);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Utils.debug(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			// Bundle.getInt returns 0 for a missing key, so a bundle without this entry selects
			// the first app.
			int position = args.getInt("bundle_key_other_apps_position");
			mApp = DataManager.getInstance().getOtherRcsApp(position);
			mBridge.showTextViewTitleInTopBar(mApp.getAppName());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// updateUI runs on every resume, so returning to this screen restarts the icon download
		// and builds a new pager adapter.
		updateUI();
	}
	
	/**
	 * This method updates the UI with the details of the selected app
	 */
	public void updateUI() {
		Utils.debug(TAG, "updateUI()");
		ImageDownloadService.getInstance().downloadImage(mApp.getIconUrl(), mImageListener);
		// Each line is a label resource followed directly by the value, with no separator added
		// here; for example, the version label plus "2.1".
		mTextViewVersion.setText(getResources().getString(R.string.label_current_version) + mApp.getVersion());
		mTextViewCategory.setText(getResources().getString(R.string.label_category) + mApp.getCategory());
		mTextViewLanguage.setText(getResources().getString(R.string.label_language) + mApp.getLanguage());
		mTextViewPrice.setText(getResources().getString(R.string.label_price) + mApp.getPrice());
		mTextViewShortDesc.setText(mApp.getDescription());
		mTextViewLongDesc.setText(mApp.getDescription());
		mTextviewLabelMore.setOnClickListener(mLabelMoreClickListener);
		
		mBridge.setRightIconOnTopBar(R.drawable.icon_installa);
		mBridge.setClickListenerToRightMenuButton(mRightMenuButtonClickListener);
		// The adapter gets this fragment's child fragment manager and the app's image list.
		mViewPagerAdapter = new OtherAppsViewPagerAdapter(getChildFragmentManager(), mApp.getImages());
		mViewPager.setAdapter(mViewPagerAdapter);
	}
	
	private View.OnClickListener mLabelMoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The short description's visibility decides the toggle direction. Any state other
			// than VISIBLE, INVISIBLE included, switches back to the short text.
			if (mTextViewShortDesc.getVisibility() == View.VISIBLE) {
				mTextViewShortDesc.setVisibility(View.GONE);
				mTextViewLongDesc.setVisibility(View.VISIBLE);
				mTextviewLabelMore.setText("Chiudi");
			} else {
				mTextViewShortDesc.setVisibility(View.VISIBLE);
				mTextViewLongDesc.setVisibility(View.GONE);
				mTextviewLabelMore.setText("Altro");				
			}
		}
	};
	
	private View.OnClickListener mRightMenuButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {			
			// The market: URI opens the store listing of the app shown, by its id. startActivity
			// throws ActivityNotFoundException when no app handles it.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + mApp.getId()));
			startActivity(intent);			
		}
	};
	
	/**
	 * Returns true unconditionally to the base class's back-stack query.
	 */
	@Override
	public boolean isEndOfTransactionInBackStack() {
		return true;
	}
}
