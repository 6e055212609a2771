/*
 * Shares a native section or article from the right menu by e-mail, Twitter and Facebook, and
 * checks the intents, backend requests, toasts and dialogs that each one produces. Before each
 * test the backend starts, a fresh activity opens and a section is tapped, so every test begins on
 * that section. share opens the right menu and taps an icon by its id name, and tests poll with
 * progressShowing and waitForToast until the asynchronous sharing is done.
 */
package com.bellarix.corseraeventi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.bellarix.corseraeventi.fragment.NativeArticleFragment;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.manager.SharedPreferencesManager;
import com.bellarix.corseraeventi.stub.StubServer;
import com.facebook.Session;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Sharing from the right menu of a native section or article: e-mail, Twitter, Facebook. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Link expected at the end of the shared texts.
	 */
	private static final String ANDROID_LINK = "http://localhost:8765/web/app.html";
	/**
	 * Kept to read the recorded requests and the posted statuses.
	 */
	private StubServer server;
	private CorriereEventi app;

	@Before
	public void openTheSection() throws Exception {
		server = AppRunner.server();
		app = AppRunner.start().get();
		AppRunner.tap(app, "Modigliani e i suoi amici");
	}

	@Test
	public void emailOfTheSectionCarriesItsMainArticleImageAndTheAndroidLink() throws Exception {
		share("imageView_emailIcon");
		// Polls because the intent is not started at once; peek leaves it queued for
		// getNextStartedActivity.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Shadows.shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent chooser = Shadows.shadowOf(app).getNextStartedActivity();
		// The chooser wraps a SEND_MULTIPLE intent that carries one attachment.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals(1, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		// the mail app reads the app's private copy through the attachment's URI
		InputStream attachment = app.getContentResolver().openInputStream((Uri) mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
		assertTrue(attachment.read() >= 0);
		attachment.close();
		assertEquals("Eventi: Il percorso della mostra", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// The body holds article text and the address line, and it ends with the link.
		assertTrue(body, body.contains("Novanta opere in dodici sale") && body.contains("Piazza del Duomo 12"));
		assertTrue(body, body.endsWith(ANDROID_LINK));
	}

	@Test
	public void twitterLogsInThroughTheWebViewThenTweetsTheArticleWithItsImage() throws Exception {
		AppRunner.tap(app, "Il percorso della mostra");
		share("imageView_twitterIcon");
		waitForToast(app.getString(R.string.message_tweet_sent));
		// An authenticate request and a stored token show that the login went through the web
		// view.
		assertTrue(server.getRequests().toString().contains("/twitter/oauth/authenticate?oauth_token="));
		assertFalse(SharedPreferencesManager.getInstance().getTwitterPreference("oauth_token").isEmpty());
		// The status posted with media is the title, a hashtag and the link.
		assertTrue(server.getStatusesWithMedia().contains("Il percorso della mostra #Modigliani " + ANDROID_LINK));
		assertTrue(AppRunner.current(app) instanceof NativeArticleFragment);
	}

	@Test
	public void tweetRefusedByTwitterOnlyHidesTheProgress() throws Exception {
		// Stores a token pair before sharing, so the tweet goes out with these credentials.
		Map<String, String> revoked = new HashMap<String, String>();
		revoked.put("oauth_token", "4242-revoked");
		revoked.put("oauth_token_secret", "revoked");
		SharedPreferencesManager.getInstance().putTwitterPreferences(revoked);
		int statuses = server.getStatuses().size();
		AppRunner.tap(app, "Il percorso della mostra");
		share("imageView_twitterIcon");
		// Waits for the media update request and for the progress to close; after that no status
		// was added and no toast was shown.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.getRequests().contains("/twitter/1.1/statuses/update_with_media.json") && !progressShowing();
			}
		});
		assertEquals(statuses, server.getStatuses().size());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void facebookPostsOnceThenShowsTheErrorTheServiceAnswersForARepeat() throws Exception {
		AppRunner.tap(app, "Il percorso della mostra");
		share("imageView_facebookIcon");
		waitForToast(app.getString(R.string.message_facebook_post_published));
		// The Facebook session holds the publish permission after the first post.
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));

		// A second post of the same article ends with the progress closed and an error dialog
		// whose message comes from the service.
		AppRunner.tapId(app, "imageView_facebookIcon");
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !progressShowing() && AppRunner.latestDialog().isShowing();
			}
		});
		Dialog dialog = AppRunner.latestDialog();
		assertEquals("Duplicate status message", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.message_facebook_error_title)));
	}

	@Test
	public void aSectionWhoseArticlesDidNotDownloadSharesNotTheSectionSeenBefore() throws Exception {
		// Repoints the article-list setting before the section opens, so its articles come from
		// another path.
		DataManager.getInstance().getSettingsMap().put("article_list", "http://localhost:8765/feed/none/");
		app.toggleLeftMenu();
		AppRunner.idle(500);
		AppRunner.tap(app, "Guida agli eventi");
		AppRunner.waitFor(() -> AppRunner.texts(app.findViewById(R.id.main_container)).contains("Mostre a Milano"));
		AppRunner.tap(app, "Mostre a Milano");
		// Waits for the alert dialog, which the positive button closes.
		AppRunner.waitFor(() -> AppRunner.latestDialog() instanceof AlertDialog && AppRunner.latestDialog().isShowing());
		((AlertDialog) AppRunner.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// E-mail sharing then starts no activity, so the section opened before the test must not
		// be shared in this one's place.
		share("imageView_emailIcon");
		AppRunner.idle(1000);
		assertNull(Shadows.shadowOf(app).getNextStartedActivity());
	}

	private void share(String icon) throws Exception {
		app.toggleRightMenu();
		AppRunner.idle(500);
		AppRunner.tapId(app, icon);
	}

	/**
	 * Treats a showing dialog that has no android.R.id.message view as the progress dialog, which
	 * tells it apart from alerts that carry a message.
	 */
	private boolean progressShowing() {
		Dialog dialog = AppRunner.latestDialog();
		return dialog != null && dialog.isShowing() && dialog.findViewById(android.R.id.message) == null;
	}

	/**
	 * Polls until the latest toast shows exactly the expected text.
	 */
	private void waitForToast(final String text) throws Exception {
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
