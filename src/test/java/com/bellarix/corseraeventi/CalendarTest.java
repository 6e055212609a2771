/*
 * Drives the calendar screen against the local test server, which each test starts together with
 * the app in startApp. Each test opens the calendar from the left menu and then checks the day
 * list, the month arrows or how a failed feed is handled. openCalendarOnDecember2026 steps the
 * month grid from the current month to the month that holds the feed's events, so the assertions
 * do not depend on the day the tests run. The helpers wait with AppRunner.idle after each action
 * so the views have settled before they are read.
 */
package com.bellarix.corseraeventi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bellarix.corseraeventi.fragment.NativeArticleFragment;
import com.bellarix.corseraeventi.manager.DataManager;
import com.sun.net.httpserver.HttpServer;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Natively drawn, so the day's list gets its share of the screen under the month grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest {

	private CorriereEventi app;

	@Before
	public void startApp() throws Exception {
		// The server is started before the app is launched. aFeedErrorShowsItsDialog stops it
		// afterwards to make the calendar feed fail.
		AppRunner.server();
		app = AppRunner.start().get();
	}

	@Test
	public void aDayOfTheMonthListsItsEventsWhichOpenTheirArticle() throws Exception {
		openCalendarOnDecember2026();
		AppRunner.tap(app, "8");
		List<String> events = AppRunner.texts(app.findViewById(R.id.listview_day_events));
		assertTrue(events.contains("Presepi d'autore"));
		// Day 8 lists its own event but not the event on day 7, so the list is filtered by day
		// rather than by month.
		assertFalse(events.contains("La prima della Scala"));
		AppRunner.tap(app, "Presepi d'autore");
		assertTrue(AppRunner.current(app) instanceof NativeArticleFragment);
	}

	@Test
	public void theArrowsCrossTheYearBothWays() throws Exception {
		openCalendarOnDecember2026();
		// From December the right arrow must wrap into January and the left arrow must wrap back.
		// The event found on each side shows that the year changed along with the month.
		arrow(R.id.container_right_arrow);
		assertEquals("gennaio", month());
		AppRunner.tap(app, "17");
		assertEquals("La notte dei musei", AppRunner.texts(app.findViewById(R.id.listview_day_events)).get(0));
		arrow(R.id.container_left_arrow);
		assertEquals("dicembre", month());
		AppRunner.tap(app, "7");
		assertEquals("La prima della Scala", AppRunner.texts(app.findViewById(R.id.listview_day_events)).get(0));
	}

	@Test
	public void aFeedErrorShowsItsDialog() throws Exception {
		// Stopping the server before the calendar opens makes the feed download fail. waitFor
		// repeats its check until the error AlertDialog is showing, rather than reading it once.
		AppRunner.stopServer();
		openCalendar();
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppRunner.latestDialog() instanceof AlertDialog && AppRunner.latestDialog().isShowing();
			}
		});
		AlertDialog dialog = (AlertDialog) AppRunner.latestDialog();
		assertEquals(app.getString(R.string.message_error_downloading_calendar_feed), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void aFeedErrorAfterTheUserLeftCrashesNothing() throws Exception {
		// A test-only backend answer: the feed fails once the user has gone home.
		CountDownLatch left = new CountDownLatch(1);
		// The answer is held until the latch is counted down, so the failure reaches the calendar
		// only after switchToHome has taken the user away.
		HttpServer failing = AppRunner.serveOnceOpen(left, 500, "");
		try {
			// uncaughtDuring collects what is thrown while the block runs, so an empty list means
			// the late failure crashed nothing.
			assertEquals(Collections.emptyList(), AppRunner.uncaughtDuring(() -> {
				// Points the calendar setting at the failing server, so that only this fetch
				// reaches it.
				DataManager.getInstance().getSettingsMap().put("calendar", AppRunner.url(failing));
				openCalendar();
				app.switchToHome();
				AppRunner.idle(500);
				left.countDown();
				AppRunner.idle(1000);
				return null;
			}));
		} finally {
			// Counting down again in finally releases the held request even when an assertion
			// failed before the block's own countDown.
			left.countDown();
			failing.stop(0);
		}
	}

	private void openCalendar() throws Exception {
		app.toggleLeftMenu();
		AppRunner.idle(500);
		AppRunner.tap(app, "Calendario");
		AppRunner.idle(1000);
	}

	/** The grid opens on today's month; the stub feed's events are in December 2026 and January 2027. */
	private void openCalendarOnDecember2026() throws Exception {
		openCalendar();
		Calendar today = Calendar.getInstance();
		// Counts months as year times 12 plus Calendar's zero-based month, so the difference is
		// the number of arrow presses needed. For example, a current month five before the target
		// gives 5 right presses, a current month two after it gives 2 left presses, and 0 presses
		// none.
		int months = 2026 * 12 + Calendar.DECEMBER - (today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH));
		for (int i = 0; i < Math.abs(months); i++) {
			arrow(months > 0 ? R.id.container_right_arrow : R.id.container_left_arrow);
		}
		// Checks the label, because a wrong press count would leave the grid on another month.
		assertEquals("dicembre", month());
	}

	private void arrow(int id) throws Exception {
		View arrow = app.findViewById(id);
		arrow.performClick();
		AppRunner.idle(200);
	}

	private String month() {
		return ((TextView) app.findViewById(R.id.textView_month)).getText().toString();
	}
}
