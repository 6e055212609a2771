/*
 * Exercises the reading list: adding sections and articles through the right menu or the star, how
 * the list groups them under the Sezioni and Articoli headers, survival across a simulated
 * restart, removal, and the empty-list dialog. Where the UI path is not under test, tests store
 * favourites directly through the DataManager singleton. openReadingList is the common way in: it
 * navigates through the left menu, asserts that FavouritesHomeFragment is current and returns the
 * texts of its view. The first test relies on the order of those texts.
 */
package com.bellarix.corseraeventi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bellarix.corseraeventi.fragment.FavouritesHomeFragment;
import com.bellarix.corseraeventi.fragment.NativeArticleFragment;
import com.bellarix.corseraeventi.manager.DataManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * Kept beside the activity so that tests can pause, resume and destroy it.
	 */
	private ActivityController<CorriereEventi> controller;
	private CorriereEventi app;

	@Before
	public void startApp() throws Exception {
		AppRunner.server();
		controller = AppRunner.start();
		app = controller.get();
	}

	@Test
	public void rightMenuAndStarAddToTheReadingListWhoseRowsOpen() throws Exception {
		AppRunner.tap(app, "Modigliani e i suoi amici");
		app.toggleRightMenu();
		AppRunner.idle(500);
		AppRunner.tap(app, "Aggiungi all'elenco di lettura");
		// Closes the right menu again before the star in the section's own view is clicked.
		app.toggleRightMenu();
		// the star of the section's main article, in the list header
		AppRunner.click(AppRunner.current(app).getView().findViewById(R.id.container_iconFavourites));
		List<String> texts = openReadingList();
		int sections = texts.indexOf("Sezioni");
		// indexOf returns -1 for a missing text, so Sezioni is also checked to be non-negative.
		// The chain of comparisons then requires the header, the section, the Articoli header and
		// the article, in that order.
		assertTrue(sections >= 0 && sections < texts.indexOf("Modigliani e i suoi amici"));
		assertTrue(texts.indexOf("Modigliani e i suoi amici") < texts.indexOf("Articoli"));
		assertTrue(texts.indexOf("Articoli") < texts.indexOf("Il percorso della mostra"));
		AppRunner.tap(app, "Il percorso della mostra");
		assertTrue(AppRunner.current(app) instanceof NativeArticleFragment);
	}

	@Test
	public void favouritesSurviveARestartAndTheirMissingDataIsDownloadedFirst() throws Exception {
		// an events guide section and one of its articles, whose data a new start does not load
		DataManager.getInstance().updateSectionFavourites("m1");
		DataManager.getInstance().updateArticleFavourites("m1a1");
		// Destroying the activity and calling newProcess act as a restart. Only the stored
		// favourite ids remain, without the guide data they point to.
		controller.pause().stop().destroy();
		AppRunner.newProcess();
		app = AppRunner.start().get();

		// The request count is taken first, so the sublist holds only the downloads that opening
		// the reading list set off.
		int before = AppRunner.server().getRequests().size();
		List<String> texts = openReadingList();
		List<String> requests = AppRunner.server().getRequests().subList(before, AppRunner.server().getRequests().size());
		assertTrue(requests.contains("/feed/mostre.xml"));
		assertTrue(requests.contains("/feed/section/m1.xml"));
		assertTrue(texts.contains("Mostre a Milano"));
		assertTrue(texts.contains("Leonardo e il Cenacolo"));
		// the event list went into the home data: the next tests get that of a new start
		AppRunner.newProcess();
	}

	@Test
	public void removingAStarInTheReadingListDropsItsRowAndHeaderForGood() throws Exception {
		DataManager.getInstance().updateSectionFavourites("s1");
		DataManager.getInstance().updateArticleFavourites("a1");
		openReadingList();
		View list = AppRunner.current(app).getView().findViewById(R.id.container_favourites);
		// findViewById returns the first star in the list, which belongs to the section row
		// because sections come first. The test then expects the Sezioni header to go along with
		// its only row.
		AppRunner.click(list.findViewById(R.id.container_iconFavourites));
		List<String> texts = AppRunner.texts(list);
		assertFalse(texts.contains("Sezioni"));
		assertFalse(texts.contains("Modigliani e i suoi amici"));
		assertTrue(texts.contains("Il percorso della mostra"));
		assertFalse(DataManager.getInstance().isSectionAlreadyInFavourites("s1"));
		// back from another app (the calendar editor, a call) the list is built again as it is now
		controller.pause().resume();
		AppRunner.idle(500);
		assertEquals(texts, AppRunner.texts(list));
	}

	@Test
	public void removingAnArticleKeepsTheOneWhoseIdContainsIt() throws Exception {
		// m1a1, an events guide article, and a1, whose id lies inside it
		rightMenuAction("Aggiungi all'elenco di lettura", "Guida agli eventi", "Mostre a Milano", "Leonardo e il Cenacolo");
		DataManager.getInstance().updateArticleFavourites("a1");
		// Removing a1 must not also remove m1a1, which a match on the id's substring would catch.
		rightMenuAction("Rimuovi dall'elenco di lettura", "Home", "Modigliani e i suoi amici", "Il percorso della mostra");
		List<String> texts = openReadingList();
		assertFalse(texts.contains("Il percorso della mostra"));
		assertTrue(texts.contains("Leonardo e il Cenacolo"));
	}

	@Test
	public void anEmptyReadingListSaysSo() throws Exception {
		openReadingList();
		// With nothing stored, opening the list must leave a dialog with the empty-list message
		// showing.
		AlertDialog dialog = (AlertDialog) AppRunner.latestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.message_empty_favourites), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	private List<String> openReadingList() throws Exception {
		app.toggleLeftMenu();
		AppRunner.idle(500);
		AppRunner.tap(app, "Elenco di lettura");
		AppRunner.idle(1000);
		assertTrue(AppRunner.current(app) instanceof FavouritesHomeFragment);
		return AppRunner.texts(AppRunner.current(app).getView());
	}

	/** Opens the left menu, taps the given texts in turn, then takes the right menu's action there. */
	private void rightMenuAction(String action, String... taps) throws Exception {
		app.toggleLeftMenu();
		AppRunner.idle(500);
		for (String tap : taps) {
			AppRunner.tap(app, tap);
		}
		app.toggleRightMenu();
		AppRunner.idle(500);
		AppRunner.tap(app, action);
		// Closes the right menu so the next navigation starts from the content.
		app.toggleRightMenu();
	}
}
