/*
 * Drives the right sliding menu's four action rows (map, favourites, calendar, contacts) for
 * whichever article or section is current. The caller runs init once with the menu layout, sets
 * the current article or section, then calls the matching update...ForArticle or
 * update...ForSection methods. Each of these hides its row with GONE when the bean says the action
 * is unavailable; otherwise it shows the row, sets its label and icon from stored state, and
 * installs a click listener. Favourite state comes from DataManager and calendar state from
 * CalendarUtils, while map and contact clicks go through the Context cast to Bridge.
 */
package com.bellarix.corseraeventi.manager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarix.corseraeventi.Bridge;
import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.constant.Constants;
import com.bellarix.corseraeventi.util.CalendarUtils;
import com.bellarix.corseraeventi.util.Utils;

/**
 * 
 * Take in account what action should be available for article and section.
 *
 */
public class RightMenuActionManager {
	
    /**
     * Row containers; the update methods toggle their visibility and set their click listeners,
     * and each later update replaces the listener installed before it.
     */
    private ViewGroup mContainerShowOnMap; 
    private ViewGroup mContainerAddToFavourites; 
    private ViewGroup mContainerAddToCalendar; 
    private ViewGroup mContainerContacts; 
    
    /**
     * Null until the matching setter runs; every ...ForArticle or ...ForSection method
     * dereferences it without a check, so the setter must be called first.
     */
    private BaseArticleBean mArticle;
	private BaseSectionBean mSection;
	
	/**
	 * Icons and labels that the show... helpers switch between a white, active look and a grey
	 * one.
	 */
	private ImageView mImageViewShowOnMap;
	private ImageView mImageViewAddToCalendar;
	private ImageView mImageViewAddToFavourites;
	private ImageView mImageViewContacts;
	
	private TextView mTextViewShowOnMap;
    private TextView mTextViewAddToCalendar;
    private TextView mTextViewAddToFavourites;
	private TextView mTextViewContacts;
	
	/**
	 * Initialization
	 */
	public void init(ViewGroup view) {
		// The layout passed in must contain every one of these ids, because the update methods use
		// the fields without null checks.
		mContainerShowOnMap = (ViewGroup) view.findViewById(R.id.container_show_on_map);
		mContainerAddToFavourites = (ViewGroup) view.findViewById(R.id.container_add_to_favourites);
		mContainerAddToCalendar =(ViewGroup) view.findViewById(R.id.container_add_to_calendar);
		mContainerContacts =(ViewGroup) view.findViewById(R.id.container_contacts);
		
		mImageViewShowOnMap = (ImageView) view.findViewById(R.id.imageView_show_on_map);
		mImageViewAddToCalendar= (ImageView) view.findViewById(R.id.imageView_add_to_calendar);
		mImageViewAddToFavourites = (ImageView) view.findViewById(R.id.imageView_add_to_favourites);
		mImageViewContacts = (ImageView) view.findViewById(R.id.imageView_contacts);
		
	    mTextViewShowOnMap = (TextView)view.findViewById(R.id.textView_show_on_map);
	    mTextViewAddToCalendar = (TextView)view.findViewById(R.id.textView_add_to_calendar);
	    mTextViewAddToFavourites = (TextView)view.findViewById(R.id.textView_add_to_favourites);
	    mTextViewContacts = (TextView)view.findViewById(R.id.textView_contacts);
	}
	
	/**
	 * 
	 * @param currentArticle : article selected from the list
	 */
	public void setCurrentArticle(BaseArticleBean currentArticle) {
		// Only stores the reference; nothing on screen changes until an update...ForArticle method
		// runs.
		mArticle = currentArticle;
	}

	public void setCurrentSection(BaseSectionBean currentSection) {
		// Only stores the reference; the section variants of the update methods read it.
		mSection = currentSection;
	}

	/**
	 * Check if the favourites action is available for the section and prepare the link
	 */
	public void updateFavouritesItemForSection(Context context) {
        if (mSection.isFavouritesActionAvailable()) {
			showFavouritesItem(context, mSection.getId());
			setSectionFavouritesClickListener(context, mSection.getId());
        } else {
        	mContainerAddToFavourites.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Check if the favourites action is available for the article and prepare the link
	 */
	public void updateFavouritesItemForArticle(Context context) {
        if (mArticle.isFavouritesActionAvailable()) {
	        showFavouritesItem(context, mArticle.getId());
	        setArticleFavouritesClickListener(context, mArticle.getId());
        } else {
        	mContainerAddToFavourites.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Makes the row visible and picks its look from DataManager: an id already in favourites gets
	 * the grey star with the remove-from-favourites label, and any other id gets the white star
	 * with the add label.
	 */
	private void showFavouritesItem(Context context, final String id) {
		mContainerAddToFavourites.setVisibility(View.VISIBLE);
        if (DataManager.getInstance().isIdInFavourites(id)) {
        	showAddToFavourites(context);
        } else {
        	showRemoveFromFavourites(context);
        }
	}
	
	/**
	 * The id is captured when the listener is installed, not read at click time. The boolean from
	 * updateArticleFavourites picks the look: true gives the grey remove state and false the white
	 * add state, matching the mapping showFavouritesItem uses.
	 */
	private void setArticleFavouritesClickListener(final Context context, final String id) {
        mContainerAddToFavourites.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			if(DataManager.getInstance().updateArticleFavourites(id)) {
        			showAddToFavourites(context);
        		} else {
        			showRemoveFromFavourites(context);
        		}
    		}
    	});
	}
	
	/**
	 * Same toggle as the article listener, routed through DataManager.updateSectionFavourites.
	 */
	private void setSectionFavouritesClickListener(final Context context, final String id) {
        mContainerAddToFavourites.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			if(DataManager.getInstance().updateSectionFavourites(id)) {
        			showAddToFavourites(context);
        		} else {
        			showRemoveFromFavourites(context);
        		}
    		}
    	});	
	}
	
	/**
	 * Grey star and remove-from-favourites label, the look for an id that is already a favourite.
	 */
	private void showAddToFavourites(Context context) {
		mTextViewAddToFavourites.setText(context.getResources().getString(R.string.label_right_menu_remove_from_favourites));
		mTextViewAddToFavourites.setTextColor(context.getResources().getColor(R.color.light_gray_2));
    	mImageViewAddToFavourites.setImageDrawable(context.getResources().getDrawable(R.drawable.bt_star_grey));
	}
	
	/**
	 * White star and add-to-favourites label, the look for an id not yet in favourites.
	 */
	private void showRemoveFromFavourites(Context context) {
		mTextViewAddToFavourites.setText(context.getResources().getString(R.string.label_right_menu_add_to_favourites));
		mTextViewAddToFavourites.setTextColor(context.getResources().getColor(R.color.WHITE));
    	mImageViewAddToFavourites.setImageDrawable(context.getResources().getDrawable(R.drawable.bt_star_white));
	}
	
	/**
	 * Check if the contact action is available for the section and prepare the link
	 */
	public void updateContactItemForSection(Context context) {
		if(mSection.isContactActionAvailable()){
			mContainerContacts.setVisibility(View.VISIBLE);
			setSectionContactClickListener(context);
		}else{
			mContainerContacts.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * Check if the contact action is available for the article and prepare the link
	 */
	public void updateContactItemForArticle(Context context) {
		if(mArticle.isContactActionAvailable()){
			mContainerContacts.setVisibility(View.VISIBLE);
		    setArticleContactClickListener(context);
		}else{
			mContainerContacts.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * mSection is read when the click happens, so the dialog shows the phone number and mail of
	 * the section set most recently.
	 */
	private void setSectionContactClickListener(final Context context) {
        mContainerContacts.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {	
    			Utils.showContactDialog(context, mSection.getOfficeNumber(), mSection.getMail());
    		}
    	});
	}
	
	/**
	 * Like the section variant, mArticle is read at click time rather than when the listener is
	 * installed.
	 */
	private void setArticleContactClickListener(final Context context) {
        mContainerContacts.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {	
    			Utils.showContactDialog(context, mArticle.getOfficeNumber(), mArticle.getMail());
    		}
    	});
	}
	
	/**
	 * Check if the map action is available for the section and prepare the link
	 */
	public void updateShowOnMapItemForSection(Context context, Handler handler) {
		if(mSection.isMapActionAvailable()){
			mContainerShowOnMap.setVisibility(View.VISIBLE);
			setShowOnMapClickListenerForSection(context, handler, mSection.getId());
		}else{
			mContainerShowOnMap.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Check if the map action is available for the article and prepare the link
	 */
	public void updateShowOnMapItemForArticle(Context context, Handler handler) {
		if(mArticle.isMapActionAvailable()){
			mContainerShowOnMap.setVisibility(View.VISIBLE);
			setShowOnMapClickListenerForArticle(context, handler, mArticle.getId());
		}else{
			mContainerShowOnMap.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * A click shows the progress dialog and toggles the right menu first. The Handler then waits
	 * MILLIS_TO_WAIT_FOR_SLIDING_MENU_TO_CLOSE before asking the Bridge to open the map for the
	 * captured id, so the switch starts after that delay.
	 */
	private void setShowOnMapClickListenerForArticle(final Context context, final Handler handler, final String id) {
        mContainerShowOnMap.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			prepareForSwitchingSection(context);
    			// The context must implement Bridge; the cast inside run() happens only once the
    			// delay has passed.
    			handler.postDelayed(new Runnable() {
					public void run() {
						((Bridge)context).switchToMapForArticle(id);
					}
				}, Constants.MILLIS_TO_WAIT_FOR_SLIDING_MENU_TO_CLOSE);
    		}
    	});
	}
	
	/**
	 * Same sequence as the article variant, ending in switchToMapForSection.
	 */
	private void setShowOnMapClickListenerForSection(final Context context, final Handler handler, final String id) {
        mContainerShowOnMap.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			prepareForSwitchingSection(context);
    			handler.postDelayed(new Runnable() {
					public void run() {
						((Bridge)context).switchToMapForSection(id);
					}
				}, Constants.MILLIS_TO_WAIT_FOR_SLIDING_MENU_TO_CLOSE);
    		}
    	});
	}

	/**
	 * Shows the progress dialog before toggling the menu; both calls need the context to implement
	 * Bridge.
	 */
	private void prepareForSwitchingSection(Context context) {
		((Bridge)context).showTranslucentProgressDialog();
		((Bridge)context).toggleRightMenu();
	}
	
	
	
	/**
	 * Check if the calendar action is available for the section and prepare the link
	 */
	public void updateCalendarItemForSection(Context context) {
		// The row stays visible only when calendar actions are allowed and the start date is
		// positive. A section that allows them but has a start date of 0 is first set VISIBLE and
		// then GONE.
		if(mSection.isCalendarActionAvailable()) {
		    mContainerAddToCalendar.setVisibility(View.VISIBLE);
		    Long eventStartDate = mSection.getStartDate();
		    if (eventStartDate > 0) {
		    	showCalendarItem(context, mSection.getStartDate());
		        setCalendarClickListenerForSection(context);
		    } else {
		    	mContainerAddToCalendar.setVisibility(View.GONE);
		    }
		} else {
			mContainerAddToCalendar.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Check if the calendar action is available for the article and prepare the link
	 */
	public void updateCalendarItemForArticle(Context context) {
		if(mArticle.isCalendarActionAvailable()) {
		    mContainerAddToCalendar.setVisibility(View.VISIBLE);
		    // Same rule as the section variant: a start date of 0 or less hides the row.
		    Long eventStartDate = mArticle.getStartDate();
		    if (eventStartDate > 0) {
		    	showCalendarItem(context, mArticle.getStartDate());
		        setCalendarClickListenerForArticle(context);
		    } else {
		    	mContainerAddToCalendar.setVisibility(View.GONE);
		    }
		} else {
			mContainerAddToCalendar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The calendar lookup is keyed on the start time in millis alone; the title and end date play
	 * no part in choosing the look.
	 */
	private void showCalendarItem(Context context, long eventStartDate) {
		if(CalendarUtils.checkIfAlreadyAddedToCalendar(context, eventStartDate)) {
            showRemoveFromCalendar(context);
        } else {
            showAddToCalendar(context);
        }
	}
	
	/**
	 * The article is read at click time, and the calendar is checked again instead of relying on
	 * the current label, so the toggle follows the calendar even when the label is out of date.
	 */
	private void setCalendarClickListenerForArticle(final Context context) {
        mContainerAddToCalendar.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			long startTimeMillis = mArticle.getStartDate();
    			long endTimeMillis = mArticle.getEndDate();
    			String title = mArticle.getTitle();
    			String description = mArticle.getSubtitle();
    			if(CalendarUtils.checkIfAlreadyAddedToCalendar(context, startTimeMillis)) {
    				int result = CalendarUtils.removeFromCalendar(context, startTimeMillis);	
	    			// The look returns to add only when removeFromCalendar reports a positive
	    			// count; with a count of 0 the remove label stays.
	    			if(result > 0) {
	    				showAddToCalendar(context);
	    			}
    			} else {
        			// Unlike the removal branch, the label switches to remove straight after the
        			// add call without checking its outcome.
        			CalendarUtils.addToCalendar(context, startTimeMillis, endTimeMillis, title, description);
        			showRemoveFromCalendar(context);
    		    }
    		}
    	});	
	}
	
	/**
	 * Same toggle as the article listener, reading start, end, title and subtitle from mSection at
	 * click time.
	 */
	private void setCalendarClickListenerForSection(final Context context) {
        mContainerAddToCalendar.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			long startTimeMillis = mSection.getStartDate();
    			long endTimeMillis = mSection.getEndDate();
    			String title = mSection.getTitle();
    			String description = mSection.getSubtitle();
    			if(CalendarUtils.checkIfAlreadyAddedToCalendar(context, startTimeMillis)) {
    				int result = CalendarUtils.removeFromCalendar(context, startTimeMillis);	
	    			if(result > 0) {
	    				showAddToCalendar(context);
	    			}
    			} else {
        			CalendarUtils.addToCalendar(context, startTimeMillis, endTimeMillis, title, description);
        			showRemoveFromCalendar(context);
    		    }
    		}
    	});	
	}
	
	/**
	 * White plus with the add label, shown when no event is found at the start time.
	 */
	private void showAddToCalendar(Context context) {
		mTextViewAddToCalendar.setText(context.getResources().getString(R.string.label_right_menu_add_to_calendar));
		mTextViewAddToCalendar.setTextColor(context.getResources().getColor(R.color.WHITE));
    	mImageViewAddToCalendar.setImageDrawable(context.getResources().getDrawable(R.drawable.bt_plus_white));
	}
	
	/**
	 * Grey plus with the remove label, shown when an event already exists at that start time.
	 */
	private void showRemoveFromCalendar(Context context) {
		mTextViewAddToCalendar.setText(context.getResources().getString(R.string.label_right_menu_remove_from_calendar));
		mTextViewAddToCalendar.setTextColor(context.getResources().getColor(R.color.light_gray_2));
    	mImageViewAddToCalendar.setImageDrawable(context.getResources().getDrawable(R.drawable.bt_plus_grey));
	}
}
