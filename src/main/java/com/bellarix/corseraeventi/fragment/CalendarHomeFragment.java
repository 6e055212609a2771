package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.adapter.CalendarGridAdapter;
import com.bellarix.corseraeventi.adapter.NativeSectionAdapter;
import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.model.CalendarModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows one month as a grid of days and, under it, the events of the day the user selects. The
 * calendar feed is downloaded once the activity is created.
 */
public class CalendarHomeFragment extends BaseCentralFragment {

	public static final String TAG = CalendarHomeFragment.class.getSimpleName();

	/**
	 * The gridview containing all the days of a specific month.
	 */
	private GridView mGridView;

	/**
	 * The list view containing the opportune list of events associated to a chosen day.
	 */
	private ListView mEventsListView;

	private ViewGroup mLeftArrow;

	private ViewGroup mRightArrow;

	/**
	 * The textview containing the descriptin of the chosen month.
	 */
	private TextView mTextViewMonthDesc;

	/**
	 * Listener for clicks on right arrow.
	 */
	private View.OnClickListener mRightArrowClickListener = new View.OnClickListener() {

		// Calendar.add carries into the year, so month 11 plus one gives month 0 of the next year.
		@Override
		public void onClick(View v) {
			// updating the mCalendar
			mCalendar.add(Calendar.MONTH, 1);
			// updating the grid with the new mCalendar month/year date
			setMonthAndYearInGridViewAdapter();
		}

	};

	/**
	 * Listener for clicks on left arrow.
	 */
	private View.OnClickListener mLeftArrowClickListener = new View.OnClickListener() {

		// Going back from month 0 gives month 11 of the previous year.
		@Override
		public void onClick(View v) {
			// updating the mCalendar
			mCalendar.add(Calendar.MONTH, -1);
			// updating the grid with the new mCalendar month/year date
			setMonthAndYearInGridViewAdapter();

		}

	};

	/**
	 * Listener for item clicks in events list.
	 */
	private AdapterView.OnItemClickListener mEventsListClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the beans last set by updateEventsList for the selected day.
			BaseArticleBean bean = mEventsListAdapter.getItem(position);
			mBridge.switchToArticle(bean.getId());
		}

	};

	/**
	 * Listener for clicks on a single grid item, corresponding to a day in a specific month.
	 */
	private AdapterView.OnItemClickListener mGridViewClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// update the grid
			updateGridView(position);
			// updater the events list of the selected day
			updateEventsList(position);
		}


		/**
		 * Update the grid with the selected day.
		 * @param position the position of the selected day in the grid.
		 */
		private void updateGridView(int position) {
			mGridAdapter.setNewSelectedPosition(position);
			mGridAdapter.notifyDataSetChanged();
		}

		/**
		 * Updating the events list with the events associated to the selected day (position). 
		 * @param position the position of the selected day in the grid.
		 */
		private void updateEventsList(int position) {
			// take the event ids that are placed in the selected day
			List<String> ids = mGridAdapter.getEventsIdsFrom(position);
			// One bean per id, in the order the grid adapter returns the ids.
			List<BaseArticleBean> beans = new ArrayList<BaseArticleBean>();
			// take the beans associated to the taken ids
			for (String id : ids) {
				BaseArticleBean b = DataManager.getInstance().getCalendarEventsFrom(id);
				beans.add(b);
			}
			// update the data of the events list with the new beans
			mEventsListAdapter.setBeans(beans);
			mEventsListAdapter.notifyDataSetChanged();
		}
	};


	/**
	 * Adapter managing the contents of {@link #mGridView}.
	 * It has the responsibility to show within the grid each day of a specific month.
	 */
	private CalendarGridAdapter mGridAdapter;

	/**
	 * Adapter managing the contents of {@link #mEventsListView}.
	 * It has the responsibility to show within the list a list of detailed event, associated
	 * to a specific day.
	 */
	private NativeSectionAdapter mEventsListAdapter;

	/**
	 * The month and year currently shown in the grid.
	 */
	private Calendar mCalendar;

	/**
	 * Network service listener for calendar feed calls.
	 */
	NetworkServiceListener mListener = new NetworkServiceListener() {

		@Override
		public void calendarFeedDownloaded(CalendarModel model) {
			// The feed is stored in DataManager before updateUI, because the grid and list
			// adapters read their data from there.
			super.calendarFeedDownloaded(model);
			DataManager.getInstance().updateData(model);
			// update the UI
			updateUI();
		}

		@Override
		public void generalError(Exception exception) {
			super.generalError(exception);
			manageErrorDownloadingFeed();
		}

		@Override
		public void generalError(int responseCode) {
			super.generalError(responseCode);
			manageErrorDownloadingFeed();
		}
	};

	/**
	 * The grid starts on the current month and year.
	 */
	public CalendarHomeFragment() {
		mCalendar = Calendar.getInstance();
	}

	/**
	 * An error shows the connection message when there is no connection, otherwise a feed error
	 * dialog. Once the user has left the screen there is nothing to show.
	 */
	private void manageErrorDownloadingFeed() {
		if (!isAdded())
			return;
		hideProgressDialog();
		if (Utils.checkInternetConnection(getActivity())) {
			notifyErrorDownloadingFeed();
		} else {
			notifyInternetConnectionNotAvailable();
		}
	}


	private void notifyErrorDownloadingFeed() {
		final String message = getResources().getString(
				R.string.message_error_downloading_calendar_feed);
		final String title = getResources().getString(R.string.label_alert_dialog_title);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Utils.createOkBuilder(message, title, getActivity()).show();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.debug(TAG, "onCreateView()");
		mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_calendar, container, false);
		mGridView = (GridView) mContentView.findViewById(R.id.gridview);
		mEventsListView = (ListView) mContentView.findViewById(R.id.listview_day_events);
		mLeftArrow = (ViewGroup) mContentView.findViewById(R.id.container_left_arrow);
		mRightArrow = (ViewGroup) mContentView.findViewById(R.id.container_right_arrow);
		mTextViewMonthDesc = (TextView) mContentView.findViewById(R.id.textView_month);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Utils.debug(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
		String title = getResources().getString(R.string.label_top_bar_calendar);
		mBridge.showTextViewTitleInTopBar(title);
		// Adapters and listeners are set up before downloadFeed, because the feed callback and the
		// click listeners use them.
		mGridAdapter = new CalendarGridAdapter(getActivity());
		mEventsListAdapter = new NativeSectionAdapter(getActivity());
		// setting the listeners
		mLeftArrow.setOnClickListener(mLeftArrowClickListener);
		mRightArrow.setOnClickListener(mRightArrowClickListener);
		mGridView.setOnItemClickListener(mGridViewClickListener);
		mEventsListView.setOnItemClickListener(mEventsListClickListener);
		// start downloading the feed
		downloadFeed();
	}

	private void downloadFeed() {
		NetworkService.getInstance().getCalendarFeed(mListener);
	}

	/**
	 * Adapters are attached only after the feed arrives. The grid and list updates are posted
	 * through mHandler.
	 */
	public void updateUI() {
		hideProgressDialog();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mGridView.setAdapter(mGridAdapter);
				setMonthAndYearInGridViewAdapter();
				mEventsListView.setAdapter(mEventsListAdapter);
			}
		});
	}

	/**
	 * Take the month from the calendar and then set it in the grid adapter.
	 */
	private void setMonthAndYearInGridViewAdapter() {
		// take the date
		Date date = mCalendar.getTime();
		// update the UI
		String month = Utils.getMonth(date.getTime());
		mTextViewMonthDesc.setText(month);
		// Calendar.MONTH is zero-based (0 is January) and is passed to the grid adapter as is.
		int currentMonth = mCalendar.get(Calendar.MONTH);
		int currentYear = mCalendar.get(Calendar.YEAR);
		Utils.debug(TAG, "currentMonth: " + currentMonth);
		Utils.debug(TAG, "currentYear: " + currentYear);
		// cleaning the events list
		mEventsListAdapter.removeBeans();
		mEventsListAdapter.notifyDataSetChanged();
		// updating the grid
		mGridAdapter.setYearAndMonth(currentYear, currentMonth);
		mGridAdapter.notifyDataSetChanged();
	}

}
