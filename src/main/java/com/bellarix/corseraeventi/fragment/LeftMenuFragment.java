/*
 * Builds the left sliding menu. It inflates the menu layout, collects each row's container, label,
 * arrow and icon views, and shows or hides the optional rows by comparing the app version string.
 * onCreateView must run before onActivityCreated, which marks the home row as selected and
 * attaches one click listener per row. A tap recolours every row through updateUI, swaps the icon
 * drawables between on and off, then shows a progress dialog and toggles the menu through mBridge.
 * After a fixed delay posted on mHandler it clears the back stack and opens the chosen section;
 * for most rows, tapping the section already shown only toggles the menu.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.constant.Constants;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;

public class LeftMenuFragment extends BaseFragment {
    /**
     * Tag written with the debug line that every click handler logs before it decides whether to
     * switch.
     */
    public static final String TAG = LeftMenuFragment.class.getSimpleName();

    // Views
    private ViewGroup mContainerHome;
	/**
	 * Row containers carry both the background that updateUI swaps between selected and not
	 * selected, and the click listener set in setupOnClickListeners.
	 */
	private ViewGroup mContainerFavourites;
	private ViewGroup mContainerEventsGuide;
	private ViewGroup mContainerMap;
	private ViewGroup mContainerUserProfile;
	private ViewGroup mContainerNewsCulture;
	private ViewGroup mContainerNewsShow;
	private ViewGroup mContainerImageGallery;
	private ViewGroup mContainerVideoGallery;
	private ViewGroup mContainerCalendar;
	private ViewGroup mContainerOtherApps;
	
	/**
	 * Row labels; updateUI switches their text colour between the selected and not selected colour
	 * resources.
	 */
	private TextView mTextViewHome;
	private TextView mTextViewEventsGuide;
	private TextView mTextViewFavourites;
	private TextView mTextViewMap;
	private TextView mTextViewUserProfile;
	private TextView mTextViewNewsCulture;
	private TextView mTextViewNewsShow;
	private TextView mTextViewImageGallery;
	private TextView mTextViewVideoGallery;
	private TextView mTextViewCalendar;
	private TextView mTextViewOtherApps;

	/**
	 * Arrow images at the end of each row; updateUI turns the selected one white and every other
	 * one grey.
	 */
	private ImageView mImageViewHomeArrow;
	private ImageView mImageViewEventsGuideArrow;
	private ImageView mImageViewFavouritesArrow;
	private ImageView mImageViewUserProfileArrow;
	private ImageView mImageViewMapArrow;
	private ImageView mImageViewNewsCultureArrow;
	private ImageView mImageViewNewsShowArrow;
	private ImageView mImageViewImageGalleryArrow;
	private ImageView mImageViewVideoGalleryArrow;
	private ImageView mImageViewCalendarArrow;
	private ImageView mImageViewOtherAppsArrow;
	
	/**
	 * Row icons are kept out of the lists that updateUI walks, so each click handler sets every
	 * icon to its on or off drawable itself, one call per icon.
	 */
	private ImageView mImageViewIconHome;
	private ImageView mImageViewIconEventsGuide;
	private ImageView mImageViewIconFavourites;
	private ImageView mImageViewIconUserProfile;
	private ImageView mImageViewIconMap;
	private ImageView mImageViewIconNewsCulture;
	private ImageView mImageViewIconNewsShow;
	private ImageView mImageViewIconImageGallery;
	private ImageView mImageViewIconVideoGallery;
	private ImageView mImageViewIconCalendar;
	private ImageView mImageViewIconOtherApps;
	
	/**
	 * The three lists mirror the rows found in initFixedRows and initVersionDependentRows and exist
	 * only so updateUI can reset every row in one pass.
	 */
	private ArrayList<ViewGroup> mViewGroupContainers;
	private ArrayList<ImageView> mImageViewArrows;
	private ArrayList<TextView> mTextViewLabels;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // The three lists must exist before initFixedRows and initVersionDependentRows run, because
	    // both methods append to them. updateUI walks each list on its own, so entry order does not
	    // matter and the lists need not line up with each other. A row left out of the lists would
	    // keep its old highlight after another row is selected.
	    mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_left_menu, container, false);
	    mViewGroupContainers = new ArrayList<ViewGroup>();
	    mTextViewLabels = new ArrayList<TextView>();
	    mImageViewArrows = new ArrayList<ImageView>();
	    // The fixed rows go in first and the six version-dependent rows after them, so each list
	    // ends with eleven entries. mContentView has to be assigned before these calls because
	    // both methods look up views through it.
	    initFixedRows();
	    initVersionDependentRows();
	    return mContentView;
    }
	
	/**
	 * Finds the rows that depend on the app version and sets their visibility. It appends them
	 * after the five rows from initFixedRows, so it must run second.
	 */
	private void initVersionDependentRows() {
		// The six containers are found before the version check because both branches below call
		// setVisibility on them. If an id is missing from the layout, findViewById returns null
		// and those calls would throw.
		mContainerNewsCulture = (ViewGroup) mContentView.findViewById(R.id.container_culture_news);
		mContainerNewsShow = (ViewGroup) mContentView.findViewById(R.id.container_show_news);
		mContainerCalendar = (ViewGroup) mContentView.findViewById(R.id.container_calendar);
		mContainerImageGallery = (ViewGroup) mContentView.findViewById(R.id.container_image_gallery);
		mContainerVideoGallery = (ViewGroup) mContentView.findViewById(R.id.container_video_gallery);
		mContainerOtherApps = (ViewGroup) mContentView.findViewById(R.id.container_other_apps);

        // The version is matched by exact string. "1.0" hides all six rows, "2.0" shows five and
        // keeps other apps hidden, and any other value leaves every row with the visibility the
        // layout gives it. The other apps row can still be shown later by updateItemsVisibility.
        if (Utils.getAppVersion(getActivity()).equals("1.0")){
            mContainerNewsCulture.setVisibility(View.GONE);
            mContainerNewsShow.setVisibility(View.GONE);
            mContainerCalendar.setVisibility(View.GONE);
            mContainerImageGallery.setVisibility(View.GONE);
            mContainerVideoGallery .setVisibility(View.GONE);
            mContainerOtherApps.setVisibility(View.GONE);
        }
        // This is a separate if, not else-if, but the two strings cannot both match, so at most
        // one branch runs.
        if (Utils.getAppVersion(getActivity()).equals("2.0")){
		mContainerNewsCulture.setVisibility(View.VISIBLE);
		mContainerNewsShow.setVisibility(View.VISIBLE);
		mContainerCalendar.setVisibility(View.VISIBLE);
		mContainerImageGallery.setVisibility(View.VISIBLE);
		mContainerVideoGallery.setVisibility(View.VISIBLE);
		mContainerOtherApps.setVisibility(View.GONE);}
				
		// Labels, arrows and icons are looked up even for rows hidden above, because the click
		// listeners and updateUI use them whatever the row's visibility.
		mTextViewNewsCulture = (TextView) mContentView.findViewById(R.id.textView_cultureNews);
		mTextViewNewsShow = (TextView) mContentView.findViewById(R.id.textView_showNews);
		mTextViewImageGallery = (TextView) mContentView.findViewById(R.id.textView_imageGallery);
		mTextViewVideoGallery = (TextView) mContentView.findViewById(R.id.textView_videoGallery);
		mTextViewCalendar = (TextView) mContentView.findViewById(R.id.textView_calendar);
		mTextViewOtherApps = (TextView) mContentView.findViewById(R.id.textView_otherApps);
		
		mImageViewNewsCultureArrow = (ImageView) mContentView.findViewById(R.id.imageView_cultureNewsArrow);
		mImageViewNewsShowArrow = (ImageView) mContentView.findViewById(R.id.imageView_showNewsArrow);
		mImageViewImageGalleryArrow = (ImageView) mContentView.findViewById(R.id.imageView_imageGalleryArrow);
		mImageViewVideoGalleryArrow = (ImageView) mContentView.findViewById(R.id.imageView_videoGalleryArrow);
		mImageViewCalendarArrow = (ImageView) mContentView.findViewById(R.id.imageView_calendarArrow);
		mImageViewOtherAppsArrow = (ImageView) mContentView.findViewById(R.id.imageView_otherAppsArrow);
		
		mImageViewIconNewsCulture = (ImageView) mContentView.findViewById(R.id.imageView_iconCultureNews);
		mImageViewIconNewsShow = (ImageView) mContentView.findViewById(R.id.imageView_iconShowNews);
		mImageViewIconImageGallery = (ImageView) mContentView.findViewById(R.id.imageView_iconImageGallery);
		mImageViewIconVideoGallery = (ImageView) mContentView.findViewById(R.id.imageView_iconVideoGallery);
		mImageViewIconCalendar = (ImageView) mContentView.findViewById(R.id.imageView_iconCalendar);
		mImageViewIconOtherApps = (ImageView) mContentView.findViewById(R.id.imageView_iconOtherApps);
		
		// Hidden rows still go into the lists, so updateUI resets them too. A row that
		// updateItemsVisibility makes visible later is therefore already covered by the reset.
		mViewGroupContainers.add(mContainerNewsCulture);
		mViewGroupContainers.add(mContainerNewsShow);
		mViewGroupContainers.add(mContainerImageGallery);
		mViewGroupContainers.add(mContainerVideoGallery);
		mViewGroupContainers.add(mContainerCalendar);
		mViewGroupContainers.add(mContainerOtherApps);
		
		
		mTextViewLabels.add(mTextViewNewsCulture);
		mTextViewLabels.add(mTextViewNewsShow);
		mTextViewLabels.add(mTextViewImageGallery);
		mTextViewLabels.add(mTextViewVideoGallery);
		mTextViewLabels.add(mTextViewCalendar);
		mTextViewLabels.add(mTextViewOtherApps);
		
		mImageViewArrows.add(mImageViewNewsCultureArrow);
		mImageViewArrows.add(mImageViewNewsShowArrow);
		mImageViewArrows.add(mImageViewImageGalleryArrow);
		mImageViewArrows.add(mImageViewVideoGalleryArrow);
		mImageViewArrows.add(mImageViewCalendarArrow);
		mImageViewArrows.add(mImageViewOtherAppsArrow);
    }

	/**
	 * Finds the five rows that no version check touches, so their visibility comes only from the
	 * layout, and appends their container, label and arrow views to the three lists.
	 */
	private void initFixedRows() {
		mContainerHome = (ViewGroup) mContentView.findViewById(R.id.container_home);
		mContainerFavourites = (ViewGroup) mContentView.findViewById(R.id.container_favourites);
		mContainerEventsGuide = (ViewGroup) mContentView.findViewById(R.id.container_eventsGuide);
		mContainerMap = (ViewGroup) mContentView.findViewById(R.id.container_map);
		mContainerUserProfile = (ViewGroup) mContentView.findViewById(R.id.container_userProfile);

		mTextViewHome = (TextView) mContentView.findViewById(R.id.textView_home);
		mTextViewEventsGuide = (TextView) mContentView.findViewById(R.id.textView_eventsGuide);
		mTextViewFavourites = (TextView) mContentView.findViewById(R.id.textView_favourites);
		mTextViewMap = (TextView) mContentView.findViewById(R.id.textView_map);
		mTextViewUserProfile = (TextView) mContentView.findViewById(R.id.textView_userProfile);

		mImageViewHomeArrow = (ImageView) mContentView.findViewById(R.id.imageView_homeArrow);
		mImageViewEventsGuideArrow = (ImageView) mContentView.findViewById(R.id.imageView_eventsGuideArrow);
		mImageViewFavouritesArrow = (ImageView) mContentView.findViewById(R.id.imageView_favouritesArrow);
		mImageViewUserProfileArrow = (ImageView) mContentView.findViewById(R.id.imageView_userProfileArrow);
		mImageViewMapArrow = (ImageView) mContentView.findViewById(R.id.imageView_mapArrow);
		
		mImageViewIconHome = (ImageView) mContentView.findViewById(R.id.imageView_iconHome);
		mImageViewIconEventsGuide = (ImageView) mContentView.findViewById(R.id.imageView_iconEventsGuide);
		mImageViewIconFavourites = (ImageView) mContentView.findViewById(R.id.imageView_iconFavourites);
		mImageViewIconUserProfile = (ImageView) mContentView.findViewById(R.id.imageView_iconUserProfile);
		mImageViewIconMap = (ImageView) mContentView.findViewById(R.id.imageView_iconMap);
		
		// The containers are added in a different order from the labels and arrows; updateUI reads
		// each list on its own, so the order does not matter.
		mViewGroupContainers.add(mContainerHome);
		mViewGroupContainers.add(mContainerFavourites);
		mViewGroupContainers.add(mContainerEventsGuide);
		mViewGroupContainers.add(mContainerMap);
		mViewGroupContainers.add(mContainerUserProfile);
		
		mTextViewLabels.add(mTextViewHome);
		mTextViewLabels.add(mTextViewEventsGuide);
		mTextViewLabels.add(mTextViewFavourites);
		mTextViewLabels.add(mTextViewMap);
		mTextViewLabels.add(mTextViewUserProfile);
		
		mImageViewArrows.add(mImageViewHomeArrow);
		mImageViewArrows.add(mImageViewEventsGuideArrow);
		mImageViewArrows.add(mImageViewFavouritesArrow);
		mImageViewArrows.add(mImageViewUserProfileArrow);
		mImageViewArrows.add(mImageViewMapArrow);
	}
	
	/**
	 * Runs after onCreateView, so every view field that the initial highlight and the listeners
	 * use is already set.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The home row is highlighted before any listener is attached, so the menu always starts
		// with home marked.
		setInitialConfiguration();
		setupOnClickListeners();
    }
	
	/**
	 * Marks home as the selected row when the menu is first built. Only the home icon is set here;
	 * the other icons keep the drawable the layout gives them until a tap changes them.
	 */
	private void setInitialConfiguration() {
		mImageViewIconHome.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_on));
		updateUI(mContainerHome, mTextViewHome, mImageViewHomeArrow);
    }

	/**
	 * Every row gets its own anonymous listener, and most follow one pattern. If the current
	 * fragment's tag differs from the target section's TAG, the listener recolours the rows, sets
	 * the icons, calls prepareForSwitchingSection and posts the switch. If the tags match, it only
	 * toggles the menu.
	 */
	private void setupOnClickListeners() {
		mContainerHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The logged tag is read the same way as the check on the next line, so the log
				// shows the value the comparison used.
				Utils.debug(TAG, "current fragment tag: " + mBridge.getCurrentFragment().getTag());
				// equals is called on the constant TAG, so a current fragment with a null tag does
				// not throw; that case counts as a different section and triggers a switch.
				if (!HomeFragment.TAG.equals(mBridge.getCurrentFragment().getTag())) {
					// The highlight and icon changes happen at once, while the menu is still on
					// screen, and before the delayed switch runs.
					updateUI(mContainerHome, mTextViewHome, mImageViewHomeArrow);
					mImageViewIconHome.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_on));
					mImageViewIconEventsGuide.setImageDrawable(getResources().getDrawable(R.drawable.ico_events_off));
					mImageViewIconFavourites.setImageDrawable(getResources().getDrawable(R.drawable.ico_read_off));
					mImageViewIconMap.setImageDrawable(getResources().getDrawable(R.drawable.ico_map_off));
					mImageViewIconUserProfile.setImageDrawable(getResources().getDrawable(R.drawable.ico_profile_off));
					mImageViewIconNewsCulture.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_culture_off));
					mImageViewIconNewsShow.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_show_off));
					mImageViewIconImageGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_foto_off));
					mImageViewIconVideoGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_video_off));
					mImageViewIconOtherApps.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
					mImageViewIconCalendar.setImageDrawable(getResources().getDrawable(R.drawable.ico_call_off));
					
					// prepareForSwitchingSection shows the progress dialog and toggles the menu.
					// The switch itself is posted with MILLIS_TO_WAIT_FOR_SLIDING_MENU_TO_CLOSE,
					// so it runs only after the menu has had that long to close.
					prepareForSwitchingSection();
					mHandler.postDelayed(new Runnable() {
						public void run() {
							// The back stack is cleared before the switch, so the new section's
							// fragment is placed on the emptied stack.
							mBridge.clearBackStack();
							mBridge.switchToHome();
						}
					}, Constants.MILLIS_TO_WAIT_FOR_SLIDING_MENU_TO_CLOSE);
				}
				else {
					// Tapping the section already on screen does not recolour rows, show the
					// progress dialog or reload anything; it only toggles the menu.
					mBridge.toggleLeftMenu();
				}
			}
		});
		
		mContainerFavourites.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.debug(TAG, "current fragment tag: " + mBridge.getCurrentFragment().getTag());
				// Same steps as home, with FavouritesHomeFragment.TAG as the already-here check
				// and the ico_read pair as the favourites icon.
				if (!FavouritesHomeFragment.TAG.equals(mBridge.getCurrentFragment().getTag())){
					updateUI(mContainerFavourites, mTextViewFavourites, mImageViewFavouritesArrow);
					mImageViewIconFavourites.setImageDrawable(getResources().getDrawable(R.drawable.ico_read_on));
					mImageViewIconEventsGuide.setImageDrawable(getResources().getDrawable(R.drawable.ico_events_off));
					mImageViewIconHome.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
					mImageViewIconMap.setImageDrawable(getResources().getDrawable(R.drawable.ico_map_off));
					mImageViewIconUserProfile.setImageDrawable(getResources().getDrawable(R.drawable.ico_profile_off));
					mImageViewIconNewsCulture.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_culture_off));
					mImageViewIconNewsShow.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_show_off));
					mImageViewIconImageGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_foto_off));
					mImageViewIconVideoGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_video_off));
					mImageViewIconOtherApps.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
					mImageViewIconCalendar.setImageDrawable(getResources().getDrawable(R.drawable.ico_call_off));

					// Each handler posts its own runnable, so each tap that passes the check
					// schedules a separate clear-and-switch after the delay.
					prepareForSwitchingSection();
					mHandler.postDelayed(new Runnable() {
						public void run() {
		                     	mBridge.clearBackStack();
		                     	mBridge.switchToFavouritesHome();	// Everything's set up, open the fragment!
						}
					}, Constants.MILLIS_TO_WAIT_FOR_SLIDING_MENU_TO_CLOSE);
				}
				else {
					mBridge.toggleLeftMenu();
				}
			}
		});
		mContainerEventsGuide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.debug(TAG, "current fragment tag: " + mBridge.getCurrentFragment().getTag());
				// Events guide follows the same steps; only its icon takes the on drawable and the
				// other ten take their off drawables.
				if (!EventsGuideHomeFragment.TAG.equals(mBridge.getCurrentFragment().getTag())){
					updateUI(mContainerEventsGuide, mTextViewEventsGuide, mImageViewEventsGuideArrow);
					mImageViewIconEventsGuide.setImageDrawable(getResources().getDrawable(R.drawable.ico_events_on));
					mImageViewIconFavourites.setImageDrawable(getResources().getDrawable(R.drawable.ico_read_off));
					mImageViewIconHome.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
					mImageViewIconMap.setImageDrawable(getResources().getDrawable(R.drawable.ico_map_off));
					mImageViewIconUserProfile.setImageDrawable(getResources().getDrawable(R.drawable.ico_profile_off));
					mImageViewIconNewsCulture.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_culture_off));
					mImageViewIconNewsShow.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_show_off));
					mImageViewIconImageGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_foto_off));
					mImageViewIconVideoGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_video_off));
					mImageViewIconOtherApps.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
					mImageViewIconCalendar.setImageDrawable(getResources().getDrawable(R.drawable.ico_call_off));
					
					prepareForSwitchingSection();
					mHandler.postDelayed(new Runnable() {
						public void run() {
		                     	mBridge.clearBackStack();
		                        mBridge.switchToEventsGuideHome();
						}
					}, Constants.MILLIS_TO_WAIT_FOR_SLIDING_MENU_TO_CLOSE);
				}
				else {
					mBridge.toggleLeftMenu();
				}
			}
		});
		mContainerMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.debug(TAG, "current fragment tag: " + mBridge.getCurrentFragment().getTag());
				// The map handler repeats the pattern, with MapHomeFragment.TAG as the check and
				// the ico_map pair as the icon.
				if (!MapHomeFragment.TAG.equals(mBridge.getCurrentFragment().getTag())){
					updateUI(mContainerMap, mTextViewMap, mImageViewMapArrow);
					mImageViewIconMap.setImageDrawable(getResources().getDrawable(R.drawable.ico_map_on));
					mImageViewIconEventsGuide.setImageDrawable(getResources().getDrawable(R.drawable.ico_events_off));
					mImageViewIconFavourites.setImageDrawable(getResources().getDrawable(R.drawable.ico_read_off));
					mImageViewIconHome.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
					mImageViewIconUserProfile.setImageDrawable(getResources().getDrawable(R.drawable.ico_profile_off));
					mImageViewIconNewsCulture.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_culture_off));
					mImageViewIconNewsShow.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_show_off));
					mImageViewIconImageGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_foto_off));
					mImageViewIconVideoGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_video_off));
					mImageViewIconOtherApps.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
					mImageViewIconCalendar.setImageDrawable(getResources().getDrawable(R.drawable.ico_call_off));
					
					prepareForSwitchingSection();
					mHandler.postDelayed(new Runnable() {
						public void run() {
							mBridge.clearBackStack();
		                    mBridge.switchToMapHome();	// Everything's set up, open the fragment!
						}
					}, Constants.MILLIS_TO_WAIT_FOR_SLIDING_MENU_TO_CLOSE);
				}
				else {
					mBridge.toggleLeftMenu();
				}
			}
		});
		
		mContainerUserProfile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.debug(TAG, "current fragment tag: " + mBridge.getCurrentFragment().getTag());
				// Only NonLoggedProfileHomeFragment.TAG counts as already being in this section; a
				// current fragment with any other tag gets a fresh switch.
				if (!NonLoggedProfileHomeFragment.TAG.equals(mBridge.getCurrentFragment().getTag())){
					// The highlight and icon changes are handled by switchingToUserProfile, which
					// is public and so can also be called from outside this class.
					switchingToUserProfile();
					
					prepareForSwitchingSection();
					mHandler.postDelayed(new Runnable() {
						public void run() {
							mBridge.clearBackStack();
							mBridge.switchToUserProfileHome();
						}
					}, Constants.MILLIS_TO_WAIT_FOR_SLIDING_MENU_TO_CLOSE);
				}
				else {
					mBridge.toggleLeftMenu();
				}
			}
		});
		
		mContainerNewsCulture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike most rows, this handler has no already-here check. Every tap recolours
				// the rows, shows the progress dialog, clears the back stack and switches to the
				// news culture section, even when that section is already shown.
				Utils.debug(TAG, "current fragment tag: " + mBridge.getCurrentFragment().getTag());
				updateUI(mContainerNewsCulture, mTextViewNewsCulture, mImageViewNewsCultureArrow);
				mImageViewIconNewsCulture.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_culture_on));
				mImageViewIconEventsGuide.setImageDrawable(getResources().getDrawable(R.drawable.ico_events_off));
				mImageViewIconFavourites.setImageDrawable(getResources().getDrawable(R.drawable.ico_read_off));
				mImageViewIconHome.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
				mImageViewIconUserProfile.setImageDrawable(getResources().getDrawable(R.drawable.ico_profile_off));
				mImageViewIconMap.setImageDrawable(getResources().getDrawable(R.drawable.ico_map_off));
				mImageViewIconNewsShow.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_show_off));
				mImageViewIconImageGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_foto_off));
				mImageViewIconVideoGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_video_off));
				mImageViewIconOtherApps.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
				mImageViewIconCalendar.setImageDrawable(getResources().getDrawable(R.drawable.ico_call_off));

				prepareForSwitchingSection();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mBridge.clearBackStack();
						mBridge.switchToNewsCultureHome();
					}
				}, Constants.MILLIS_TO_WAIT_FOR_SLIDING_MENU_TO_CLOSE);
			}
		});
		
		mContainerNewsShow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Like news culture, this handler switches on every tap, with no comparison
				// against the current fragment's tag.
				Utils.debug(TAG, "current fragment tag: " + mBridge.getCurrentFragment().getTag());
				updateUI(mContainerNewsShow, mTextViewNewsShow, mImageViewNewsShowArrow);
				mImageViewIconNewsShow.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_show_on));
				mImageViewIconEventsGuide.setImageDrawable(getResources().getDrawable(R.drawable.ico_events_off));
				mImageViewIconFavourites.setImageDrawable(getResources().getDrawable(R.drawable.ico_read_off));
				mImageViewIconHome.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
				mImageViewIconUserProfile.setImageDrawable(getResources().getDrawable(R.drawable.ico_profile_off));
				mImageViewIconMap.setImageDrawable(getResources().getDrawable(R.drawable.ico_map_off));
				mImageViewIconNewsCulture.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_culture_off));
				mImageViewIconImageGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_foto_off));
				mImageViewIconVideoGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_video_off));
				mImageViewIconOtherApps.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
				mImageViewIconCalendar.setImageDrawable(getResources().getDrawable(R.drawable.ico_call_off));

				prepareForSwitchingSection();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mBridge.clearBackStack();
						mBridge.switchToNewsShowHome();
					}
				}, Constants.MILLIS_TO_WAIT_FOR_SLIDING_MENU_TO_CLOSE);
			}
		});

		mContainerImageGallery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.debug(TAG, "current fragment tag: " + mBridge.getCurrentFragment().getTag());
				// The image gallery check uses ImageGalleryHomeFragment.TAG; the on drawable for
				// this row is ico_foto_on.
				if (!ImageGalleryHomeFragment.TAG.equals(mBridge.getCurrentFragment().getTag())) {
					updateUI(mContainerImageGallery, mTextViewImageGallery, mImageViewImageGalleryArrow);
					mImageViewIconImageGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_foto_on));
					mImageViewIconNewsShow.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_show_off));
					mImageViewIconEventsGuide.setImageDrawable(getResources().getDrawable(R.drawable.ico_events_off));
					mImageViewIconFavourites.setImageDrawable(getResources().getDrawable(R.drawable.ico_read_off));
					mImageViewIconHome.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
					mImageViewIconUserProfile.setImageDrawable(getResources().getDrawable(R.drawable.ico_profile_off));
					mImageViewIconMap.setImageDrawable(getResources().getDrawable(R.drawable.ico_map_off));
					mImageViewIconNewsCulture.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_culture_off));
					mImageViewIconVideoGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_video_off));
					mImageViewIconOtherApps.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
					mImageViewIconCalendar.setImageDrawable(getResources().getDrawable(R.drawable.ico_call_off));
					
					prepareForSwitchingSection();
					mHandler.postDelayed(new Runnable() {
						public void run() {
							mBridge.clearBackStack();
							mBridge.switchToImageGalleryHome();
						}
					}, Constants.MILLIS_TO_WAIT_FOR_SLIDING_MENU_TO_CLOSE);
				} else {
					mBridge.toggleLeftMenu();
				}
			}
		});

		mContainerVideoGallery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.debug(TAG, "current fragment tag: " + mBridge.getCurrentFragment().getTag());
				// The check uses VideoGalleryFragmentOld.TAG, so the video row counts as already
				// shown only when the current fragment carries that tag.
				if (!VideoGalleryFragmentOld.TAG.equals(mBridge.getCurrentFragment().getTag())) {
					updateUI(mContainerVideoGallery, mTextViewVideoGallery, mImageViewVideoGalleryArrow);
					mImageViewIconVideoGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_video_on));
					mImageViewIconNewsShow.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_show_off));
					mImageViewIconEventsGuide.setImageDrawable(getResources().getDrawable(R.drawable.ico_events_off));
					mImageViewIconFavourites.setImageDrawable(getResources().getDrawable(R.drawable.ico_read_off));
					mImageViewIconHome.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
					mImageViewIconUserProfile.setImageDrawable(getResources().getDrawable(R.drawable.ico_profile_off));
					mImageViewIconMap.setImageDrawable(getResources().getDrawable(R.drawable.ico_map_off));
					mImageViewIconNewsCulture.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_culture_off));
					mImageViewIconImageGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_foto_off));
					mImageViewIconOtherApps.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
					mImageViewIconCalendar.setImageDrawable(getResources().getDrawable(R.drawable.ico_call_off));

					prepareForSwitchingSection();
					mHandler.postDelayed(new Runnable() {
						public void run() {
							mBridge.clearBackStack();
							mBridge.switchToVideoGalleryHome();
						}
					}, Constants.MILLIS_TO_WAIT_FOR_SLIDING_MENU_TO_CLOSE);
				} else {
					mBridge.toggleLeftMenu();
				}
			}
		});

		mContainerCalendar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.debug(TAG, "current fragment tag: " + mBridge.getCurrentFragment().getTag());
				// The calendar row uses the ico_call pair as its icon, and
				// CalendarHomeFragment.TAG as its already-here check.
				if (!CalendarHomeFragment.TAG.equals(mBridge.getCurrentFragment().getTag())) {
					updateUI(mContainerCalendar, mTextViewCalendar, mImageViewCalendarArrow);
					mImageViewIconCalendar.setImageDrawable(getResources().getDrawable(R.drawable.ico_call_on));
					mImageViewIconVideoGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_video_off));
					mImageViewIconNewsShow.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_show_off));
					mImageViewIconEventsGuide.setImageDrawable(getResources().getDrawable(R.drawable.ico_events_off));
					mImageViewIconFavourites.setImageDrawable(getResources().getDrawable(R.drawable.ico_read_off));
					mImageViewIconHome.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
					mImageViewIconUserProfile.setImageDrawable(getResources().getDrawable(R.drawable.ico_profile_off));
					mImageViewIconMap.setImageDrawable(getResources().getDrawable(R.drawable.ico_map_off));
					mImageViewIconNewsCulture.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_culture_off));
					mImageViewIconImageGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_foto_off));
					mImageViewIconOtherApps.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
					
					prepareForSwitchingSection();
					mHandler.postDelayed(new Runnable() {
						public void run() {
							mBridge.clearBackStack();
							mBridge.switchToCalendarHome();
						}
					}, Constants.MILLIS_TO_WAIT_FOR_SLIDING_MENU_TO_CLOSE);
				} else {
					mBridge.toggleLeftMenu();
				}
			}
		});
		
		mContainerOtherApps.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.debug(TAG, "current fragment tag: " + mBridge.getCurrentFragment().getTag());
				// This listener is attached even while the row is hidden. A view set to View.GONE
				// cannot be tapped, so it only takes effect once the version check or
				// updateItemsVisibility makes the row visible.
				if (!OtherAppsFragment.TAG.equals(mBridge.getCurrentFragment().getTag())) {
					updateUI(mContainerOtherApps, mTextViewOtherApps, mImageViewOtherAppsArrow);
					mImageViewIconOtherApps.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_on));
					mImageViewIconVideoGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_video_off));
					mImageViewIconNewsShow.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_show_off));
					mImageViewIconEventsGuide.setImageDrawable(getResources().getDrawable(R.drawable.ico_events_off));
					mImageViewIconFavourites.setImageDrawable(getResources().getDrawable(R.drawable.ico_read_off));
					mImageViewIconHome.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
					mImageViewIconUserProfile.setImageDrawable(getResources().getDrawable(R.drawable.ico_profile_off));
					mImageViewIconMap.setImageDrawable(getResources().getDrawable(R.drawable.ico_map_off));
					mImageViewIconNewsCulture.setImageDrawable(getResources().getDrawable(R.drawable.ico_news_culture_off));
					mImageViewIconImageGallery.setImageDrawable(getResources().getDrawable(R.drawable.ico_foto_off));
					mImageViewIconCalendar.setImageDrawable(getResources().getDrawable(R.drawable.ico_call_off));
					
					prepareForSwitchingSection();
					mHandler.postDelayed(new Runnable() {
						public void run() {
							mBridge.clearBackStack();
							mBridge.switchToOtherAppsHome();
						}
					}, Constants.MILLIS_TO_WAIT_FOR_SLIDING_MENU_TO_CLOSE);
				} else {
					mBridge.toggleLeftMenu();
				}
			}
		});
	}

	/**
	 * Highlights the profile row through updateUI and sets the profile icon to its on drawable. Of
	 * the other icons it resets only the four fixed rows: map, events guide, favourites and home.
	 */
	public void switchingToUserProfile() {
		updateUI(mContainerUserProfile, mTextViewUserProfile, mImageViewUserProfileArrow);
		mImageViewIconUserProfile.setImageDrawable(getResources().getDrawable(R.drawable.ico_profile_on));
		mImageViewIconMap.setImageDrawable(getResources().getDrawable(R.drawable.ico_map_off));
		mImageViewIconEventsGuide.setImageDrawable(getResources().getDrawable(R.drawable.ico_events_off));
		mImageViewIconFavourites.setImageDrawable(getResources().getDrawable(R.drawable.ico_read_off));
		mImageViewIconHome.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_off));
	}

	/**
	 * First step of every switch. It shows the translucent progress dialog and toggles the menu,
	 * so the menu starts closing while the caller's posted runnable waits out the delay.
	 */
	private void prepareForSwitchingSection() {
		mBridge.showTranslucentProgressDialog();
		mBridge.toggleLeftMenu();
	}
	
	/**
	 * Resets every row in the three lists to the not-selected look, then gives the three passed
	 * views the selected look. The reset must come first: the passed views are also in the lists,
	 * so reversing the order would wipe the highlight just applied. For example, a map tap greys
	 * all eleven backgrounds, arrows and labels, then sets the map background to
	 * bt_menu_row_selected, its arrow to white and its label to the selected colour. Icons are
	 * left alone.
	 */
	private void updateUI(ViewGroup selectedContainer, TextView selectedTextView, ImageView selectedArrowImageView) {
		for (ViewGroup group : mViewGroupContainers) {
			group.setBackgroundResource(R.drawable.bt_menu_row_not_selected);
		}
		for (ImageView image : mImageViewArrows) {
			image.setImageDrawable(getResources().getDrawable(R.drawable.ico_arrow_grey));
		}
		for (TextView textView : mTextViewLabels) {
			textView.setTextColor(getResources().getColor(R.color.left_menu_text_not_selected));
		}
		
		selectedContainer.setBackgroundResource(R.drawable.bt_menu_row_selected);
		selectedArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico_arrow_white));
		selectedTextView.setTextColor(getResources().getColor(R.color.left_menu_text_selected));
	}
	
	/**
	 * Shows the other apps row when the settings map holds a non-empty value under "rcs_app_list".
	 * It never hides the row, so once shown the row stays visible until the view is rebuilt and
	 * the version check runs again. It reads mContainerOtherApps, so it must be called after
	 * onCreateView has set that field.
	 */
	public void updateItemsVisibility() {
		// The stored value is cast to String; any other type under this key would throw
		// ClassCastException here.
		String otherAppsUrl = (String) DataManager.getInstance().getSettingsMap().get("rcs_app_list");
		// A missing key, which gives null, and an empty string both leave the row's visibility
		// unchanged.
		if (Utils.isNotNullOrEmpty(otherAppsUrl)) {
			mContainerOtherApps.setVisibility(View.VISIBLE);
		}
	}
}
