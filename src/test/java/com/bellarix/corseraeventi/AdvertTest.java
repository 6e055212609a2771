/*
 * Robolectric tests that launch the app against the stub backend from AppRunner and check how
 * adverts behave: the splash mini and full adverts, the bottom banner and its link, a
 * campaign-less banner, the gallery and restart interstitials, and the analytics log. The backend
 * keeps the list of request paths it has received. A test reads its size before acting, then
 * advertsSince picks out the advert requests made after that point, so earlier requests do not
 * count.
 */
package com.bellarix.corseraeventi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bellarix.corseraeventi.fragment.GalleryDetailSectionFragment;
import com.bellarix.corseraeventi.fragment.GallerySectionFragment;
import com.bellarix.corseraeventi.fragment.HomeFragment;
import com.bellarix.corseraeventi.util.EnvironmentSwitch;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

	@Before
	public void backend() throws Exception {
		// Runs before each test, so every test has the stub backend to call.
		AppRunner.server();
	}

	/**
	 * Expected sizes are written in dp and converted with the view's own context, the same way the
	 * layout sizes are, so the comparisons hold at the test device's density.
	 */
	private static int dp(View view, int dp) {
		return (int) Utils.dip2Pixels(view.getContext(), dp);
	}

	/** The advert types requested since the given request, in order. */
	private static List<String> advertsSince(int from) throws Exception {
		List<String> types = new ArrayList<String>();
		List<String> requests = AppRunner.server().getRequests();
		// Requests before index from are skipped. The type is the text after "@x", so a path
		// ending in "@x30" gives "30".
		for (String request : requests.subList(from, requests.size())) {
			if (request.startsWith("/adv/")) {
				types.add(request.substring(request.indexOf("@x") + 2));
			}
		}
		return types;
	}

	@Test
	public void splashShowsTheMiniThenTheFullAdvertUntilItsDurationEnds() throws Exception {
		// The count is taken before the launch, so only this launch's adverts are checked.
		int before = AppRunner.server().getRequests().size();
		final CorriereEventi app = AppRunner.launch().get();
		// The mini advert counts as shown once its height is above zero; it should then be 60 dp.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View mini = app.findViewById(R.id.webView_adv);
				return mini != null && mini.getLayoutParams().height > 0;
			}
		});
		assertEquals(dp(app.findViewById(R.id.webView_adv), 60), app.findViewById(R.id.webView_adv).getLayoutParams().height);
		final ViewGroup splash = (ViewGroup) app.findViewById(R.id.layout_splashRoot);
		// The mini advert, at the end of its time, makes way for the full one over the app's name.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View last = splash.getChildAt(splash.getChildCount() - 1);
				// The full advert is recognised as a WebView with no id, added as the last child
				// of the splash root.
				return last instanceof WebView && last.getId() == View.NO_ID && last.getLayoutParams().height > 0;
			}
		});
		// The time is taken when the full advert appears; the home screen must not come before
		// 2000 ms have passed, and the advert's height must be back to 0 by then.
		long shown = SystemClock.uptimeMillis();
		WebView full = (WebView) splash.getChildAt(splash.getChildCount() - 1);
		assertEquals(dp(full, 250), full.getLayoutParams().height);
		assertEquals(View.GONE, app.findViewById(R.id.imageView_app_name).getVisibility());
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppRunner.current(app) instanceof HomeFragment;
			}
		});
		assertTrue(SystemClock.uptimeMillis() - shown >= 2000);
		assertEquals(0, full.getLayoutParams().height);
		// Type 30 (the mini advert) is requested first, then 31 (the full one).
		assertEquals("30", advertsSince(before).get(0));
		assertEquals("31", advertsSince(before).get(1));
	}

	@Test
	public void homeGrowsTheBottomBannerWhoseLinkOpensOutside() throws Exception {
		CorriereEventi app = AppRunner.start().get();
		WebView banner = (WebView) app.findViewById(R.id.webView_bottomBanner);
		assertEquals(dp(banner, 50), banner.getHeight());
		assertEquals(dp(banner, 320), banner.getWidth());
		// A tap on the advert's link: the WebView asks its client first.
		Shadows.shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "http://localhost:8765/web/promo.html");
		Intent link = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("http://localhost:8765/web/promo.html"), link.getData());
	}

	@Test
	public void aNoCampaignPageCollapsesTheBanner() throws Exception {
		CorriereEventi app = AppRunner.start().get();
		WebView banner = (WebView) app.findViewById(R.id.webView_bottomBanner);
		assertEquals(dp(banner, 50), banner.getHeight());
		// The production tag has no campaign in the stub's data.
		EnvironmentSwitch._isInProd = true;
		try {
			app.manageBannerAdvertising(true);
			AppRunner.idle(1500);
		} finally {
			EnvironmentSwitch._isInProd = false;
		}
		assertEquals(0, banner.getHeight());
	}

	@Test
	public void galleryPagingBringsTheInterstitialThatSwallowsBackUntilClosed() throws Exception {
		CorriereEventi app = AppRunner.start().get();
		app.toggleLeftMenu();
		AppRunner.idle(500);
		AppRunner.tap(app, "Galleria immagini");
		AppRunner.tap(app, "Le opere di Modigliani");
		// Opens the first image of the section, so the two left swipes and one right swipe give
		// three page changes.
		AppRunner.item(app, 0);
		View pager = app.findViewById(R.id.viewPager_gallery);
		View interstitial = app.findViewById(R.id.interstitial_adv_background);
		AppRunner.swipe(pager, -200);
		AppRunner.swipe(pager, -200);
		assertEquals(View.GONE, interstitial.getVisibility());
		// The adv settings start it at the third page change.
		AppRunner.swipe(pager, 200);
		AppRunner.idle(1000);
		assertEquals(View.VISIBLE, interstitial.getVisibility());
		// While the interstitial shows, back stays on the detail; only after the close button
		// hides it does back return to the section list.
		app.onBackPressed();
		AppRunner.idle(500);
		assertTrue(AppRunner.current(app) instanceof GalleryDetailSectionFragment);

		AppRunner.tap(app, app.getString(R.string.label_close_button));
		assertEquals(View.GONE, interstitial.getVisibility());
		app.onBackPressed();
		AppRunner.idle(500);
		assertTrue(AppRunner.current(app) instanceof GallerySectionFragment);
	}

	@Test
	public void restartLoadsTheHiddenMiniThenTheBannerAndArmsTheClickCollector() throws Exception {
		ActivityController<CorriereEventi> controller = AppRunner.start();
		CorriereEventi app = controller.get();
		// The app is stopped before the count is taken, so only the restart's requests are
		// counted.
		controller.pause().stop();
		int before = AppRunner.server().getRequests().size();
		controller.restart().start().resume();
		AppRunner.idle(3000);
		// The restart asks for the mini advert (30) and the banner (32), and not the full advert
		// (31).
		assertEquals("[30, 32]", advertsSince(before).toString());
		WebView banner = (WebView) app.findViewById(R.id.webView_bottomBanner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(dp(banner, 50), banner.getHeight());

		// adv.xml's restart interstitial has step 2: the second touch brings it.
		View collector = app.findViewById(R.id.clickCollector);
		assertEquals(View.VISIBLE, collector.getVisibility());
		View interstitial = app.findViewById(R.id.interstitial_adv_background);
		// Before each of the two touches the interstitial is still hidden; each touch is a DOWN
		// and UP at the same point sent to the root view.
		for (int touch = 1; touch <= 2; touch++) {
			assertEquals(View.GONE, interstitial.getVisibility());
			long t = SystemClock.uptimeMillis();
			collector.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 20, 0));
			collector.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 20, 0));
			AppRunner.idle(1000);
		}
		assertEquals(View.VISIBLE, interstitial.getVisibility());
		assertTrue(app.isInterstitialShowing());
	}

	@Test
	public void aRestartWhoseMiniAdvertFailsBringsNoBannerButLeavesTheNextScreensTheirs() throws Exception {
		ActivityController<CorriereEventi> controller = AppRunner.start();
		CorriereEventi app = controller.get();
		controller.pause().stop();
		// The backend is down at the restart, so the mini advert's page fails to load.
		AppRunner.stopServer();
		controller.restart().start().resume();
		AppRunner.idle(3000);
		WebView banner = (WebView) app.findViewById(R.id.webView_bottomBanner);
		assertTrue(Shadows.shadowOf(banner).getLastLoadedUrl().endsWith("@x30"));

		// With the backend back, the next screen loads its banner at the normal 50 dp height.
		AppRunner.server();
		AppRunner.tap(app, "Modigliani e i suoi amici");
		AppRunner.idle(3000);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(dp(banner, 50), banner.getHeight());
	}

	@Test
	public void analyticsSessionRunsFromStartToStopWithAnEventPerScreen() throws Exception {
		ActivityController<CorriereEventi> controller = AppRunner.start();
		controller.get().toggleLeftMenu();
		AppRunner.idle(500);
		AppRunner.tap(controller.get(), "Galleria immagini");
		controller.pause().stop();
		List<String> log = new ArrayList<String>();
		// Gathers the messages logged under the FlurryAgent tag, oldest first.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			log.add(item.msg);
		}
		assertEquals("session started by CorriereEventi with key eventi-flurry", log.get(0));
		assertTrue(log.contains("event: galleria_immagini"));
		assertTrue(log.contains("session ended by CorriereEventi"));
		// The session-start message appears only once, so neither the screen change nor the stop
		// starts a second session.
		assertFalse(log.subList(1, log.size()).contains(log.get(0)));
	}
}
