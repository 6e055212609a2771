/*
 * Feeds a 49-cell month grid: the first row holds Monday-first weekday names, and the six rows
 * after it hold the days, with blank cells before day one and after the last day. setYearAndMonth
 * works out the weekday of day one and the month length, then loads the month's event ids from
 * DataManager. From those ids it builds a map from grid position to the ids of events running on
 * that day. getView draws each cell, marking days that have events and putting a grey mark on
 * today or on the selected cell. getEventsIdsFrom takes a grid position, not a day of month.
 */
package com.bellarix.corseraeventi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.exception.MissingArticleException;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarGridAdapter extends CommonListAdapter {

	public static final String TAG = CalendarGridAdapter.class.getSimpleName();
	/**
	 * -1 means no cell is selected, which lets today's cell get the grey mark instead.
	 */
	private int mSelectedPosition = -1;
	private int mYear;
	private int mMonth;
	/**
	 * Weekday of day one, from Monday = 1 to Sunday = 7. It is the column offset for the whole
	 * grid.
	 */
	int mFirstDayOfMonth;
	int mNumberOfDaysInMonth;
	/**
	 * Seven header cells plus six weeks of seven days. A 31-day month starting on Sunday ends at
	 * position 43.
	 */
	private static final int MAX_NUM_ELEMENTS = 49;
	/**
	 * Keyed by grid position, not by day of month, and rebuilt on each setYearAndMonth.
	 */
	private Map<Integer, List<String>> mDailyEventsForCurrentMonth = new HashMap<Integer, List<String>>();
	List<String> mMonthlyEventsIds = new ArrayList<String>();

	public CalendarGridAdapter(Context context) {
		super(context);
	}

	public void setNewSelectedPosition(int position) {
		mSelectedPosition = position;
	}

	/**
	 * month is 0-based as in Calendar and is stored 1-based in mMonth. The first weekday and the
	 * day count must be set before events are mapped, because the mapping converts grid positions
	 * with them. The selection is cleared because positions shift between months.
	 */
	public void setYearAndMonth(int year, int month) {
		mYear = year;
		mMonth = month + 1; // in Java a Month is from 0 to 11 !!!!
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		setFirstDayOfMonth(cal);
		setNumberOfDayInMonth(cal);
		mDailyEventsForCurrentMonth.clear();
		mMonthlyEventsIds.clear();
		mMonthlyEventsIds = getMonthlyEventsIds();
		calculateEventsForEveryDayInMonth();
		mSelectedPosition = -1;
	}

	private List<String> getMonthlyEventsIds() {
		// The DataManager key is a two-digit month, an underscore and the year; for example, month
		// 3 gives 03, then _, then the year.
		String monthString = Integer.toString(mMonth);
		if (monthString.length() == 1) {
			monthString = "0" + monthString;
		}
		String currentMonthAndYear = new StringBuilder(monthString).append("_")
				.append(mYear).toString();
		return DataManager.getInstance().getCalendarMonthlyEventsFrom(
				currentMonthAndYear);
	}

	private void setNumberOfDayInMonth(Calendar cal) {
		mNumberOfDaysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private void setFirstDayOfMonth(Calendar cal) {
		// SUNDAY = 1, ..., SATURDAY = 7
		mFirstDayOfMonth = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (mFirstDayOfMonth == 0)
			mFirstDayOfMonth = 7;
	}

	/**
	 * Calculate all the days where there are events for the current month
	 */
	private void calculateEventsForEveryDayInMonth() {
		// Tries every cell after the header row. Cells outside the month throw from
		// calculateDayFrom and are skipped, so each day of the month is mapped once.
		for (int gridPosition = 7; gridPosition <= MAX_NUM_ELEMENTS; gridPosition++) {
			try {
				int dayOfMonth = calculateDayFrom(gridPosition);
				calculateEventsForTheDay(dayOfMonth);
			} catch (IllegalArgumentException e) {
				// Do nothing!! For this time I ignore this kind of Exception!
			}
		}

	}

	private void calculateEventsForTheDay(int dayOfMonth) {
		Calendar currentCalendarDate = getCurrentCalendarDate(dayOfMonth);
		int position = calculatePositionFrom(dayOfMonth);
		// Start and end dates are cut to midnight, so an event counts on every day from its start
		// day to its end day inclusive. An id whose bean lookup throws MissingArticleException is
		// left out.
		for (String eventId : mMonthlyEventsIds) {
			try {
				Calendar startDateEvent = calculateEventStartDate(eventId);
				Calendar endDateEvent = calculateEventEndDate(eventId);
				if (startDateEvent.compareTo(currentCalendarDate) <= 0
						&& currentCalendarDate.compareTo(endDateEvent) <= 0) {
					addIdToEventForTheDay(eventId, position);
				}
			} catch (MissingArticleException e) {
				// Do nothing!! Just ignore the exception
			}
		}
	}

	private Calendar getCurrentCalendarDate(int dayOfMonth) {
		Calendar cal = Calendar.getInstance();
		cal.set(mYear, mMonth - 1, dayOfMonth);
		setDefaultValuesToCalendar(cal);
		return cal;
	}

	/**
	 * The inverse of calculateDayFrom, giving day + 5 + mFirstDayOfMonth. With day one on a
	 * Wednesday (3), day 1 lands at position 9, the third cell of the first week row.
	 */
	private int calculatePositionFrom(int dayOfMonth) {
		int position = 0;
		int gridOffset = 6;
		position = dayOfMonth + gridOffset - 1 + mFirstDayOfMonth;
		return position;
	}

	private Calendar calculateEventStartDate(String eventId) {
		BaseArticleBean bean = DataManager.getInstance().getCalendarBeanFrom(
				eventId);
		long startDateEventLong = bean.getStartDate();
		Calendar cal = Calendar.getInstance();

		cal.setTimeInMillis(startDateEventLong);
		setDefaultValuesToCalendar(cal);

		return cal;
	}

	private void setDefaultValuesToCalendar(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	private Calendar calculateEventEndDate(String eventId) {
		BaseArticleBean bean = DataManager.getInstance().getCalendarBeanFrom(
				eventId);
		long endDateEventLong = bean.getEndDate();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(endDateEventLong);
		setDefaultValuesToCalendar(cal);
		return cal;
	}

	/**
	 * Replaces the map entry with a new list holding the old ids plus this one, so a list already
	 * returned by getEventsIdsFrom does not change.
	 */
	private void addIdToEventForTheDay(String eventId, int position) {
		List<String> eventsIdsForTheDay = new ArrayList<String>();
		if (mDailyEventsForCurrentMonth.containsKey(position)) {
			eventsIdsForTheDay.addAll(mDailyEventsForCurrentMonth
					.get(position));
		}
		eventsIdsForTheDay.add(eventId);
		mDailyEventsForCurrentMonth.put(position, eventsIdsForTheDay);
	}
	
	@Override
	public int getCount() {
		return MAX_NUM_ELEMENTS;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep header cells and day cells apart when views are recycled, although
		// both use the same layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The first row of the grid is always made up of day names.
		return position <= 6 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view = inflateView(position, convertView);
		GridViewHolder holder = (GridViewHolder) view.getTag();
		populateView(holder.mTextView, position);
		return view;
	}

	private View inflateView(int position, View convertView) {

		GridViewHolder holder;
		if (convertView == null) {
			holder = new GridViewHolder();
			int layout = R.layout.calendar_day_item;
			convertView = mInflater.inflate(layout, null);

			holder.mTextView = (TextView) convertView
					.findViewById(R.id.textView_day_of_month);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}

		if (getItemViewType(position) == 0) {
			holder.mTextView.setText("");
			holder.mTextView.setBackgroundResource(0);
		}

		return convertView;
	}

	/**
	 * Header cells get a weekday name at size 12, and day cells use size 18. A day with events
	 * gets selection_calendar and white text. The grey mark then overrides that for today when
	 * nothing is selected, or for the selected cell. Blank cells end up with empty text and no
	 * background.
	 */
	private void populateView(TextView textView, int position) {
		String text = "";
		float textSize = 18;
		int drawable = 0;
		int color = mContext.getResources().getColor(R.color.light_gray_1);
		switch (position) {
		case 0:
			text = "LUN";
			textSize = 12;
			break;
		case 1:
			text = "MAR";
			textSize = 12;
			break;
		case 2:
			text = "MER";
			textSize = 12;
			break;
		case 3:
			text = "GIO";
			textSize = 12;
			break;
		case 4:
			text = "VEN";
			textSize = 12;
			break;
		case 5:
			text = "SAB";
			textSize = 12;
			break;
		case 6:
			text = "DOM";
			textSize = 12;
			break;
		default:
			try {
				int dayOfMonth = calculateDayFrom(position);
				text = Integer.toString(dayOfMonth);
				if (mDailyEventsForCurrentMonth.containsKey(position)) {
					drawable = R.drawable.selection_calendar;
					color = mContext.getResources().getColor(R.color.WHITE);
				}
				
				Calendar currentCalDate = getCurrentCalendarDate(dayOfMonth);
				
				if (mSelectedPosition == -1) {
					if (Utils.isTodayDate(currentCalDate)) {
						drawable = R.drawable.selection_calendar_grey;
						color = mContext.getResources().getColor(R.color.light_gray_2);
					}
				}else if (mSelectedPosition == position) {
					drawable = R.drawable.selection_calendar_grey;
					color = mContext.getResources().getColor(R.color.light_gray_2);
				}
			} catch (IllegalArgumentException e) {
				// Do nothing cause i don't have to change anything!
			}
			break;
		}
		textView.setBackgroundResource(drawable);
		textView.setTextColor(color);
		textView.setTextSize(textSize);
		textView.setText(text);
	}

	/**
	 * Turns a grid position into a day of month and throws IllegalArgumentException for blank
	 * cells. With day one on Wednesday (3), position 7 gives 1, which is below 3, so it throws;
	 * position 9 gives 3 - 3 + 1, which is day 1.
	 */
	private int calculateDayFrom(int position) {
		int day = 0;
		int gridOffset = 6;
		int realPosition = position - gridOffset;
		if (realPosition < mFirstDayOfMonth)
			throw new IllegalArgumentException();
		day = realPosition - mFirstDayOfMonth + 1;

		if (day > mNumberOfDaysInMonth)
			throw new IllegalArgumentException();

		return day;
	}

	/**
	 * Returns the stored list, or a new empty list, so the result is never null.
	 */
	public List<String> getEventsIdsFrom(int position) {
		return mDailyEventsForCurrentMonth.containsKey(position) ? mDailyEventsForCurrentMonth
				.get(Integer.valueOf(position)) : new ArrayList<String>();
	}

	public static class GridViewHolder {
		public TextView mTextView;
	}
}
