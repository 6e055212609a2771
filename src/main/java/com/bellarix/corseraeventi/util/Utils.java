/*
 * Static helpers for an Android app: gated debug logging, alert and progress dialog builders,
 * network checks, date parsing and formatting, hex and MD5 conversion, calendar and package
 * queries, and checks of whether a section or article may be opened. The class holds only two
 * pieces of shared state: the log switch set by enableLog, which debug, debugException and
 * debugThrowable read, and a cached device id. getDeviceID looks for that id in memory, then in
 * SharedPreferences, then derives it from the Wi-Fi MAC address, and finally falls back to a
 * random UUID, storing the result back into preferences.
 */
package com.bellarix.corseraeventi.util;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.constant.Constants;
import com.bellarix.corseraeventi.exception.LoginNeededException;
import com.bellarix.corseraeventi.exception.SubscriptionNeededException;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.manager.LoginManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class Utils {

	/**
	 * Tag because all the tag should have the CorriereEventi prefix.
	 */
	private static final String TAG = "CorriereEventi:";

	/**
	 * Key under which the device id is stored in the preferences file named by TAG.
	 */
	private static final String KEY_DEVICEID = ".key_deviceid";

	/**
	 * Off by default, so debug output stays silent until enableLog(false) is called.
	 */
	private static boolean _isLogEnabled = false;

	/**
	 * In-memory cache of the device id, filled by generateDeviceId; getDeviceID reads it before
	 * touching preferences.
	 */
	private static String mDeviceID = null;

	/**
	 * Logging is turned on only outside production mode: enableLog(true) disables it and
	 * enableLog(false) enables it.
	 */
	public static void enableLog(boolean isInProdMode) {
		_isLogEnabled = !isInProdMode;
	}

	/**
	 * Writes nothing when logging is off or when either argument is null; otherwise the tag is
	 * prefixed with TAG, so tag "X" becomes "CorriereEventi:X".
	 */
	public static void debug(String tag, String s) {
		if (_isLogEnabled && tag != null && s != null) {
			Log.d(TAG + tag, s);
		}
	}

	public static void debugException(Exception e) {
		if (_isLogEnabled && e != null) {
			e.printStackTrace();
		}
	}

	public static void debugThrowable(Throwable t) {
		if (_isLogEnabled && t != null) {
			t.printStackTrace();
		}
	}

	/**
	 * Null and empty strings are returned unchanged without reaching Html.fromHtml, which also
	 * drops any markup tags along with decoding entities.
	 */
	public static String convertEntityCharacters(String text) {
		// Trasforma [&#224;] in [à]
		if (text != null && !text.equals("")) {
			return Html.fromHtml(text).toString();
		} else {
			return text;
		}
	}

	/**
	 * Uses the error title and OK label from resources and delegates to the four-argument
	 * overload.
	 */
	public static Builder createOkBuilder(String message, Context context) {
		return Utils.createOkBuilder(message, context.getString(R.string.message_error), context.getString(R.string.message_ok), context);
	}

	public static Builder createOkBuilder(String message, String title, Context context) {
		return Utils.createOkBuilder(message, title, context.getString(R.string.message_ok), context);
	}

	/**
	 * The dialog cannot be cancelled with the back button, so its only exit is the positive
	 * button, which just dismisses it.
	 */
	public static Builder createOkBuilder(String message, String title, String buttonText, Context context) {
		Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setCancelable(false);
		builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder;
	}

	/**
	 * Builds a non-cancellable dialog containing only a centred spinner, so the caller must keep
	 * the created dialog and dismiss it itself.
	 */
	public static AlertDialog.Builder createBuilderForEmptyProgressDialod(Context context) {
		Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);

		LinearLayout ll = new LinearLayout(context);
		ll.setGravity(Gravity.CENTER);
		final ProgressBar progress = new ProgressBar(context);
		progress.setPadding(10, 10, 10, 10);
		ll.addView(progress);
		builder.setView(ll);

		return builder;
	}

	/**
	 * Counts only a fully CONNECTED active network; a network that is still connecting yields
	 * false, unlike checkInternetConnection.
	 */
	public static final boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) return true;
		return false;
	}

	/**
	 * Converts density-independent pixels using the screen density, for example 10 dip on a screen
	 * with density 2.0 gives 20 pixels.
	 */
	public static float dip2Pixels(Context context, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	/**
	 * Only the file name of dst is used: the copy is always written into the app's private files
	 * directory under that name, replacing any existing file there.
	 */
	public static void copyFile(File src, File dst, Context context) throws IOException {

		FileChannel srcChannel = null, outChannel = null;

		try {
			// Create channel on the source
			srcChannel = new FileInputStream(src).getChannel();

			// Create channel on the destination
			outChannel = context.openFileOutput(dst.getName(), Context.MODE_PRIVATE).getChannel();

			// Copy file contents from source to destination
			long srcFileMap = srcChannel.size(), offset = 0;
			// transferFrom may move fewer bytes than asked, so the loop adds each count to offset
			// until the whole source size is reached; an empty source runs the loop once with a
			// count of 0 and exits because 0 is not below 0.
			do {
				offset += outChannel.transferFrom(srcChannel, offset, srcFileMap - offset);
			} while (offset < srcFileMap);

		} finally {
			// Close the channels
			if (srcChannel != null) srcChannel.close();
			// Both channels are closed in finally, so an exception during the copy still releases
			// whichever channels were opened.
			if (outChannel != null) outChannel.close();
		}
	}

	/**
	 * @return true if the internet connection is available
	 */
	public static boolean checkInternetConnection(Context context) {
		// Passing TAG as the tag makes the logged tag "CorriereEventi:CorriereEventi:".
		debug(TAG, "checkInternetConnection()");

		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Restituisce un oggetto NetworkInfo che descrive lo stato della connessione di rete attualmente
		final NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

		// Unlike isConnected, a network that is still connecting counts as available here.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) return true;
		return false;
	}

	/**
	 * Logs the Base64 of the SHA-1 digest of each signing certificate of the package, one log line
	 * per signature; a missing package or digest algorithm ends the method silently.
	 */
	public static void printFacebookHashKey(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo("com.bellarix.corseraeventi", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				debug("FACEBOOK HASH KEY:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	/**
	 * Whitespace counts as empty: "  " gives false here and true from isNullOrEmpty.
	 */
	public static boolean isNotNullOrEmpty(String text) {
		return text != null && !"".equals(text.trim());
	}

	public static boolean isNullOrEmpty(String text) {
		return !isNotNullOrEmpty(text);
	}

	/**
	 * Builds and shows the dialog at once; a button is added only for each contact that is
	 * present, and when both are missing the message is replaced by the no-contacts text.
	 */
	public static void showContactDialog(final Context context, final String phoneNumber, final String mail) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.message_contact_on_dialog);
		builder.setCancelable(false);

		builder.setNegativeButton(R.string.label_close_dialog, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		// This check treats blank strings such as " " as present, unlike isNullOrEmpty.
		if ((phoneNumber == null || phoneNumber.equals("")) && (mail == null || mail.equals(""))) builder.setMessage(R.string.message_no_contacts);

		if (phoneNumber != null && !phoneNumber.equals("")) {

			builder.setNeutralButton(R.string.label_phone_dialog, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL places the call directly rather than opening the dialler, which
					// Android permits only when the app holds the CALL_PHONE permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + phoneNumber));
					context.startActivity(callIntent);
				}
			});
		}

		if (mail != null && !mail.equals("")) {

			builder.setPositiveButton(R.string.label_mail_dialog, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					// The mailto URI opens only mail-capable apps, and the chooser lets the user
					// pick one of them.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mail, null));
					context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
				}
			});
		}

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Same as createOkBuilder but with a caller-supplied listener for the OK button.
	 */
	public static Builder createOKBuilder(String message, String title, OnClickListener onclickListener, Context context) {
		return Utils.createCustomDialogBuilder(message, title, context.getResources().getString(R.string.message_ok), onclickListener, context);
	}

	public static Builder createCustomDialogBuilder(final String message, final String title, final String buttonText, final OnClickListener onclickListener,
			Context context) {
		Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setCancelable(false);
		// A null listener falls back to one that just dismisses the dialog, so the non-cancellable
		// dialog can always be closed.
		builder.setPositiveButton(buttonText, (onclickListener == null ? new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		} : onclickListener));
		return builder;
	}

	public static CharSequence formatDateForMyQuestions(long millis) {
		// giorno mese anno | ore:minuti (formato 12 ore)
		Date d = new Date(millis);
		Locale locIT = new Locale("it", "IT");
		// hh is the 12-hour clock with no AM/PM marker, so a time of 14:05 is shown as 02:05.
		SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy | hh:mm", locIT);
		return df.format(d);
	}

	/**
	 * Returns the full Italian month name, lower-case as the Italian locale writes it.
	 */
	public static String getMonth(long millis) {
		// gennaio, febbraio...
		Date d = new Date(millis);
		Locale locIT = new Locale("it", "IT");
		SimpleDateFormat df = new SimpleDateFormat("MMMM", locIT);
		return df.format(d);
	}
	public static CharSequence getDayOfMonth(long millis) {
		// 01, 02, 03 .... 15, 25
		Date d = new Date(millis);
		Locale locIT = new Locale("it", "IT");
		SimpleDateFormat df = new SimpleDateFormat("dd", locIT);
		return df.format(d);
	}

	public static String uriEncode(String string) {
		// Uri.encode also escapes '%', so an ampersand is encoded twice: "a&b" becomes "a%26b"
		// here and then "a%2526b" in the result, which decodes twice back to "a&b".
		String noAmpersandString = string.replaceAll("&", "%26");
		return Uri.encode(noAmpersandString);
	}

	/**
	 * Each placeholder is replaced at every occurrence with a literal, non-regex replace, in the
	 * order title, subtitle, description, link, address and date.
	 */
	public static String createShareItem(String itemLayout, String link, String title, String subtitle, String desc, String address, String date) {
		return itemLayout.replace("<TITLE>", title).replace("<SUBTITLE>", subtitle).replace("<DESCRIPTION>", desc).replace("<LINK>", link).replace("<ADDRESS>", address).replace("<DATE>", date);
	}

	/**
	 * An empty subset is always a subset; duplicate elements are checked separately but change
	 * nothing.
	 */
	public static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {

		for (String element : subset) {
			if (!superset.contains(element)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Queries id and name of every calendar; a null cursor returns an empty array.
	 */
	public static int[] getCalendarIds(Context context) {
		// get all calendars
		Cursor managedCursor = context.getContentResolver().query(Constants.CALENDAR_CALENDARS_URI, new String[] { "_id", "name" }, null, null, null);
		if (managedCursor == null) {
			return new int[0];
		}

		// The cursor must be on its first row before the loop, because each pass reads the current
		// row and only then advances.
		managedCursor.moveToFirst();

		// create all necessary arrays
		String calName[] = new String[managedCursor.getCount()];
		int calId[] = new int[managedCursor.getCount()];

		// go through the calendars
		for (int i = 0; i < calName.length; i++) {
			calId[i] = managedCursor.getInt(0);
			calName[i] = managedCursor.getString(1);
			managedCursor.moveToNext();
		}

		managedCursor.close();
		return calId;
	}

	/**
	 * The italic span covers the whole text from index 0 to its length, and flags 0 are used.
	 */
	public static CharSequence setTextStyleItalic(CharSequence text) {

		StyleSpan iss = new StyleSpan(android.graphics.Typeface.ITALIC); // Span to
																																			// make
																																			// text
																																			// italic
		SpannableString sb = new SpannableString(text); /*
																									 * SpannableString
																									 * keeps
																									 * track
																									 * of
																									 * the
																									 * formatting
																									 * spans
																									 * while
																									 * allowing access
																									 * to
																									 * the
																									 * underlying text
																									 */

		sb.setSpan(iss, 0, text.length(), 0); // Make
																																						// the
																																						// text
																																						// italic

		return sb;

	}

	/**
	 * Reads versionName from this app's own package info, returning "1.0" if the package cannot be
	 * found.
	 */
	public static String getAppVersion(Context context) {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pInfo.versionName;
		} catch (NameNotFoundException e) {
			Utils.debugException(e);
			return "1.0";
		}
	}

	/**
	 * @param eventStartDate
	 * @param eventEndDate
	 * @return 0=event pending, 1=event already occurred, -1=eventNotStartedYet
	 */
	public static int getEventStatus(long eventStartDate, long eventEndDate) {

		// Now, start and end are compared as instants, so the current instant exactly at start or
		// exactly at end both give 0.
		Calendar calNow = Calendar.getInstance();

		Calendar calStart = Calendar.getInstance();
		calStart.setTime(new Date(eventStartDate));

		Calendar calEnd = Calendar.getInstance();
		calEnd.setTime(new Date(eventEndDate));

		// Before the start gives -1; after the end gives 1; anything in between, or on either
		// boundary, gives 0.
		if (calNow.before(calStart)) {

			return -1;

		} else if (calNow.after(calEnd)) {

			return 1;

		}

		return 0;

	}

	/**
	 * @param date
	 * @return Formatted date as "dd/MM/yyyy"
	 */
	public static String formatLongDate(long date) {

		// Stays empty if formatting throws, so callers receive "" instead of an exception.
		String sOut = "";

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
			sOut = sdf.format(new Date(date));
		} catch (Exception e) {
		}

		return sOut;
	}
	
	/**
	 * @param date
	 * @return Formatted date as "dd MMM yyyy"
	 */
	public static String formatLongDateForNews(long date) {

		String sOut = "";

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ITALIAN);
			sOut = sdf.format(new Date(date));
		} catch (Exception e) {
		}

		return sOut;
	}

	/**
	 * Returns true only when the current instant is strictly later than the given date; any
	 * exception is printed and leaves the result false.
	 */
	public static boolean isExpiredDate(Date subscriptionDate) {
		boolean result = false;
		try{
			Calendar expirationCal = Calendar.getInstance();
			expirationCal.setTime(subscriptionDate);
			Calendar nowCal = Calendar.getInstance();
			if (nowCal.compareTo(expirationCal) > 0) {
				result = true;
			} else {
				result = false;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}
	
	/**
	 * Check if the current date has the same day of the input one.
	 * @param calToCompare
	 */
	public static boolean isTodayDate(Calendar calToCompare) {
		// The passed Calendar is modified: its time fields are reset to midnight, and the caller
		// sees that change.
		boolean result = false;
		try{
			
			// Clearing hour, minute, second and millisecond on both calendars reduces the
			// compareTo check to whether the two days match.
			calToCompare.set(Calendar.HOUR_OF_DAY, 0);
			calToCompare.set(Calendar.MINUTE, 0);
			calToCompare.set(Calendar.SECOND, 0);
			calToCompare.set(Calendar.MILLISECOND, 0);
			
			Calendar nowCal = Calendar.getInstance();
			nowCal.set(Calendar.HOUR_OF_DAY, 0);
			nowCal.set(Calendar.MINUTE, 0);
			nowCal.set(Calendar.SECOND, 0);
			nowCal.set(Calendar.MILLISECOND, 0);
			if (nowCal.compareTo(calToCompare) == 0) {
				result = true;
			} else {
				result = false;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	public static String replaceStringPlaceHolder(String search, String placeHolder, String replacement) {
		return search.replace(placeHolder, replacement);
	}

	
	/**
	 * Parses dates of the form "EEE, dd MMM yyyy HH:mm:ss ZZZZ" and returns only day, month and
	 * year as dd/MM/yyyy; empty input or a parse error returns "".
	 */
	public static String formatDateToShow(String oldDate) {
		String newDate = "";

		if (isNotNullOrEmpty(oldDate)) {

			try {

				// Locale.US is needed so English day and month abbreviations in the input parse on
				// a device set to another language.
				SimpleDateFormat spf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.US);
				// No locale or time zone is given, so the output follows the device defaults and
				// the shown day can differ from the day written in the input's own offset.
				SimpleDateFormat spf2 = new SimpleDateFormat("dd/MM/yyyy");

				Date date = spf.parse(oldDate);

				newDate = spf2.format(date);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return newDate;
	}
	
	/**
	 * Same input format as formatDateToShow, but keeps only the 24-hour time as HH:mm.
	 */
	public static String formatDateForNewsSlideshow(String oldDate) {
		String newDate = "";

		if (isNotNullOrEmpty(oldDate)) {

			try {

				SimpleDateFormat spf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.US);
				SimpleDateFormat spf2 = new SimpleDateFormat("HH:mm");

				Date date = spf.parse(oldDate);

				newDate = spf2.format(date);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return newDate;
	}

	/**
	 * Same input format, written as day, full Italian month name, year and 24-hour time.
	 */
	public static String formatDateForUltimoraDetail(String oldDate) {
		String newDate = "";

		if (isNotNullOrEmpty(oldDate)) {

			try {

				SimpleDateFormat spf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.US);
				SimpleDateFormat spf2 = new SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.ITALIAN);

				Date date = spf.parse(oldDate);

				newDate = spf2.format(date);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return newDate;
	}

	/**
	 * 
	 * @param time
	 * @return month and year as "MM_yyyy"
	 */
	public static String formatDateforCalendarMothlyMap(long time) {
		Date d = new Date(time);

		SimpleDateFormat spf2 = new SimpleDateFormat("MM_yyyy", Locale.ITALIAN);

		return spf2.format(d);
	}

	/**
	 * Parses dd/MM/yyyy with the device default locale; blank input or a parse failure returns
	 * null.
	 */
	public static Date getDateFrom(String time) {

		if (isNotNullOrEmpty(time)) {

			try {
				SimpleDateFormat spf2 = new SimpleDateFormat("dd/MM/yyyy");

				return spf2.parse(time);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	/**
	 * An invalid pattern or a null date is caught and printed, and "" is returned.
	 */
	public static String formatDateWith(Date date, final String formatting) {
		String newDate = "";

		try {

			SimpleDateFormat spf2 = new SimpleDateFormat(formatting);

			newDate = spf2.format(date);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return newDate;
	}

	public static boolean stringContains(String mainString, String targetString) {
		return mainString.contains(targetString);
	}

	/**
	 * Funzione MD5
	 * 
	 * @param in
	 *          i byte di cui calcolare l'hash
	 * @return l'hash MD5 dei byte, null se l'algoritmo non e' disponibile
	 */
	public final static byte[] md5(byte[] in) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(in);
			byte[] result = digest.digest();
			return result;
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/**
	 * Converte un array di byte in una stringa esadecimale maiuscola
	 * 
	 * @param data
	 *          i byte da convertire
	 * @return la stringa esadecimale
	 */
	public static String byteArrayToHexString(byte[] data) {
		// Each byte gives exactly two characters, so the buffer is sized at twice the input
		// length.
		StringBuffer buf = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xff turns the signed byte into 0 to 255; for example byte -1 becomes
			// 255, which is written as "ff".
			int v = data[i] & 0xff;
			// Values below 16 need a leading zero, because toHexString(10) gives just "a"; with
			// the zero it becomes "0a" and then "0A".
			if (v < 16) buf.append('0');

			buf.append(Integer.toHexString(v));
		}
		return buf.toString().toUpperCase();
	}

	/**
	 * Converte una stringa ASCII HEX_STRING in un array di byte
	 * 
	 * @param s
	 *          la stringa ASCII HEX_STRING a convertire
	 * @return un array di byte che rappresenta il dato hex
	 */
	public final static byte[] hexStringToByteArray(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int index = i * 2;
			int val = Integer.parseInt(s.substring(index, index + 2), 16);
			b[i] = (byte) (val & 0xff);
		}
		return b;
	}

	/**
	 * A cached value is returned directly; otherwise the id is resolved and then written to
	 * preferences, even when it came from there.
	 */
	public static String getDeviceID(Context context) {
		String deviceID = null;

		if (isNotNullOrEmpty(mDeviceID)) {
			deviceID = mDeviceID;
		} else {
			deviceID = generateDeviceId(context);
			setDeviceIdInMemory(context, deviceID);
		}
		return deviceID;
	}

	/**
	 * Salva il device id nelle shared preferences.
	 * 
	 * @param ctx
	 * @param deviceid
	 */
	private static void setDeviceIdInMemory(Context ctx, String deviceid) {
		// commit writes synchronously, so the id is on disk before getDeviceID returns.
		SharedPreferences sp = ctx.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_DEVICEID, deviceid).commit();
	}

	/**
	 * Genera il device id: dalle shared preferences, altrimenti dal mac
	 * address, altrimenti con un UUID.
	 * 
	 * @param ctx
	 */
	private static String generateDeviceId(Context ctx) {
		String deviceId = null;

		deviceId = getIdFromSharedPreferences(ctx);

		if (isNullOrEmpty(deviceId)) {

			deviceId = getMacAddress(ctx);

			if (isNullOrEmpty(deviceId)) {
				deviceId = generateUUID();
			}
		}
		mDeviceID = deviceId;
		return deviceId;
	}

	/**
	 * Recupera il device id dalle shared preferences.
	 * 
	 * @param ctx
	 */
	private static String getIdFromSharedPreferences(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		return sp.getString(KEY_DEVICEID, null);
	}

	/**
	 * Recupera il mac address e ne ritorna un hash MD5
	 * 
	 * @param ctx
	 */
	private static String getMacAddress(Context ctx) {
		String macAddress = null;

		// The MAC address is hashed with MD5 and written as 32 upper-case hex characters, so the
		// id is always the same length on this path.
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		macAddress = wm.getConnectionInfo().getMacAddress();

		if (isNotNullOrEmpty(macAddress)) {
			macAddress = Utils.byteArrayToHexString(Utils.md5(macAddress.getBytes()));
		}
		return macAddress;
	}

	/**
	 * Ritorna una stringa generata con la classe UUID
	 */
	private static String generateUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Subscription is checked before login, so a section that needs both when neither holds throws
	 * SubscriptionNeededException; the method returns true or throws, never false.
	 */
	public static boolean checkProfileRequisitesForSection(String sectionId) throws SubscriptionNeededException, LoginNeededException {

		BaseSectionBean sectionToCheck = DataManager.getInstance().getSectionBeanFrom(sectionId);

		if (sectionToCheck.isSubscriptionNeeded()) {
			if (!DataManager.getInstance().isActiveSubscription()) {
				throw new SubscriptionNeededException();
			}
		}

		if (sectionToCheck.isLoginNeeded()) {
			if (!LoginManager.getInstance().isLogged()) {
				throw new LoginNeededException();
			}
		}
		return true;
	}

	/**
	 * Same rules as the section check, applied to the article looked up by id.
	 */
	public static boolean checkProfileRequisitesForArticle(String articleId) throws SubscriptionNeededException, LoginNeededException {

		BaseArticleBean articleToCheck = DataManager.getInstance().getArticleBeanFrom(articleId);

		if (articleToCheck.isSubscriptionNeeded()) {
			if (!DataManager.getInstance().isActiveSubscription()) {
				throw new SubscriptionNeededException();
			}
		}

		if (articleToCheck.isLoginNeeded()) {
			if (!LoginManager.getInstance().isLogged()) {
				throw new LoginNeededException();
			}
		}
		return true;
	}

	/**
	 * Normalizza la stringa url: se non inizia con "http://" o "https://"
	 * aggiunge "http://" come prefisso
	 */
	public static String normalizeUrl(String url) {

		String urlNormalized = url;

		if (isNotNullOrEmpty(url)) {

			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				urlNormalized = "http://" + url;
			}

		}
		return urlNormalized;
	}

	/**
	 * Shows the alert only when isConnected reports no fully connected network; a network that is
	 * still connecting also triggers it.
	 */
	public static void notifyConnectionError(Context context) {
		if (! Utils.isConnected(context)) {
			String message = context.getString(R.string.message_internet_connection_not_available);
			String title = context.getString(R.string.label_alert_dialog_title);
			Builder builder = Utils.createOKBuilder(message, title, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, context);
			builder.show();
		}
	}
}
