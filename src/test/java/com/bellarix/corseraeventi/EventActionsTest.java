/*
 * Checks the right-menu actions of the section opened from the home list, with the local test
 * server and the app started before each test. Adding to the calendar is judged by the insert
 * intent the app starts and by the menu label that then flips to the remove action. Removal is
 * judged by the delete statement recorded by Robolectric's shadow content resolver. Contatti is
 * judged by the call and mail intents that its dialog buttons start.
 */
package com.bellarix.corseraeventi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

/** The right menu of a section: adding it to the device calendar, contacting its organiser. */
@RunWith(RobolectricTestRunner.class)
public class EventActionsTest {

	private CorriereEventi app;

	@Before
	public void startApp() throws Exception {
		AppRunner.server();
		app = AppRunner.start().get();
	}

	@Test
	public void addToCalendarOpensTheCalendarEditorWithTheEvent() throws Exception {
		openRightMenu();
		AppRunner.tap(app, "Aggiungi al calendario");
		Intent insert = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
		// The begin and end times, title and description must come through exactly as the section
		// carries them in the test feed.
		assertEquals(1796115600000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(1801422000000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		assertEquals("Modigliani e i suoi amici", insert.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals("Palazzo Reale, Milano", insert.getStringExtra(CalendarContract.Events.DESCRIPTION));
		// After the insert the menu offers removal instead, so the app now counts the event as
		// added.
		assertTrue(AppRunner.texts(AppRunner.screen(app)).contains("Rimuovi dal calendario"));
	}

	@Test
	public void anEventAlreadyInTheCalendarIsRemovedByItsStart() throws Exception {
		ShadowContentResolver calendar = Shadows.shadowOf(app.getContentResolver());
		// A cursor that reports one row makes the app find the event already in the device
		// calendar, so the menu shows the remove action instead of the add action.
		calendar.setCursor(CalendarContract.Events.CONTENT_URI, new BaseCursor() {
			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public void close() {
			}
		});
		openRightMenu();
		AppRunner.tap(app, "Rimuovi dal calendario");
		// The first argument of the first delete equals the begin time the insert carried, so
		// removal matches the event by its start in milliseconds.
		assertEquals("1796115600000", calendar.getDeleteStatements().get(0).getSelectionArgs()[0]);
		assertTrue(AppRunner.texts(AppRunner.screen(app)).contains("Aggiungi al calendario"));
	}

	@Test
	public void contactsCallTheOfficeOrWriteAMail() throws Exception {
		openRightMenu();
		AppRunner.tap(app, "Contatti");
		// The neutral button places the call; the positive button, pressed after reopening the
		// dialog, writes the mail.
		press(DialogInterface.BUTTON_NEUTRAL);
		Intent call = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+39 02 8846 5230", call.getDataString());

		AppRunner.tap(app, "Contatti");
		press(DialogInterface.BUTTON_POSITIVE);
		// The started intent carries the mail intent in EXTRA_INTENT, so the test unwraps it
		// before checking its action and mailto address.
		Intent mail = Shadows.shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("mostre@palazzorealemilano.example", mail.getData().getSchemeSpecificPart());
	}

	/**
	 * Clicks the given button of the most recent dialog, then idles briefly so the resulting
	 * intent has been started before it is read.
	 */
	private static void press(int button) throws Exception {
		((AlertDialog) AppRunner.latestDialog()).getButton(button).performClick();
		AppRunner.idle(100);
	}

	private void openRightMenu() throws Exception {
		// The section must be open before the right menu is toggled, because the menu's actions
		// apply to the open section.
		AppRunner.tap(app, "Modigliani e i suoi amici");
		app.toggleRightMenu();
		AppRunner.idle(500);
	}
}
