package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.adapter.GalleryDetailPagerAdapter;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base {@link Fragment} class, useful to view images
 * in full screen with the main functionality of moving within the gallery of the images.
 * <br>
 * In this context the left and right menus are disabled and the menu bar is hidden.
 * <br>
 */
public abstract class BaseGalleryDetailFragment extends BaseCentralFragment {

	/* <b>TAG</b> is the constant for debugging */
	public static final String TAG = BaseGalleryDetailFragment.class.getSimpleName();

	/**
	 * Counts page selections since the last interstitial; the initial setCurrentItem is not
	 * counted.
	 */
	private int mCnt;
	private ViewPager mViewPager;
	private GalleryDetailPagerAdapter mViewPagerAdapter;

	/* <b>mImageCaptions</b> is the variable of type List <b>(List<String>)</b> containing image captions */
	protected List<String> mImageCaptions = new ArrayList<String>();
	/* <b>mImageUrls</b> is the variable of type List <b>(List<String>)</b> containing image url */
	protected List<String> mImageUrls = new ArrayList<String>();
	/* <b>mVideoPreviewUrls</b> is the variable of type List <b>(List<String>)</b> containing video preview url */
	protected List<String> mVideoPreviewUrls = new ArrayList<String>();
	/* <b>mVideoUrls</b> is the variable of type List <b>(List<String>)</b> containing video url */
	protected List<String> mVideoUrls = new ArrayList<String>();	

	private LinearLayout mCaptionLayout;
	private TextView mCaptionText;

	private boolean isCaptionVisible = false;

    /* <i>mInterstialThreshold</i> is the variable of type <b>int</b> which defines edge to launch interstitial advertising */
    private int  mInterstialThreshold;	
	
	/**
	 * Simple constructor which assigns the specified values to the
	 * corresponding fields.
	 */
	public BaseGalleryDetailFragment() {
		// Overrides the base defaults before onResume applies them: no menu bar, no side menus,
		// rotation allowed.
		mIsMenuBarToShow = false;
		mIsLeftMenuEnabled = false;
		mIsRightMenuEnabled = false;
		mIsScreenRotationEnabled= true;

        //value for interstitial advertising
        mInterstialThreshold = DataManager.getInstance().getAdv().getAdvStartsAfter();
	}
	
	/**
	 * Override this method with your code to deal with data retrieved from
	 * the bundle.
	 */
	protected abstract void getData(Bundle extras);
	
	/**
	 * <i>true</i> if the fragment is the end of the transaction in the back stack in order to
	 * have a feature proper to all application fragments useful for back stack event management.
	 * 
	 * <b>default: true</b>
	 */
	@Override
	public boolean isEndOfTransactionInBackStack() {
		return true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		mContentView = (ViewGroup)inflater.inflate(R.layout.fragment_gallery, container, false);
		
		mViewPager = (ViewPager) mContentView.findViewById(R.id.viewPager_gallery);

		mCaptionLayout = (LinearLayout) mContentView.findViewById(R.id.gallery_caption_container);
		mCaptionText = (TextView) mContentView.findViewById(R.id.gallery_caption_text);
		
		return mContentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		Bundle extras = getArguments();
		if (extras != null) {
			
			// getInt gives 0 when the key is missing, so the gallery then opens on the first item.
			int currentImagePosition = extras.getInt("bundle_key_current_image_position");
			
			// getData must fill the lists before the adapter is built. mImageCaptions needs an
			// entry for every page index, or get throws IndexOutOfBoundsException here and in
			// onPageSelected.
			getData(extras);
			
			mViewPagerAdapter = new GalleryDetailPagerAdapter(getActivity(), mImageUrls, mVideoPreviewUrls, mVideoUrls);
			mViewPagerAdapter.setCaptionParameters(isCaptionAvailable(), mCaptionLayout);

			mViewPager.setAdapter(mViewPagerAdapter);
			// The position is set before the listener is attached. So the first page is not
			// counted toward the interstitial, and its caption is set by hand below.
			mViewPager.setCurrentItem(currentImagePosition);
			
			mViewPager.setOnPageChangeListener(mOnPageChangeListener);
			
			mCaptionText.setText(mImageCaptions.get(currentImagePosition));
		}
	}
	
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			
			mCaptionText.setText(mImageCaptions.get(position));
			
			mCnt++;
			
		    // The first interstitial comes after the number of selections given by
		    // getAdvStartsAfter, then after every getAdvContinuesEach. For example, with 3 and 5,
		    // ads show on the 3rd, 8th and 13th selection. A threshold of 0 or less is never
		    // reached.
		    if (mCnt == mInterstialThreshold){
            	
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						
                        mInterstialThreshold = DataManager.getInstance().getAdv().getAdvContinuesEach();
						
						mBridge.manageInterstitialAdvertising();
						
						// The counter is reset only when the posted run executes, after the
						// threshold has been replaced.
						mCnt = 0;
					}
				});          
		    }
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	/**
	 * True as soon as one caption is neither null nor empty. When every caption is empty, the
	 * adapter is told there are no captions to show.
	 */
	private boolean isCaptionAvailable() {
		
		boolean isCaptionAvailable = false;
		
		for (String caption : mImageCaptions) {
			if(Utils.isNotNullOrEmpty(caption)) {
				isCaptionAvailable = true;
				break;
			}
		}
		return isCaptionAvailable;
	}
}
