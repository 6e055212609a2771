/*
 * Checks the culture and show news screens opened from the left menu: their lists, the detail of
 * an item, and what stays on screen when a feed or a detail fails to load. Before each test the
 * backend starts and a fresh activity opens; openRow opens a menu row and waits for the switch,
 * and title reads the bar text.
 */
package com.bellarix.corseraeventi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellarix.corseraeventi.fragment.NewsShowAndCultureDetailFragment;
import com.bellarix.corseraeventi.fragment.NewsShowAndCultureHomeFragment;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.util.Utils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Culture and show news, list and detail (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class NewsCultureTest {

	/**
	 * Feed URL of one news item; its detail screen is keyed by the hex MD5 of this URL's bytes.
	 */
	private static final String N1 = "http://localhost:8765/feed/news/n1.xml";

	private CorriereEventi app;

	@Before
	public void start() throws Exception {
		AppRunner.server();
		app = AppRunner.start().get();
	}

	@Test
	public void newsListsOpenTheirItemsDetail() throws Exception {
		openRow(R.id.container_culture_news);
		assertEquals("News cultura", title());
		List<String> list = AppRunner.texts(app.findViewById(R.id.main_container));
		assertTrue(list.toString(), list.contains("Brera, arriva un Caravaggio in prestito da Roma "));
		assertTrue(list.contains("02/12/2026"));
		assertNotNull(((ImageView) app.findViewById(R.id.imageView_news)).getDrawable());

		// Tapping the item's date opens its detail, and the id argument must equal the hex MD5 of
		// the item's URL, so the key depends on the URL, not on the row's position.
		AppRunner.tap(app, "01/12/2026");
		assertTrue(AppRunner.current(app) instanceof NewsShowAndCultureDetailFragment);
		assertEquals(Utils.byteArrayToHexString(Utils.md5(N1.getBytes())), AppRunner.current(app).getArguments().getString("bundle_key_current_article_detail_id"));
		List<String> detail = AppRunner.texts(app.findViewById(R.id.main_container));
		assertTrue(detail.toString(), detail.contains("Riapre il Museo del Novecento"));
		assertTrue(detail.contains("Dopo due anni di restauri"));
		assertTrue(detail.contains("La facciata dell'Arengario"));
		// The body is searched in the string form of the whole list, so it only has to appear
		// inside a longer text.
		assertTrue(detail.toString().contains("Il museo riapre sabato con un nuovo allestimento."));

		app.onBackPressed();
		openRow(R.id.container_show_news);
		assertEquals("News spettacoli", title());
		assertTrue(AppRunner.texts(app.findViewById(R.id.main_container)).contains("Al Piccolo torna Goldoni Arlecchino in scena fino a gennaio "));
	}

	@Test
	public void feedAndDetailErrorsLeaveEmptyScreensWithoutTheProgress() throws Exception {
		// Repoints the culture feed setting before the row opens, so the screen loads that URL
		// instead.
		DataManager.getInstance().getSettingsMap().put("cultura", "http://localhost:8765/feed/none.xml");
		openRow(R.id.container_culture_news);
		assertTrue(AppRunner.current(app) instanceof NewsShowAndCultureHomeFragment);
		// The failed load leaves the list without an adapter and the progress dialog closed.
		assertNull(((ListView) app.findViewById(R.id.listview_items)).getAdapter());
		assertFalse(AppRunner.latestDialog().isShowing());

		// switchToNewsDetail is called directly with a detail URL that also fails; the detail
		// screen still opens, with no progress and no article text.
		app.switchToNewsDetail("http://localhost:8765/feed/news/none.xml");
		AppRunner.idle(1500);
		assertTrue(AppRunner.current(app) instanceof NewsShowAndCultureDetailFragment);
		assertFalse(AppRunner.latestDialog().isShowing());
		assertFalse(AppRunner.texts(app.findViewById(R.id.main_container)).contains("Riapre il Museo del Novecento"));
	}

	/**
	 * Opens the menu, clicks the row by id and idles so the menu close and the screen switch can
	 * run.
	 */
	private void openRow(int row) throws Exception {
		app.toggleLeftMenu();
		app.findViewById(row).performClick();
		AppRunner.idle(1500);
	}

	private String title() {
		return ((TextView) app.findViewById(R.id.text_view_barTitleProfile)).getText().toString();
	}
}
