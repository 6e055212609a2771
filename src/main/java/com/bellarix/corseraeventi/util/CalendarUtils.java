/*
 * Reads, checks, deletes and adds calendar events through the device calendar provider, matching
 * events only by their exact start time in milliseconds. Below ICE_CREAM_SANDWICH, addToCalendar
 * inserts a row directly into the first calendar found; from that level on, it opens the
 * calendar's insert screen with the event filled in. Errors on that path are shown in an alert
 * dialog on the UI thread. The intent start and the error dialog both cast the context to
 * Activity, so callers need to pass an Activity.
 */
package com.bellarix.corseraeventi.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.CalendarContract;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.constant.Constants;

public class CalendarUtils {

	/**
	 * Evaluated once, when the class loads.
	 */
	private static boolean oldAPI = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;

	/**
	 * Returns calendar ids in cursor order, or an empty array when the provider query returns
	 * null; the names are read but not returned.
	 */
	public static int[] getCalendarIds(Context context) {
		Cursor cursor = context.getContentResolver().query(Constants.CALENDAR_CALENDARS_URI, new String[] { 		    		
				CalendarContract.Calendars._ID,
				CalendarContract.Calendars.NAME
		}, null, null, null);
		if (cursor == null) {
			return new int[0];
		}
		// With zero rows the loop body never runs, so the early moveToFirst result does not
		// matter.
		cursor.moveToFirst();
		String[] calendarNames = new String[cursor.getCount()];
		int[] calendarId = new int[cursor.getCount()];
		for (int i = 0; i < calendarNames.length; i++) {
			calendarId[i] = cursor.getInt(0);
			calendarNames[i] = cursor.getString(1);
			cursor.moveToNext();
		}
		cursor.close();
		return calendarId;
	}


	/**
	 * True when any non-deleted event in any calendar starts at exactly this millisecond, so an
	 * unrelated event with the same start time also counts.
	 */
	public static boolean checkIfAlreadyAddedToCalendar(Context context, long eventStartDate) {
		Cursor c = context.getContentResolver().query(Constants.CALENDAR_EVENTS_URI, new String[] { 
				"calendar_id", "title", "dtstart", "dtend", "deleted" }, "dtstart=? and deleted=0", new String[] {  String.valueOf(eventStartDate) }, null);

		if(c != null) {
			// recupero le righe
			if (c.getCount() > 0) {
				// siamo in presenza di eventi aventi la stessa data d'inizio a quella passata per parametro
				c.close();
				return true;
			} else {
				c.close();
			}
		}
		return false;
	}


	/**
	 * Deletes every event with that start time, whatever its calendar, and returns how many rows
	 * were removed.
	 */
	public static int removeFromCalendar(Context context, long eventStartDate) {
		return context.getContentResolver().delete(Constants.CALENDAR_EVENTS_URI, "dtstart=?", 
				new String[] {  String.valueOf(eventStartDate) });
	}





	@SuppressLint("NewApi")
	public static void addToCalendar(Context context, long startDate, long endDate, String title, String description) {
		if (oldAPI) {
			ContentValues contentEvent = new ContentValues();

			// Always uses the first id that Utils.getCalendarIds returns.
			contentEvent.put("calendar_id", Utils.getCalendarIds(context)[0]);
			contentEvent.put("title", title);
			contentEvent.put("description", description);

			contentEvent.put("dtstart", String.valueOf(startDate));
			contentEvent.put("dtend", String.valueOf(endDate));
			context.getContentResolver().insert(Constants.CALENDAR_EVENTS_URI, contentEvent);
		} else {
			// api lvl 14 o maggiore
			try {
				// Begin and end are passed as milliseconds; the event is then completed in the
				// calendar app rather than written here.
				Intent intent = new Intent(Intent.ACTION_INSERT)
				.setData(CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate)
				.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate)
				.putExtra(CalendarContract.Events.TITLE, title)
				.putExtra(CalendarContract.Events.DESCRIPTION, description);
				((Activity)context).startActivity(intent);
			} catch (ActivityNotFoundException ae) {
				// Raised when no installed app handles ACTION_INSERT for events.
				manageActivityNotFoundException(context);
			} catch (Exception e) {
				manageGenericError(context);
			}
		}		
	}




	private static void manageGenericError(Context context) {
		final String message = context.getResources().getString(R.string.message_generic_error);
		notifyError(context, message);
	}





	private static void manageActivityNotFoundException(Context context) {
		final String message = context.getResources().getString(R.string.message_calendar_not_present_on_device);
		notifyError(context, message);
	}

	/**
	 * Posting through runOnUiThread lets this be called from a background thread while the dialog
	 * still shows on the UI thread.
	 */
	private static void notifyError(final Context context, final String message) {
		final String title = context.getResources().getString(R.string.label_alert_dialog_title);		
		((Activity)context).runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				Utils.createOkBuilder(message, title, context).show();
			}
		});
	}

}
