/*
 * Covers the user profile: logging in and out, the account and subscription pages, the gate that
 * asks for a login or a subscription before some home items open, and the renewal of expired login
 * tokens. Each test starts the backend and then a fresh activity through start, which keeps the
 * ActivityController so the test can stop and restart the activity. The helpers navigate by
 * tapping visible text, read dialog messages and the web view, and count backend requests by path
 * prefix. After every test the token lifetime goes back to one hour.
 */
package com.bellarix.corseraeventi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellarix.corseraeventi.bean.LoginData;
import com.bellarix.corseraeventi.fragment.HomeFragment;
import com.bellarix.corseraeventi.fragment.LoggedProfileHomeFragment;
import com.bellarix.corseraeventi.fragment.NativeSectionFragment;
import com.bellarix.corseraeventi.fragment.NonLoggedProfileHomeFragment;
import com.bellarix.corseraeventi.fragment.SubscriptionFragment;
import com.bellarix.corseraeventi.fragment.WebSectionFragment;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.manager.LoginManager;
import com.bellarix.corseraeventi.util.Utils;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The user profile: login, logout, account pages, subscription screen and the access gate. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Path prefix of login requests, counted to tell when the app has logged in again.
	 */
	private static final String LOGIN = "/user/login";
	/**
	 * Kept so a test can stop and restart the same activity.
	 */
	private ActivityController<CorriereEventi> controller;
	private CorriereEventi app;

	private void start() throws Exception {
		controller = AppRunner.start();
		app = controller.get();
	}

	@After
	public void tokensLastAnHour() throws Exception {
		AppRunner.server().setTokenLifetime(60 * 60 * 1000L);
	}

	@Test
	public void logInPastTheChecksAndTheWrongPasswordThenLogOut() throws Exception {
		AppRunner.server();
		start();
		openProfile();
		assertTrue(current() instanceof NonLoggedProfileHomeFragment);
		// With no username typed, Accedi shows the no-user message.
		AppRunner.tap(app, "Accedi");
		assertEquals(app.getString(R.string.label_noUserDiaglogText), dialogMessage());
		AppRunner.tap(app, "OK");
		// A wrong password shows the not-found message and leaves the user logged out.
		logIn("sbagliata");
		assertEquals(app.getString(R.string.label_noUserFoundText), dialogMessage());
		AppRunner.tap(app, "OK");
		assertFalse(LoginManager.getInstance().isLogged());

		logIn("eventi2026");
		assertTrue(current() instanceof LoggedProfileHomeFragment);
		assertTrue(AppRunner.texts(app.findViewById(R.id.main_container)).contains("Mario Rossi"));
		// the stand-in answers no subscription: the "subscribe" state, not the failed check
		assertEquals(View.VISIBLE, app.findViewById(R.id.activate_service_container).getVisibility());
		assertEquals(View.GONE, app.findViewById(R.id.container_date_expiration).getVisibility());
		// The stored login data carries the user id that the backend returned.
		assertEquals("1000042", LoginManager.getInstance().getLoginData().getRunaid());

		AppRunner.tap(app, "Logout");
		assertTrue(current() instanceof NonLoggedProfileHomeFragment);
		assertFalse(LoginManager.getInstance().isLogged());
	}

	@Test
	public void passwordWithSpacesAndAmpersandLogsInAndStaysOutOfTheUrl() throws Exception {
		AppRunner.server();
		start();
		openProfile();
		AppRunner.type(app, "Nome utente", "anna.verdi");
		AppRunner.type(app, "Password", "Duomo & Navigli");
		AppRunner.tap(app, "Accedi");
		assertTrue(current() instanceof LoggedProfileHomeFragment);
		// The password contains spaces and an ampersand, and no logged request may contain any
		// part of it.
		assertFalse(AppRunner.server().getRequests().toString().contains("Navigli"));
	}

	@Test
	public void accountPagesOpenInTheWebView() throws Exception {
		AppRunner.server();
		start();
		openProfile();
		AppRunner.tap(app, "Registrati");
		waitForPage("Crea il tuo account");
		back();
		logIn("eventi2026");
		AppRunner.tap(app, "Visualizza account");
		waitForPage("Il tuo account");
		// The account URL appends the user id, the current token and the app id, in that order.
		assertEquals(setting("visualize_account") + "?userid=1000042&token=" + LoginManager.getInstance().getLoginData().getTokenValue()
				+ "&appid=eventi", webView().getUrl());
	}

	@Test
	public void subscriptionScreenOpensTheCatalogueAndComingBackChecksAgain() throws Exception {
		AppRunner.server();
		start();
		openProfile();
		logIn("eventi2026");
		AppRunner.tap(app, "Attiva il servizio");
		assertTrue(current() instanceof SubscriptionFragment);
		AppRunner.tap(app, app.getString(R.string.label_activate_service));
		waitForPage("Abbonamenti");
		// The catalogue URL also carries the device id between the token and the app id.
		assertEquals(setting("catalog_page") + "?userid=1000042&token=" + LoginManager.getInstance().getLoginData().getTokenValue()
				+ "&udid=" + Utils.getDeviceID(app) + "&appid=eventi", webView().getUrl());
		// Going back from the catalogue and then from the subscription screen lands on the logged
		// profile, with exactly one more subscription check.
		int checks = count("/user/check_subscription");
		back();
		back();
		assertTrue(current() instanceof LoggedProfileHomeFragment);
		assertEquals(checks + 1, count("/user/check_subscription"));
	}

	@Test
	public void gateAsksForLoginThenOpensTheLoginItemButNotThePurchaseOne() throws Exception {
		AppRunner.server();
		start();
		// Before login, a gated item shows the login-needed dialog, and its Profilo button leads
		// to the logged-out profile.
		AppRunner.tap(app, "La Biennale dei ragazzi");
		assertEquals(app.getString(R.string.message_login_needed), dialogMessage());
		AppRunner.tap(app, "Profilo");
		assertTrue(current() instanceof NonLoggedProfileHomeFragment);
		// After login the same item opens as a web section.
		logIn("eventi2026");
		goHome();
		AppRunner.tap(app, "La Biennale dei ragazzi");
		assertTrue(current() instanceof WebSectionFragment);
		back();
		// An item that needs a subscription shows the subscription dialog instead, and Chiudi
		// leaves the user on the home screen.
		AppRunner.tap(app, "La stagione della Scala");
		assertEquals(app.getString(R.string.message_subscription_needed), dialogMessage());
		AppRunner.tap(app, "Chiudi");
		assertTrue(current() instanceof HomeFragment);
	}

	@Test
	public void paidSubscriptionShowsItsDateAndOpensThePurchaseItem() throws Exception {
		// A test-only backend answer: the subscription stand-in itself always answers unpaid.
		HttpServer paid = AppRunner.serveOnceOpen(new CountDownLatch(0), 200, "<root><subscription expirationDate=\"Tue, 31 Dec 2030 23:59:59 GMT\" daysLeft=\"9\"/></root>");
		// The expiry date is held in a private DataManager field, reached by reflection so that
		// finally can clear it.
		Field date = DataManager.class.getDeclaredField("mSubscriptionExpirationDate");
		date.setAccessible(true);
		try {
			AppRunner.server();
			start();
			// The check setting is repointed after start and before the profile opens, so the
			// profile's check goes to this server.
			DataManager.getInstance().getSettingsMap().put("check_subscription", AppRunner.url(paid));
			openProfile();
			assertEquals(View.VISIBLE, app.findViewById(R.id.container_date_expiration).getVisibility());
			assertEquals(app.getString(R.string.label_date) + " 31/12/2030", ((TextView) app.findViewById(R.id.textView_expiration_date)).getText().toString());
			goHome();
			// With a paid subscription the item opens as a native section rather than the dialog.
			AppRunner.tap(app, "La stagione della Scala");
			assertTrue(current() instanceof NativeSectionFragment);
		} finally {
			paid.stop(0);
			// the date the app parsed outlives the test in its singleton
			date.set(DataManager.getInstance(), null);
		}
	}

	@Test
	public void subscriptionCheckFailingAfterTheUserLeftTheProfileChangesNothing() throws Exception {
		// A test-only backend answer: the check fails, once the user has gone home.
		CountDownLatch left = new CountDownLatch(1);
		HttpServer failing = AppRunner.serveOnceOpen(left, 500, "<error/>");
		try {
			AppRunner.server();
			start();
			// Repointed before the gated item is tapped, so the check started by the profile goes
			// to the failing server.
			DataManager.getInstance().getSettingsMap().put("check_subscription", AppRunner.url(failing));
			AppRunner.tap(app, "La Biennale dei ragazzi");
			AppRunner.tap(app, "Profilo");
			assertTrue(current() instanceof NonLoggedProfileHomeFragment);
			goHome();
			// The check is released only after the user is home, and the screen must stay the
			// home.
			left.countDown();
			AppRunner.idle(1500);
			assertTrue(current() instanceof HomeFragment);
		} finally {
			// Counted down again so the server is not left waiting if an earlier step failed; on a
			// latch already at zero this does nothing.
			left.countDown();
			failing.stop(0);
		}
	}

	@Test
	public void expiredTokenIsRenewedWithTheStoredLoginOnRestartAndAtStartup() throws Exception {
		// A lifetime of minus one minute gives tokens that have already expired.
		AppRunner.server().setTokenLifetime(-60 * 1000L);
		start();
		openProfile();
		int logins = count(LOGIN);
		// The login request plus the profile's immediate renewal make logins + 2; restarting the
		// activity renews once more, making logins + 3.
		logIn("eventi2026");
		// the logged profile renews the expired token at once
		waitForCount(LOGIN, logins + 2);
		controller.stop().restart();
		waitForCount(LOGIN, logins + 3);

		AppRunner.server().setTokenLifetime(60 * 60 * 1000L);
		// With a one-hour lifetime, a new activity renews the stored token at startup (logins +
		// 4), after which the expiry lies in the future and a restart sends no further login.
		start();
		waitForCount(LOGIN, logins + 4);
		assertTrue(LoginManager.getInstance().getLoginData().getTokenExpireDate().after(new Date()));
		controller.stop().restart();
		AppRunner.idle(1000);
		assertEquals(logins + 4, count(LOGIN));
	}

	@Test
	public void tokenExpiryAtNoonIsReadAsNoon() throws Exception {
		LoginData login = new LoginData();
		// The time carries no zone, and the parsed hour must read 12 on the 24-hour clock, not 0.
		login.setTokenExpireDate("Wed, 30 Dec 2026 12:30:00");
		Calendar expiry = Calendar.getInstance();
		expiry.setTime(login.getTokenExpireDate());
		assertEquals(12, expiry.get(Calendar.HOUR_OF_DAY));
	}

	private void openProfile() throws Exception {
		app.toggleLeftMenu();
		// The idle lets the menu open before its row is tapped.
		AppRunner.idle(500);
		AppRunner.tap(app, "Profilo utente");
	}

	private void goHome() throws Exception {
		app.toggleLeftMenu();
		AppRunner.idle(500);
		AppRunner.tap(app, "Home");
	}

	private void logIn(String password) throws Exception {
		AppRunner.type(app, "Nome utente", "mario.rossi");
		AppRunner.type(app, "Password", password);
		AppRunner.tap(app, "Accedi");
	}

	private void back() throws Exception {
		app.onBackPressed();
		AppRunner.idle(1500);
	}

	private Fragment current() {
		return AppRunner.current(app);
	}

	private String dialogMessage() {
		return ((TextView) AppRunner.latestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	private WebView webView() {
		return (WebView) app.findViewById(R.id.webView_msite_container);
	}

	/**
	 * Polls until the web view's title equals the expected one, so the page has loaded.
	 */
	private void waitForPage(final String title) throws Exception {
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(webView().getTitle());
			}
		});
	}

	private static String setting(String name) {
		return DataManager.getInstance().getSettingsMap().get(name);
	}

	/**
	 * Re-reads the whole log on each call and counts entries that start with the path, so requests
	 * with query strings still count.
	 */
	private static int count(String request) throws Exception {
		int n = 0;
		for (String r : AppRunner.server().getRequests()) {
			n += r.startsWith(request) ? 1 : 0;
		}
		return n;
	}

	private static void waitForCount(final String request, final int n) throws Exception {
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return count(request) == n;
			}
		});
	}
}
