/*
 * Drives the main activity under Robolectric and checks navigation: left-menu rows, rows hidden by
 * version, the top bar and right menu, the news ticker, the other-apps screens, the profile web
 * pages and the back and exit flow. Each test starts a fresh activity through AppRunner and acts
 * on it by tapping visible text or clicking views by id. It then lets queued work run with
 * AppRunner.idle and asserts on the current fragment, view state, dialogs, started intents or the
 * requests the backend recorded. The private helpers read a drawable's source resource, a settings
 * URL from the DataManager singleton and the URL last loaded in the web view screen.
 */
package com.bellarix.corseraeventi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarix.corseraeventi.fragment.CalendarHomeFragment;
import com.bellarix.corseraeventi.fragment.EventsGuideHomeFragment;
import com.bellarix.corseraeventi.fragment.HomeFragment;
import com.bellarix.corseraeventi.fragment.ImageGalleryHomeFragment;
import com.bellarix.corseraeventi.fragment.LoggedProfileHomeFragment;
import com.bellarix.corseraeventi.fragment.MapHomeFragment;
import com.bellarix.corseraeventi.fragment.NativeArticleFragment;
import com.bellarix.corseraeventi.fragment.NativeSectionFragment;
import com.bellarix.corseraeventi.fragment.NewsShowAndCultureHomeFragment;
import com.bellarix.corseraeventi.fragment.NonLoggedProfileHomeFragment;
import com.bellarix.corseraeventi.fragment.OtherAppsDetailFragment;
import com.bellarix.corseraeventi.fragment.OtherAppsFragment;
import com.bellarix.corseraeventi.fragment.UltimoraDetailFragment;
import com.bellarix.corseraeventi.fragment.VideoGalleryHomeFragment;
import com.bellarix.corseraeventi.fragment.WebViewFragment;
import com.bellarix.corseraeventi.net.image.ImageDownloadService;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Menus, top bar, ultimora, other apps, web pages, back and exit (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	/**
	 * Assigned by each test from AppRunner.start(); the private helpers read it, so they can only
	 * be called after the test has set it.
	 */
	private CorriereEventi app;

	/**
	 * Calls AppRunner.server() before every test; tests call it again later to read the request
	 * log.
	 */
	@Before
	public void backend() throws Exception {
		AppRunner.server();
	}

	@Test
	public void leftMenuRowsOpenTheirScreensAfterTheCloseWithTheBackStackCleared() throws Exception {
		// Opening a section from the home pushes one back-stack entry, which the menu row must
		// clear later.
		app = AppRunner.start().get();
		AppRunner.tap(app, "Modigliani e i suoi amici");
		assertEquals(1, app.getSupportFragmentManager().getBackStackEntryCount());
		// After only a short idle the menu is already closed and a progress dialog is showing, yet
		// the old section is still current, so the screen switch comes after the close.
		app.toggleLeftMenu();
		app.findViewById(R.id.container_culture_news).performClick();
		AppRunner.idle(300);
		assertFalse(app.getSlidingMenu().isMenuShowing());
		assertTrue(AppRunner.latestDialog().isShowing());
		assertTrue(AppRunner.current(app) instanceof NativeSectionFragment);
		// With more idle time the new screen is current, the back stack is empty and the progress
		// dialog is gone.
		AppRunner.idle(1200);
		assertTrue(AppRunner.current(app) instanceof NewsShowAndCultureHomeFragment);
		assertEquals(0, app.getSupportFragmentManager().getBackStackEntryCount());
		assertFalse(AppRunner.latestDialog().isShowing());
		// The selection moves from home to the chosen row: the row gets its "on" icon and selected
		// background, and home gets its "off" icon and grey arrow.
		assertEquals(R.drawable.ico_news_culture_on, drawable(R.id.imageView_iconCultureNews));
		assertEquals(R.drawable.ico_home_off, drawable(R.id.imageView_iconHome));
		assertEquals(R.drawable.bt_menu_row_selected, Shadows.shadowOf(app.findViewById(R.id.container_culture_news).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ico_arrow_grey, drawable(R.id.imageView_homeArrow));

		// rows and screens are parallel arrays: the row at index i must open an instance of the
		// class at index i, so both must change together. The profile row expects the logged-out
		// screen because no login happens here, and home comes last so the check below starts from
		// it.
		int[] rows = { R.id.container_eventsGuide, R.id.container_map, R.id.container_userProfile, R.id.container_show_news,
				R.id.container_image_gallery, R.id.container_video_gallery, R.id.container_calendar, R.id.container_other_apps, R.id.container_home };
		Class<?>[] screens = { EventsGuideHomeFragment.class, MapHomeFragment.class, NonLoggedProfileHomeFragment.class,
				NewsShowAndCultureHomeFragment.class, ImageGalleryHomeFragment.class, VideoGalleryHomeFragment.class,
				CalendarHomeFragment.class, OtherAppsFragment.class, HomeFragment.class };
		for (int i = 0; i < rows.length; i++) {
			// Each pass reopens the menu, because every row click closes it; on failure the
			// message names the row id and the fragment actually found.
			app.toggleLeftMenu();
			app.findViewById(rows[i]).performClick();
			AppRunner.idle(1500);
			assertTrue(rows[i] + " -> " + AppRunner.current(app), screens[i].isInstance(AppRunner.current(app)));
		}

		// The row of the screen already shown only closes the menu.
		Fragment home = AppRunner.current(app);
		app.toggleLeftMenu();
		app.findViewById(R.id.container_home).performClick();
		AppRunner.idle(1500);
		assertFalse(app.getSlidingMenu().isMenuShowing());
		assertSame(home, AppRunner.current(app));
	}

	@Test
	public void versionOneHidesTheVersionTwoRowsAndTheTicker() throws Exception {
		// Sets the versionName that the package manager reports for this package before the
		// activity starts, so the app sees version 1.0 from launch.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Shadows.shadowOf(pm).getInternalMutablePackageInfo("com.bellarix.corseraeventi").versionName = "1.0";
		app = AppRunner.start().get();
		// Each of these rows must be GONE under version 1.0, not just invisible.
		for (int row : new int[] { R.id.container_culture_news, R.id.container_show_news, R.id.container_calendar,
				R.id.container_image_gallery, R.id.container_video_gallery }) {
			assertEquals(View.GONE, app.findViewById(row).getVisibility());
		}
		// The settings name an app list, so its row shows whatever the version.
		assertEquals(View.VISIBLE, app.findViewById(R.id.container_other_apps).getVisibility());
		// The ultimora ticker container is gone as well.
		assertEquals(View.GONE, app.findViewById(R.id.container_ultimora).getVisibility());
	}

	@Test
	public void topBarButtonsToggleTheMenusAndTheRightMenuFollowsSectionAndArticle() throws Exception {
		app = AppRunner.start().get();
		// On the home the bar shows the title image, and the right button is INVISIBLE, so it
		// keeps its space.
		assertEquals(View.VISIBLE, app.findViewById(R.id.imageView_barTitle).getVisibility());
		assertEquals(View.INVISIBLE, app.findViewById(R.id.right_button_container).getVisibility());
		// The left button toggles: a second click closes the menu that the first one opened.
		app.findViewById(R.id.left_button_container).performClick();
		assertTrue(app.getSlidingMenu().isMenuShowing());
		app.findViewById(R.id.left_button_container).performClick();
		assertFalse(app.getSlidingMenu().isMenuShowing());

		// The bar hides past 800 px of scrolling on the home and comes back above it.
		HomeFragment home = (HomeFragment) AppRunner.current(app);
		ViewGroup bar = (ViewGroup) app.findViewById(R.id.topBarContainer);
		// One ACTION_DOWN event is reused to probe whether the bar container intercepts touches.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		// Scrolled to 900, past the threshold, the bar intercepts touches and has a hide animation
		// attached.
		home.onScrollChanged(900);
		assertTrue(bar.onInterceptTouchEvent(touch));
		assertNotNull(bar.getAnimation());
		// Once the animation has had time to run, scrolling back to 100 lets touches through
		// again.
		AppRunner.idle(500);
		home.onScrollChanged(100);
		assertFalse(bar.onInterceptTouchEvent(touch));

		// On a native section the right button opens the secondary menu, the favourites row flips
		// its label from add to remove, and the same button closes the menu again.
		AppRunner.tap(app, "Modigliani e i suoi amici");
		app.findViewById(R.id.right_button_container).performClick();
		assertTrue(app.getSlidingMenu().isSecondaryMenuShowing());
		TextView favourite = (TextView) app.findViewById(R.id.textView_add_to_favourites);
		assertEquals(app.getString(R.string.label_right_menu_add_to_favourites), favourite.getText().toString());
		app.findViewById(R.id.container_add_to_favourites).performClick();
		assertEquals(app.getString(R.string.label_right_menu_remove_from_favourites), favourite.getText().toString());
		app.findViewById(R.id.right_button_container).performClick();
		assertFalse(app.getSlidingMenu().isSecondaryMenuShowing());

		// On an article the label starts at add again and the contacts row shows; going back to
		// the section restores remove, so the right menu follows whichever screen is current.
		AppRunner.tap(app, "Il percorso della mostra");
		assertTrue(AppRunner.current(app) instanceof NativeArticleFragment);
		assertEquals(app.getString(R.string.label_right_menu_add_to_favourites), favourite.getText().toString());
		assertEquals(View.VISIBLE, app.findViewById(R.id.container_contacts).getVisibility());
		app.onBackPressed();
		AppRunner.idle(1500);
		assertEquals(app.getString(R.string.label_right_menu_remove_from_favourites), favourite.getText().toString());
	}

	@Test
	public void tickerCyclesTheUltimoraFeedAndOpensTheDetail() throws Exception {
		app = AppRunner.start().get();
		TextView ticker = (TextView) app.findViewById(R.id.textView_ultimora);
		// endsWith is used because the ticker text carries something before the title.
		assertTrue(ticker.getText().toString(), ticker.getText().toString().endsWith(" Scala: esaurita la prima"));
		// After four seconds of idle time the ticker has moved on to the next feed item.
		AppRunner.idle(4000);
		assertTrue(ticker.getText().toString(), ticker.getText().toString().endsWith(" Musei gratis la prima domenica"));
		// Clicking the ticker opens the detail of the item shown at that moment, which here is the
		// second one.
		app.findViewById(R.id.container_ultimora).performClick();
		AppRunner.idle(500);
		assertTrue(AppRunner.current(app) instanceof UltimoraDetailFragment);
		List<String> texts = AppRunner.texts(app.findViewById(R.id.main_container));
		assertTrue(texts.toString(), texts.contains("Musei gratis la prima domenica"));
		assertTrue(texts.contains("Cultura"));
		assertTrue(texts.contains("Domenica 6 dicembre ingresso libero nei musei civici."));
		// The date line is matched against a pattern rather than an exact value.
		assertTrue(texts.toString(), ((TextView) app.findViewById(R.id.textView_data)).getText().toString().matches("\\d\\d dicembre 2026 \\d\\d:\\d\\d"));
	}

	@Test
	public void otherAppsDetailStoreButtonOpensTheStoreUntilAnotherScreen() throws Exception {
		app = AppRunner.start().get();
		app.toggleLeftMenu();
		AppRunner.tap(app, "Altre app");
		assertTrue(AppRunner.texts(app.findViewById(R.id.main_container)).contains("Guida Teatri"));
		AppRunner.tap(app, "Musei in tasca");
		assertTrue(AppRunner.current(app) instanceof OtherAppsDetailFragment);
		assertTrue(AppRunner.texts(app.findViewById(R.id.main_container)).contains("Versione: 1.4"));
		// On the other-apps detail the right button starts an ACTION_VIEW intent to that app's
		// store page instead of opening a menu.
		app.findViewById(R.id.right_button_container).performClick();
		Intent store = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.bellarix.musei", store.getDataString());

		// Elsewhere the same button opens the right menu again.
		app.onBackPressed();
		// After the detail is left, the same button on a section opens the secondary menu and
		// starts no activity, so the store behaviour must end with the detail screen.
		AppRunner.idle(500);
		app.toggleLeftMenu();
		AppRunner.tap(app, "Home");
		AppRunner.tap(app, "Modigliani e i suoi amici");
		app.findViewById(R.id.right_button_container).performClick();
		assertTrue(app.getSlidingMenu().isSecondaryMenuShowing());
		assertNull(Shadows.shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void otherAppsDetailLeftBeforeItsCachedScreenshotArrivesKeepsIt() throws Exception {
		// The screenshot request is counted in the backend log by its path only.
		final String screenshot = "http://localhost:8765/img/app2_1.png";
		app = AppRunner.start().get();
		app.toggleLeftMenu();
		AppRunner.tap(app, "Altre app");
		AppRunner.tap(app, "Musei in tasca");
		// Waits until the first visit has cached the screenshot, so the request count taken next
		// is stable.
		AppRunner.waitFor(() -> ImageDownloadService.getInstance().isImageAlreadyDownloaded(screenshot));
		int before = Collections.frequency(AppRunner.server().getRequests(), "/img/app2_1.png");

		// the detail opens again and is left while its screenshot is on its way
		CountDownLatch held = AppRunner.holdImageDownloads(screenshot);
		try {
			app.onBackPressed();
			AppRunner.idle(500);
			AppRunner.tap(app, "Musei in tasca");
			app.onBackPressed();
			AppRunner.idle(500);
		} finally {
			held.countDown();
		}
		// After release and idle there is no new request for the screenshot: the cached copy is
		// kept rather than fetched again.
		AppRunner.idle(1000);
		assertEquals(before, Collections.frequency(AppRunner.server().getRequests(), "/img/app2_1.png"));
	}

	@Test
	public void profileWebPagesOpenTheUrlsTheSettingsName() throws Exception {
		app = AppRunner.start().get();
		app.toggleLeftMenu();
		AppRunner.tap(app, "Profilo utente");
		// Each pair is a button label and the settings key of the URL that the button must load.
		String[][] pages = { { "FAQ", "faq_page" }, { "Recupera password", "retrive_password" }, { "Registrati", "create_account" } };
		for (String[] page : pages) {
			AppRunner.tap(app, page[0]);
			// Both the web view's last loaded URL and the backend's request log must show the
			// page; the log holds paths, so the server prefix is cut off before comparing.
			assertEquals(settings(page[1]), webViewUrl());
			assertTrue(AppRunner.server().getRequests().contains(settings(page[1]).substring("http://localhost:8765".length())));
			// Back returns to the profile screen for the next button.
			app.onBackPressed();
			AppRunner.idle(500);
		}
		((EditText) app.findViewById(R.id.edit_text_user)).setText("mario.rossi");
		((EditText) app.findViewById(R.id.edit_text_password)).setText("eventi2026");
		AppRunner.tap(app, "Accedi");
		assertTrue(AppRunner.current(app) instanceof LoggedProfileHomeFragment);
		AppRunner.tap(app, "Visualizza account");
		// Once logged in, the account URL is the setting followed by the user id, a word-character
		// token and the app id as query parameters.
		assertTrue(webViewUrl(), webViewUrl().matches(settings("visualize_account") + "\\?userid=1000042&token=\\w+&appid=eventi"));
	}

	@Test
	public void backPopsScreensThenAsksBeforeExiting() throws Exception {
		app = AppRunner.start().get();
		AppRunner.tap(app, "Modigliani e i suoi amici");
		AppRunner.tap(app, "Il percorso della mostra");
		// Back pops the article first, and the activity's own getCurrentFragment must agree with
		// the fragment that the manager shows.
		app.onBackPressed();
		AppRunner.idle(500);
		assertTrue(AppRunner.current(app) instanceof NativeSectionFragment);
		assertSame(AppRunner.current(app), app.getCurrentFragment());
		app.onBackPressed();
		AppRunner.idle(500);
		assertTrue(AppRunner.current(app) instanceof HomeFragment);

		// On the home there is nothing to pop, so back asks for confirmation; the negative button
		// dismisses the dialog and keeps the activity on the home screen.
		app.onBackPressed();
		AlertDialog exit = (AlertDialog) AppRunner.latestDialog();
		assertEquals(app.getString(R.string.message_confirm_exit), ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRunner.idle(100);
		assertFalse(exit.isShowing());
		assertFalse(app.isFinishing());
		assertTrue(AppRunner.current(app) instanceof HomeFragment);

		// Only the positive button of the confirmation finishes the activity.
		app.onBackPressed();
		((AlertDialog) AppRunner.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(100);
		assertTrue(app.isFinishing());
	}

	/**
	 * Returns the resource id that the image view's drawable was created from, read through its
	 * Robolectric shadow, so icons can be compared as R.drawable ids.
	 */
	private int drawable(int imageViewId) {
		return Shadows.shadowOf(((ImageView) app.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Reads a URL from the settings map of the DataManager singleton.
	 */
	private static String settings(String name) {
		return com.bellarix.corseraeventi.manager.DataManager.getInstance().getSettingsMap().get(name);
	}

	/**
	 * Fails unless the web view screen is current, then returns the URL last loaded into its web
	 * view, as recorded by the shadow.
	 */
	private String webViewUrl() {
		assertTrue(AppRunner.current(app) instanceof WebViewFragment);
		WebView webView = (WebView) app.findViewById(R.id.webView_msite_container);
		return Shadows.shadowOf(webView).getLastLoadedUrl();
	}
}
