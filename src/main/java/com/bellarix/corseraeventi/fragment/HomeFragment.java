package com.bellarix.corseraeventi.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.actions.CalendarAction;
import com.bellarix.corseraeventi.actions.FavouritesAction;
import com.bellarix.corseraeventi.actions.MapAction;
import com.bellarix.corseraeventi.adapter.SectionListViewPagerAdapter;
import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.exception.NewsExpiredException;
import com.bellarix.corseraeventi.factories.SectionItemFactory;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.manager.NewsDownloaderManager;
import com.bellarix.corseraeventi.net.image.ImageDownloadService;
import com.bellarix.corseraeventi.net.image.ImageDownloadServiceListener;
import com.bellarix.corseraeventi.util.ImageUtils;
import com.bellarix.corseraeventi.util.Utils;
import com.bellarix.corseraeventi.widget.ObservableCustomScrollView;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment representing the home of the application (list with special sections and other sections).
 */
public class HomeFragment extends BaseCentralFragment implements ObservableCustomScrollView.Callbacks {
	
	// -------------------------
	// Constants
	// -------------------------
	public static final String TAG = HomeFragment.class.getSimpleName();
	
	// -------------------------
	// Variables
	// -------------------------
	private ViewPager 
		mViewPager;
	private LinearLayout
		mImageCounter, mContainerOtherSections, mContainerActionIconsForSpecialSection;
	private ImageView
		mImageViewAddToCalendarSpecialSections, mImageViewAddToFavouritesSpecialSections, mImageViewShowOnMapSpecialSections;
	private ObservableCustomScrollView
		mObservableScrollView;
	/** Object that contains the special sections list and the other sections list*/
	private List<BaseSectionBean>
		mSpecialSections, mOtherSections;
	/** Item adapter for the view pager */
	private PagerAdapter
		mViewPagerAdapter;
	/** Timer used for the special sections slideshow (in seconds) */
	private int
		mSlideshowTimer;
	/**
	 * Target size in pixels for decoding the other-sections images; filled in onActivityCreated.
	 */
	private int
		mImageListWidth, mImageListHeight;
	/** Offset that is neeed for top animation when the scroll view vertical scroll occurs */
	private static int
		ANIMATION_STARTING_OFFSET = 800;
	/** Animation that hidesh the header view and it's animation listener */
	Animation 
		mHeaderAnimHideMove;
	/** Animation that shows the header view and it's animation listener */
	Animation 
		mHeaderAnimShowMove;
	
	/** A flag that indicates if a top animation is running */
	private boolean 
		mIsAnimationRunning = false;
	/**
	 * True while the header is visible; only the animation listeners change it, once an animation
	 * ends.
	 */
	private boolean 
		mIsHeaderShown  = true;
	/** Saves the previous scroll position */
	int
		mPreviousScrolledPosition = 0;
	/**
	 * Map that saves each weak reference for each downloading image.
	 * It is useful when the ribbon list is rebuilt, because the old ImageViews are destroyed and these ones are needed to set the bitmap when the download is completed.
	 * The key is the image url and the value is the WeakReference which contains the ImageView.
	 */
	private static Map<String, WeakReference<ImageView>> mImageViewReferences = new LinkedHashMap<String, WeakReference<ImageView>>();
	
	// -------------------------
	// Life cycle methods
	// -------------------------
	
	/**
	 * Constructor.
	 */
	public HomeFragment() {
		super();
		mIsUltimoraToShow = true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.debug(TAG, "onCreateView()");
		
		mContentView = (ViewGroup)inflater.inflate(R.layout.fragment_home, container, false);
		
		mViewPager = (ViewPager)mContentView.findViewById(R.id.view_pager);
		mImageCounter = (LinearLayout)mContentView.findViewById(R.id.linearLayout_imageBullets);
		mContainerOtherSections = (LinearLayout)mContentView.findViewById(R.id.container_otherSections);
		mContainerActionIconsForSpecialSection = (LinearLayout)mContentView.findViewById(R.id.container_action_icons);
		mImageViewAddToCalendarSpecialSections = (ImageView)mContentView.findViewById(R.id.imageView_addToCalendar);
		mImageViewAddToFavouritesSpecialSections = (ImageView)mContentView.findViewById(R.id.imageView_addToFavourites);
		mImageViewShowOnMapSpecialSections = (ImageView)mContentView.findViewById(R.id.imageView_showOnMap);
		mObservableScrollView = (ObservableCustomScrollView)mContentView.findViewById(R.id.scroll_view);
		mObservableScrollView.setCallbacks(this);
		
		return mContentView;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The dimensions are truncated to whole pixels and used as the decode target for
		// downloaded section images.
		mImageListWidth = (int)getResources().getDimension(R.dimen.list_image_small_width);
		mImageListHeight = (int)getResources().getDimension(R.dimen.list_image_small_height);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		Utils.debug(TAG, "onResume()");
		
		super.onResume();
		initializeMenuBarAnimParams();
		
		// Loading is skipped while the back stack is being cleared, so nothing is rebuilt and the
		// slideshow is not scheduled in that case.
		if (!mBridge.isClearingBackStack()) {
			try {
				loadAnimations();
				loadSections();
				updateUI();
				manageAdv();
			} catch (NewsExpiredException e) {
				// An expired news set from loadSections triggers a fresh download;
				// mRefreshListener then reloads the sections and rebuilds the UI on success.
				refreshNews();
			}
		}
	}
	
	@Override
	public boolean isEndOfTransactionInBackStack() {
		// Always false for this fragment.
		return false;
	}
	
	// -------------------------
	// Auxiliary methods
	// -------------------------	
	private void manageAdv() {
		mBridge.manageBannerAdvertising(DataManager.getInstance().isHomeAdv());
	}
	/**
	 * Prepares the values needed to manage the top animations (header etc.).
	 */
	private void initializeMenuBarAnimParams() {
		// This is reset on every resume: the header is assumed visible and scroll deltas are
		// measured from 0 again.
		mIsAnimationRunning = false;
		mIsHeaderShown = true;
		mPreviousScrolledPosition = 0;
	}
	
	/**
	 * Performs the definition of the header bar animations and listeners
	 */
	private void loadAnimations() {
		mHeaderAnimHideMove = AnimationUtils.loadAnimation(getActivity(), R.anim.move_up);
		mHeaderAnimShowMove = AnimationUtils.loadAnimation(getActivity(), R.anim.move_down);
		// Without these listeners mIsAnimationRunning would stay true after the first animation,
		// and the header would never move again.
		mHeaderAnimHideMove.setAnimationListener(mHeaderAnimHidingListener);
		mHeaderAnimShowMove.setAnimationListener(mHeaderAnimShowingListener);
	}
	
	/**
	 * Animation listener that will be performed when the hiding animation is completed.
	 */
	Animation.AnimationListener mHeaderAnimHidingListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			Log.d("AnimationListener", "onAnimationEnd()");
			mIsAnimationRunning = false;
			mIsHeaderShown = false;
		}
	};
	
	/**
	 * Animation listener that will be performed when the showing animation is completed.
	 */
	Animation.AnimationListener mHeaderAnimShowingListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			Log.d("AnimationListener", "onAnimationEnd()");
			mIsAnimationRunning = false;
			mIsHeaderShown = true;
		}
	};
	
	/**
	 * Loads the section list from the DataManager instance, to populate the sections list.
	 */
	private void loadSections() throws NewsExpiredException {
		Utils.debug(TAG, "loadSections()");
		mSpecialSections = DataManager.getInstance().getSpecialSections();
		mOtherSections = DataManager.getInstance().getOtherSections();
		mSlideshowTimer = DataManager.getInstance().getSlideshowTimer();
	}
	
	private void refreshNews() {
		Utils.debug(TAG, "refreshNews()");
		// Either callback of mRefreshListener hides this dialog.
		showProgressDialog();
		NewsDownloaderManager.getInstance().downloadInitialData(mRefreshListener);	
	}
	
	private void updateUI() {
		Utils.debug(TAG, "updateUI()");
		
		// The timer is in seconds: a value of 5 posts the first slide after 5000 ms. Zero or a
		// negative value disables the slideshow.
		if (mSlideshowTimer > 0)
			mViewPager.postDelayed(mViewPagerSlideshow, mSlideshowTimer * 1000);
		
		// Update the UI on the main thread
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The order is special sections, then other sections, and only then is the
				// progress dialog hidden.
				showSpecialSections();
				showOtherSections();
				hideProgressDialog();
			}
		});
	}
	
	/**
	 * Builds the view pager that contains the special sections, the icon ribbon related to that and manages the 3 special icons that are shown under the view pager: calendar, favourites and map.
	 */
	private void showSpecialSections() {
		Utils.debug(TAG, "showSpecialSections()");
		createViewPager();
		// Without special sections there are no bullets and no page to set the action icons for.
		if (mSpecialSections == null || mSpecialSections.size() <= 0) {
			mImageCounter.setVisibility(View.GONE);
			mContainerActionIconsForSpecialSection.setVisibility(View.GONE);
			return;
		}
		showIconCarousel();
		updateActionIcons();
		addViewPagerScrollListener();
	}
	
	/**
	 * Creates the view pager that contains the special sections.
	 */
	private void createViewPager() {
		if (mSpecialSections == null || mSpecialSections.size() <= 0) {
			mViewPager.setVisibility(View.GONE);
		} else {
			mViewPager.setVisibility(View.VISIBLE);
		}
		// A new adapter is built on every call (each resume and each successful refresh). It uses
		// the child fragment manager, so the pages belong to this fragment.
		mViewPagerAdapter = new SectionListViewPagerAdapter(getChildFragmentManager(), mSpecialSections);
		mViewPager.setAdapter(mViewPagerAdapter);
	}
	
	/**
	 * Creates the icons carousel corresponding to the number of special sections and colours the first special section icon (available at start up).
	 */
	private void showIconCarousel() {
		// Remove the previous icons
		mImageCounter.removeAllViews();
		
		// Create the layout params for the new icons. We use the same params for all icons, because all of them have the same width and height
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each bullet gets a right margin of 8 pixels, since setMargins takes pixels.
		layoutParams.setMargins(0, 0, 8, 0);
		
		// Bullets appear only with two or more sections, one per section, and the first starts as
		// "on".
		if(mSpecialSections.size() > 1) {
			mImageCounter.setVisibility(View.VISIBLE);
			// If there are more than one advertising, we should create one image bullet for each advertising 
			for(int i = 0; i < mSpecialSections.size(); i++) {
				ImageView imageView = new ImageView(getActivity());
				// Show the first bullet as "on" and the other ones as "off"
				if(i == 0) 
					imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ico_carousel_on));
				else
					imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ico_carousel_off));
				
				mImageCounter.addView(imageView, layoutParams);
			}
		} else {
			// If there is only one advertising, we don't want bullets
			mImageCounter.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Manages the three icons that appear below the view pager and verifies if they needs to be shown for the current section. If so, changes the resource for that icon.
	 */
	private void updateActionIcons() {
		// Setup the calendar icon
		CalendarAction.getInstance().setActionForSpecialSection(getActivity(), mImageViewAddToCalendarSpecialSections, mSpecialSections.get(mViewPager.getCurrentItem()));
		
		// Setup the map icon
		MapAction.getInstance().setAction(getActivity(), mImageViewShowOnMapSpecialSections, mSpecialSections.get(mViewPager.getCurrentItem()));

		// Setup the favourite icon
		FavouritesAction.getInstance().setActionForSpecialSection(mImageViewAddToFavouritesSpecialSections, mSpecialSections.get(mViewPager.getCurrentItem()));
		
		// The container is made visible after the calendar, map and favourite actions are set for
		// the current page.
		mContainerActionIconsForSpecialSection.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Creates the page listener that manages the scroll between special sections and the icons relative that carousel. It is the same page listener used for the view pager.
	 */
	private void addViewPagerScrollListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Highlight the bullet of the selected page
				for(int i = 0; i < mImageCounter.getChildCount(); i++) {
					ImageView view = (ImageView)mImageCounter.getChildAt(i);
					if (i == position) {
						view.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ico_carousel_on));
					} else {
						view.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ico_carousel_off));
					}
				}
				
				// Setup the calendar icon
				CalendarAction.getInstance().setActionForSpecialSection(getActivity(), mImageViewAddToCalendarSpecialSections, mSpecialSections.get(position));
				
				// Setup the map icon
				MapAction.getInstance().setAction(getActivity(), mImageViewShowOnMapSpecialSections, mSpecialSections.get(position));
				
				// Setup the favourite icon
				FavouritesAction.getInstance().setActionForSpecialSection(mImageViewAddToFavouritesSpecialSections, mSpecialSections.get(position));			
				}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * Builds the list of other sections starting from the sections' list.
	 */
	private void showOtherSections() {
		Utils.debug(TAG, "showOtherSections()");
		
		// Cleared first because this runs on every resume and after every refresh; otherwise the
		// items would pile up.
		mContainerOtherSections.removeAllViews();
		
		for (BaseSectionBean currentSection : mOtherSections) {
			
			// Determine the ID of the section
			final String sectionId = currentSection.getId();
			// Create the item view for the section
			View sectionItemView = SectionItemFactory.getInstance().createSectionItem(getActivity(), currentSection);
			
			// Add the image of the section
			setImage((ImageView)sectionItemView.findViewById(R.id.imageView_item), currentSection);
			
			// Open the section when the item content is clicked
			View clickableView = sectionItemView.findViewById(R.id.container_itemContent);
			clickableView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBridge.switchToSection(sectionId);
				}
			});
			
			// Add the item to the list as well as the divider
			mContainerOtherSections.addView(sectionItemView);
			// A divider follows every item, including the last one.
			mContainerOtherSections.addView(SectionItemFactory.createDivider(getActivity()));
		}
	}
	
	private void setImage(ImageView imageView, final BaseSectionBean section) {
		// A section without an image leaves the item's ImageView as the factory created it.
		if (section.isImageAvailable()) {
			// To prevent that a item can shows the same wrong image when it is recycled, set the a tag on the image.
			// In the listener we verify if the url of the downloaded image corresponds to that one in the ImageView tag, which is specific for any item views in the list.
			imageView.setTag(section.getImageUrl());
			// The map is keyed by url and static, so it outlives this fragment. Two sections with
			// the same image url keep only the ImageView registered last. The weak reference lets
			// destroyed item views be collected.
			mImageViewReferences.put(section.getImageUrl(), new WeakReference<ImageView>(imageView));
			ImageDownloadService.getInstance().downloadImage(section.getImageUrl(), new ImageDownloadServiceListener() {
				@Override
				public synchronized void downloadImagePerformed(String url, final String filename) {
					// To prevent that old downloading service can fill an imageview that has been reused in the meanwhile, checks if it is holding the download request
					WeakReference<ImageView> imgViewRef = mImageViewReferences.get(url);
					// The map holds the last ImageView registered for this url. The bitmap is
					// applied only if that view is still alive and its tag still equals the url
					// (ignoring case); otherwise the result is dropped.
					if (imgViewRef != null && imgViewRef.get() != null && imgViewRef.get().getTag().toString().equalsIgnoreCase(url)) {
						final ImageView imageView = imgViewRef.get();
						// The bitmap is set through mHandler. It is decoded at mImageListWidth x
						// mImageListHeight, which onActivityCreated fills.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Download completed: set the bitmap on the item image view
							    imageView.setImageBitmap(ImageUtils.decodeSampledBitmapFromFile(filename, mImageListWidth, mImageListHeight));
							}
						});
					}
				}
				@Override
				public synchronized void downloadImageFailed(String url, int statusCode) {
					Utils.debug(TAG, "downloadImageFailed()");
					Utils.debug(TAG, "Err: " + url  + "- status code: " + statusCode);
				}
				@Override
				public synchronized void downloadImageFailed(String url, Throwable reason) {
					Utils.debug(TAG, "downloadImageFailed()");
					Utils.debugThrowable(reason);
				}
			});
		}
	}
	
	@Override
	public void onPause() {
		Utils.debug(TAG, "onPause()");
		super.onPause();
		// The slideshow runnable reschedules itself. Removing it here stops it while paused, and
		// keeps onResume from starting a second chain alongside the first.
		mViewPager.removeCallbacks(mViewPagerSlideshow);
	}
	
	// --------------------------------
	// "ObservableScrollView" listeners
	// --------------------------------
	
	/**
	 * Performs the show/hide animation of the menu bar, when the user scrolls the scrollview down/up.
	 * The animation starts only after a certain offset from the top, specified in ANIMATION_STARTING_OFFSET.
	 */
	@Override
	public void onScrollChanged(int scrollY) {
		// An unchanged scrollY falls into the scrolling-up branch. The header hides only at or
		// past ANIMATION_STARTING_OFFSET while shown. It shows again only at or above that offset
		// while hidden.
		if(scrollY > mPreviousScrolledPosition) {	    // Scrolling down
			mPreviousScrolledPosition = scrollY;

			if((scrollY >= ANIMATION_STARTING_OFFSET) && !mIsAnimationRunning && mIsHeaderShown) {
				// The flag is set before the animation starts, so further scroll events cannot
				// start another one. The listeners' onAnimationEnd clears it.
				mIsAnimationRunning = true;
				mBridge.startMenuBarHideAnimation(mHeaderAnimHideMove);
			}
		} else { 			// Scrolling Up
			mPreviousScrolledPosition = scrollY;

			if((scrollY <= ANIMATION_STARTING_OFFSET) && !mIsAnimationRunning && !mIsHeaderShown) {
				mIsAnimationRunning = true;
				mBridge.startMenuBarShowAnimation(mHeaderAnimShowMove);
			}
		}
	}
	
	// ----------------------------
	// Timer and asynchronous tasks
	// ----------------------------
	
	/**
	 * Task that updates the view pager slideshow
	 */
	private Runnable mViewPagerSlideshow = new Runnable() {
		public void run() {
			int nextItem = mViewPager.getCurrentItem() + 1;
			
			// This wraps after the last page: with 3 sections, page 2 goes to page 0 without
			// smooth scrolling, so the pager does not animate back through every page.
			if (nextItem >= mSpecialSections.size()) {
				nextItem = 0;
				mViewPager.setCurrentItem(nextItem, false);
			} else {
				mViewPager.setCurrentItem(nextItem, true);
			}
			// The runnable re-posts itself with the same delay; only removeCallbacks in onPause
			// ends the chain.
			mViewPager.postDelayed(mViewPagerSlideshow, mSlideshowTimer * 1000);
		}
	};
	
	// ------------------------
	// Network callbacks
	// ------------------------
	/**
	 * Listener notified about the refresh of data performed when the news are expired.
	 */
	NewsDownloaderManager.NewsDownloaderListener mRefreshListener = new NewsDownloaderManager.NewsDownloaderListener() {
		
		@Override
		public void onSuccess() {
			Utils.debug(TAG, "onSuccess()");
			hideProgressDialog();
			// Once the user has left the home there is nothing to rebuild.
			if (!isAdded())
				return;
			try {
				// If the data is still expired right after a download, an error dialog is shown
				// instead of downloading again, so there is no refresh loop.
				loadSections();
				updateUI();
			} catch (NewsExpiredException e) {
				
				notifyErrorDuringNewsDownloading();
			}
		}
		
		@Override
		public void onFailure() {
			Utils.debug(TAG, "onFailure()");
			hideProgressDialog();
			notifyErrorDuringNewsDownloading();
		}
		
		private void notifyErrorDuringNewsDownloading() {
			if (!isAdded())
				return;
			// With a connection the message reports a download error; without one it reports that
			// the internet is not available.
			String msg = Utils.isConnected(getActivity()) ? getResources().getString(R.string.message_error_downloading_news) : getResources().getString(R.string.message_internet_connection_not_available);
			String title = getResources().getString(R.string.label_alert_dialog_title);
			final AlertDialog.Builder builder = Utils.createOkBuilder(msg, title, getActivity());
			
			// Only show() is posted to mHandler; the builder is created before the post.
			mHandler.post(new Runnable() {
				public void run() {
					builder.show();
				}
			});
		}
	};
}
