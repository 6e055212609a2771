/*
 * Each test starts from a new DataManager and the shared stub backend, reaches the home through
 * AppRunner, then drives the app with taps, idles and waits, asserting on shown texts, the current
 * fragment, started intents and the stub's request log. count tells how many times the stub got a
 * path, so comparing counts before and after a step shows whether data was downloaded or reused.
 * Some tests point a settings URL at a one-off HttpServer, or occupy the image download threads
 * with a latch, to make answers arrive late. A settings change only counts if it comes before the
 * tap that triggers its request.
 */
package com.bellarix.corseraeventi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bellarix.corseraeventi.fragment.NativeArticleFragment;
import com.bellarix.corseraeventi.fragment.NativeSectionFragment;
import com.bellarix.corseraeventi.fragment.NonLoggedProfileHomeFragment;
import com.bellarix.corseraeventi.fragment.VideoArticleFragment;
import com.bellarix.corseraeventi.fragment.WebArticleFragment;
import com.bellarix.corseraeventi.fragment.WebSectionFragment;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.net.image.ImageDownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Home, sections, articles and the events guide (jobs J2, J4, J5, J7) from the home the start reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	private CorriereEventi app;

	@Before
	public void start() throws Exception {
		// A new process: no home, articles or details kept by an earlier test.
		AppRunner.newProcess();
		AppRunner.server();
		app = AppRunner.start().get();
	}

	@Test
	public void homeShowsThePagerWithBulletsDatesIconsAndSlideshowAndRowsWithImages() throws Exception {
		ViewPager pager = (ViewPager) app.findViewById(R.id.view_pager);
		// Both counts are 2 and equal, one bullet per pager page.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) app.findViewById(R.id.linearLayout_imageBullets)).getChildCount());
		assertEquals(View.VISIBLE, app.findViewById(R.id.container_action_icons).getVisibility());
		// the web special section's own dates
		assertTrue(texts().contains("DAL 06/12/2026 AL 10/01/2027"));
		final ImageView rowImage = (ImageView) ((ViewGroup) app.findViewById(R.id.container_otherSections)).getChildAt(0).findViewById(R.id.imageView_item);
		// s3.png, 96 px wide, replaces the placeholder
		AppRunner.waitFor(() -> rowImage.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) rowImage.getDrawable()).getBitmap().getWidth() == 96);

		// Five seconds of looper time with no swipe must move the pager to its second page by
		// itself; the calendar intent checked next then carries that page's begin time.
		AppRunner.idle(5000);
		assertEquals(1, pager.getCurrentItem());
		// the calendar icon follows the page shown
		app.findViewById(R.id.imageView_addToCalendar).performClick();
		// getNextStartedActivity takes the intent the icon started; 0 is returned if the extra is
		// missing, which fails the assertion.
		assertEquals(1796547600000L, Shadows.shadowOf(app).getNextStartedActivity().getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp-xhdpi")
	public void homeTopBarHidesPastTheOffsetAndShowsAgainScrollingUp() throws Exception {
		ScrollView scroll = (ScrollView) app.findViewById(R.id.scroll_view);
		View bar = app.findViewById(R.id.topBarContainer);
		// With the short screen of the qualifiers, scrolling to 900 passes the offset and starts a
		// hide animation on the bar.
		scroll.scrollTo(0, 900);
		AppRunner.idle(1000);
		Animation hide = bar.getAnimation();
		assertNotNull(hide);
		scroll.scrollTo(0, 1000);
		AppRunner.idle(500);
		// A further scroll down must keep the same hide animation object; scrolling back up must
		// replace it with another.
		assertSame(hide, bar.getAnimation());
		scroll.scrollTo(0, 100);
		AppRunner.idle(500);
		assertNotSame(hide, bar.getAnimation());
	}

	@Test
	public void homeDownloadsTheSectionsAgainOnceTheCacheLifetimeHasPassed() throws Exception {
		// The lifetime is shortened and the sleep lets it run out, so switchToHome must ask the
		// stub for home.xml again instead of using the home held since start.
		DataManager.CACHE_LIFECYCLE_DURATION = 2;
		Thread.sleep(2000);
		final int before = count("/feed/home.xml");
		app.switchToHome();
		AppRunner.waitFor(() -> count("/feed/home.xml") > before && texts().contains("Multimedia"));
		// The refresh must succeed without any dialog showing.
		assertFalse(AppRunner.latestDialog() != null && AppRunner.latestDialog().isShowing());
	}

	@Test
	public void homeWithoutSpecialSectionsHidesThePagerAndListsTheOtherSections() throws Exception {
		String home = new String(Files.readAllBytes(new File("stubs/server/data/feed/home.xml").toPath()), StandardCharsets.UTF_8);
		// The regex empties special_sections while group 1 keeps its opening tag with attributes;
		// the latch already at zero lets the one-off server answer at once.
		HttpServer noSpecials = AppRunner.serveOnceOpen(new CountDownLatch(0), 200, home.replaceAll("(?s)(<special_sections[^>]*>).*</special_sections>", "$1</special_sections>"));
		try {
			// The new section_list URL is only used by the next download, hence the expired
			// lifetime below.
			DataManager.getInstance().getSettingsMap().put("section_list", AppRunner.url(noSpecials));
			DataManager.CACHE_LIFECYCLE_DURATION = 2;
			Thread.sleep(2000);
			app.switchToHome();
			AppRunner.waitFor(() -> texts().contains("Multimedia") && !texts().contains("Modigliani e i suoi amici"));
			assertEquals(View.GONE, app.findViewById(R.id.view_pager).getVisibility());
			assertEquals(View.GONE, app.findViewById(R.id.container_action_icons).getVisibility());
		} finally {
			noSpecials.stop(0);
			// the home without specials the app holds outlives the test otherwise
			AppRunner.newProcess();
		}
	}

	@Test
	public void articleDetailArrivingAfterTheUserWentBackChangesNothing() throws Exception {
		// The late answer is a well-formed detail (the stub's a1.xml); it must crash nothing and
		// must not leave the section screen.
		assertEquals(Collections.emptyList(), crashesOfADetailComingAfterGoingBack(new String(Files.readAllBytes(new File("stubs/server/data/feed/article/a1.xml").toPath()), StandardCharsets.UTF_8)));
		assertTrue(AppRunner.current(app) instanceof NativeSectionFragment);
	}

	@Test
	public void articleDetailFailingAfterTheUserWentBackCrashesNothing() throws Exception {
		// A null body makes the one-off server drop the connection, so the detail fails after the
		// user went back.
		assertEquals(Collections.emptyList(), crashesOfADetailComingAfterGoingBack(null));
	}

	@Test
	public void pagerOpensANativeSectionWhoseHeaderOpensTheNativeArticle() throws Exception {
		AppRunner.tap(app, "Modigliani e i suoi amici");
		assertTrue(AppRunner.current(app) instanceof NativeSectionFragment);
		assertTrue(texts().contains("Visita guidata per i registrati"));

		int before = count("/feed/article/a1.xml");
		AppRunner.tap(app, "Il percorso della mostra");
		assertTrue(AppRunner.current(app) instanceof NativeArticleFragment);
		// Opening the article must download its detail exactly once.
		assertEquals(before + 1, count("/feed/article/a1.xml"));
		assertTrue(texts().contains("Novanta opere in dodici sale"));
		assertTrue(texts().toString().contains("Audioguida inclusa nel biglietto."));
		// one video preview and two images, one bullet each
		assertEquals(3, ((ViewPager) app.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals(3, ((ViewGroup) app.findViewById(R.id.linearLayout_imageBullets)).getChildCount());
	}

	@Test
	public void webAndVideoArticleRowsOfANativeSectionOpenThePageAndPlayTheVideo() throws Exception {
		AppRunner.tap(app, "Multimedia");
		AppRunner.tap(app, "Il sito della mostra");
		assertTrue(AppRunner.current(app) instanceof WebArticleFragment);
		assertPage("http://localhost:8765/web/a5.html", "Il sito della mostra");

		// Back returns to the Multimedia section, whose last row is then scrolled into view.
		back();
		// scrolled to the last row, as a finger would
		((ListView) app.findViewById(R.id.listView_otherArticles)).setSelection(2);
		AppRunner.idle(500);
		AppRunner.tap(app, "Il video dell'allestimento");
		assertTrue(AppRunner.current(app) instanceof VideoArticleFragment);
		VideoView video = (VideoView) app.findViewById(R.id.video_player_view);
		assertEquals("http://localhost:8765/media/a6.mp4", Shadows.shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
	}

	@Test
	public void eventsGuideRowsOpenAWebSectionAndANativeOneWhoseListIsDownloaded() throws Exception {
		openEventsGuide();
		assertTrue(texts().contains("Mostre a Milano"));
		AppRunner.tap(app, "Mostre a Roma");
		assertTrue(AppRunner.current(app) instanceof WebSectionFragment);
		assertPage("http://localhost:8765/web/m2.html", "Mostre a Roma");

		back();
		// Milano is a native section, so tapping it must download m1.xml once; Roma opened a web
		// page instead.
		int before = count("/feed/section/m1.xml");
		AppRunner.tap(app, "Mostre a Milano");
		assertEquals(before + 1, count("/feed/section/m1.xml"));
		assertTrue(texts().contains("Leonardo e il Cenacolo"));
		// the right menu shares the main article that came with the download
		app.toggleRightMenu();
		AppRunner.idle(500);
		AppRunner.tapId(app, "imageView_emailIcon");
		// The mail intent starts asynchronously: peekNextStartedActivity polls without taking it,
		// then getNextStartedActivity takes it and its EXTRA_INTENT holds the email.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Shadows.shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent mail = Shadows.shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Eventi: Leonardo e il Cenacolo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void eventsGuideAskedAgainIsServedFromTheCacheOnA304() throws Exception {
		int before = count("/feed/mostre.xml");
		openEventsGuide();
		File cached = new File(app.getCacheDir(), "feed/mostre.xml");
		String feed = new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8);
		// The cached copy is edited so that only a reply served from the cache can show "(in
		// cache)".
		Files.write(cached.toPath(), feed.replace("Mostre a Roma", "Mostre a Roma (in cache)").getBytes(StandardCharsets.UTF_8));

		app.toggleLeftMenu();
		AppRunner.tap(app, "Home");
		openEventsGuide();
		// The stub is asked twice, and the edited text shows, so the second answer (a 304) made
		// the app use its cached file rather than a new body.
		assertEquals(before + 2, count("/feed/mostre.xml"));
		assertTrue(texts().contains("Mostre a Roma (in cache)"));
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp")
	public void eventsGuideRowReusedForAnotherSectionShowsOnlyThatSectionsDatesAndImage() throws Exception {
		// a third exhibition, with its own image and no dates, in the feed the 304 keeps
		openEventsGuide();
		File cached = new File(app.getCacheDir(), "feed/mostre.xml");
		String feed = new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8);
		// start is the m2 section's opening tag and end lies just past its closing tag, so the
		// copy holds one whole section element.
		int start = feed.indexOf("<section id=\"m2\""), end = feed.indexOf("</section>", start) + "</section>".length();
		// The image is replaced before m2 becomes m3, so "img/m2.png" becomes "img/m1a1.png" and
		// not "img/m3.png"; replaceFirst with (?s) and a lazy match drops the dates across line
		// breaks.
		String napoli = feed.substring(start, end).replace("img/m2.png", "img/m1a1.png").replace("m2", "m3").replace("Mostre a Roma", "Mostre a Napoli")
				.replaceFirst("(?s)<add_to_calendar.*?</add_to_calendar>", "");
		// The Napoli copy goes right after Roma, making it the third row.
		Files.write(cached.toPath(), (feed.substring(0, end) + napoli + feed.substring(end)).getBytes(StandardCharsets.UTF_8));
		app.toggleLeftMenu();
		AppRunner.tap(app, "Home");
		openEventsGuide();
		// one row shows at a time
		ListView list = (ListView) app.findViewById(R.id.listview_sections);
		final ImageView image = (ImageView) list.getChildAt(0).findViewById(R.id.imageView_item);
		AppRunner.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		// The first row's bitmap once loaded, compared after the rows are reused.
		Bitmap milano = ((BitmapDrawable) image.getDrawable()).getBitmap();

		// scrolled to the end and back while the other images are on their way
		CountDownLatch held = AppRunner.holdImageDownloads("http://localhost:8765/img/m1.png");
		try {
			list.setSelection(1);
			AppRunner.idle(500);
			list.setSelection(2);
			AppRunner.idle(500);
			// At the third row only the copied Roma texts show: no dates, as add_to_calendar was
			// removed.
			assertEquals("[Mostre a Napoli, Scuderie del Quirinale]", texts().toString());
			list.setSelection(0);
			AppRunner.idle(500);
		} finally {
			// Released in finally so a failing assertion never leaves the download threads blocked
			// for later tests.
			held.countDown();
		}
		AppRunner.idle(1000);
		ImageView shown = (ImageView) list.getChildAt(0).findViewById(R.id.imageView_item);
		// The very same Bitmap object must be back on the first row: late images for other
		// sections must not land in the reused row.
		assertSame(milano, ((BitmapDrawable) shown.getDrawable()).getBitmap());
	}

	@Test
	public void homeAndArticleLeftBeforeTheirCachedImagesArriveKeepThem() throws Exception {
		final String special = "http://localhost:8765/img/s1.png", first = "http://localhost:8765/img/a1_v.png";
		final ImageDownloadService images = ImageDownloadService.getInstance();
		AppRunner.tap(app, "Modigliani e i suoi amici");
		AppRunner.tap(app, "Il percorso della mostra");
		// Both images must be cached before the request counts are taken.
		AppRunner.waitFor(() -> images.isImageAlreadyDownloaded(special) && images.isImageAlreadyDownloaded(first));
		int home = count("/img/s1.png"), article = count("/img/a1_v.png");

		// the article and the home open again and are left while their images are on their way
		CountDownLatch held = AppRunner.holdImageDownloads(special);
		try {
			back();
			AppRunner.tap(app, "Il percorso della mostra");
			back();
			app.toggleLeftMenu();
			AppRunner.idle(500);
			AppRunner.tap(app, "Home");
			openEventsGuide();
		} finally {
			held.countDown();
		}
		AppRunner.idle(1000);
		// Unchanged counts mean the reopened home and article took their images from the cache
		// instead of downloading them again.
		assertEquals(home, count("/img/s1.png"));
		assertEquals(article, count("/img/a1_v.png"));
	}

	@Test
	public void missingArticleDetailAndSectionListShowTheirDialogs() throws Exception {
		// Both settings point at a path under feed/none/, so the detail and the list downloads
		// fail and their dialogs show.
		DataManager.getInstance().getSettingsMap().put("article_detail", "http://localhost:8765/feed/none/");
		DataManager.getInstance().getSettingsMap().put("article_list", "http://localhost:8765/feed/none/");
		AppRunner.tap(app, "Modigliani e i suoi amici");
		AppRunner.tap(app, "Il percorso della mostra");
		assertEquals(app.getString(R.string.message_article_detail_not_present), dialogMessage());
		((AlertDialog) AppRunner.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		openEventsGuide();
		AppRunner.tap(app, "Mostre a Milano");
		assertEquals(app.getString(R.string.message_article_list_not_present), dialogMessage());
	}

	@Test
	public void gatedArticleAndSectionShowTheProfileDialog() throws Exception {
		AppRunner.tap(app, "Modigliani e i suoi amici");
		AppRunner.tap(app, "Visita guidata per i registrati");
		// The gated article's dialog is closed with "Chiudi", leaving the section on screen.
		assertEquals(app.getString(R.string.message_login_needed), dialogMessage());
		AppRunner.tap(app, "Chiudi");
		assertTrue(AppRunner.current(app) instanceof NativeSectionFragment);

		back();
		AppRunner.tap(app, "La stagione della Scala");
		assertEquals(app.getString(R.string.message_subscription_needed), dialogMessage());
		// The subscription dialog's "Profilo" leads to the profile home for a user not logged in.
		AppRunner.tap(app, "Profilo");
		assertTrue(AppRunner.current(app) instanceof NonLoggedProfileHomeFragment);
	}

	private void openEventsGuide() throws Exception {
		app.toggleLeftMenu();
		AppRunner.idle(500);
		AppRunner.tap(app, "Guida agli eventi");
		// Returns only once the guide's list shows its first section.
		AppRunner.waitFor(() -> texts().contains("Mostre a Milano"));
	}

	private void back() throws Exception {
		app.onBackPressed();
		// Same looper time as a tap, so the previous screen is back before the next step.
		AppRunner.idle(1500);
	}

	private void assertPage(String url, final String title) throws Exception {
		final WebView web = (WebView) app.findViewById(R.id.webView_msite_container);
		// The URL is set at once; the title comes only when the page has loaded, hence the wait.
		assertEquals(url, web.getUrl());
		AppRunner.waitFor(() -> title.equals(web.getTitle()));
	}

	private String dialogMessage() throws Exception {
		// Waits for a showing AlertDialog, then reads its message view by the platform's
		// android.R.id.message id.
		AppRunner.waitFor(() -> AppRunner.latestDialog() instanceof AlertDialog && AppRunner.latestDialog().isShowing());
		return ((TextView) AppRunner.latestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	private List<String> texts() {
		// Only the main container, so texts of the sliding menus are not included.
		return AppRunner.texts(app.findViewById(R.id.main_container));
	}

	/**
	 * Opens an article, goes back before its detail comes (or its connection drops, for a null
	 * detail), then lets it come: what was thrown on worker threads meanwhile.
	 */
	private List<Throwable> crashesOfADetailComingAfterGoingBack(String detail) throws Exception {
		CountDownLatch wentBack = new CountDownLatch(1);
		// The one-off server holds its answer until wentBack opens.
		HttpServer slow = AppRunner.serveOnceOpen(wentBack, 200, detail);
		try {
			return AppRunner.uncaughtDuring(() -> {
				// The settings change precedes the taps so this article's detail is fetched from
				// the slow server; the latch opens only after back(), and the idle lets the worker
				// thread handle the late answer inside uncaughtDuring.
				DataManager.getInstance().getSettingsMap().put("article_detail", AppRunner.url(slow));
				AppRunner.tap(app, "Modigliani e i suoi amici");
				AppRunner.tap(app, "Il percorso della mostra");
				back();
				wentBack.countDown();
				AppRunner.idle(1500);
				return null;
			});
		} finally {
			// Opened again in case a tap failed first, so the server's handler thread is freed
			// before stopping.
			wentBack.countDown();
			slow.stop(0);
		}
	}

	private static int count(String request) throws Exception {
		// getRequests lists the paths the stub received; frequency counts those equal to the given
		// one.
		return Collections.frequency(AppRunner.server().getRequests(), request);
	}
}
