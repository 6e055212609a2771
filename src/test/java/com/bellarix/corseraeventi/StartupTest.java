package com.bellarix.corseraeventi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.bellarix.corseraeventi.fragment.HomeFragment;
import com.bellarix.corseraeventi.manager.DataManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void splashEndsOnTheHomeWithTheBackendsSections() throws Exception {
		AppRunner.server();
		ActivityController<CorriereEventi> app = AppRunner.start();
		assertTrue(AppRunner.current(app.get()) instanceof HomeFragment);
		List<String> texts = AppRunner.texts(app.get().findViewById(R.id.main_container));
		assertTrue(texts.contains("Modigliani e i suoi amici"));
		assertTrue(texts.contains("La stagione della Scala"));
		assertTrue(texts.contains("Fotogallery"));
		assertFalse(DataManager.getInstance().getSettingsMap().isEmpty());
	}

	@Test
	public void secondStartReadsTheConfigurationFilesFromTheCache() throws Exception {
		int before = AppRunner.server().getRequests().size();
		AppRunner.start().pause().stop().destroy();
		List<String> first = AppRunner.server().getRequests().subList(before, AppRunner.server().getRequests().size());
		assertTrue(first.contains("/settings.xml"));

		before = AppRunner.server().getRequests().size();
		ActivityController<CorriereEventi> again = AppRunner.start();
		List<String> second = AppRunner.server().getRequests().subList(before, AppRunner.server().getRequests().size());
		assertTrue(AppRunner.current(again.get()) instanceof HomeFragment);
		// The splash's advert loads at the same time, so its request may come first.
		assertTrue(second.toString().contains("/startup.xml?appid=eventi&version=2.0"));
		assertFalse(second.contains("/adv.xml"));
		assertFalse(second.contains("/settings.xml"));
		assertFalse(second.contains("/share.xml"));
		assertFalse(DataManager.getInstance().getSettingsMap().isEmpty());
	}

	@Test
	public void unreachableBackendShowsTheStartupErrorAndOkCloses() throws Exception {
		AppRunner.stopServer();
		ActivityController<CorriereEventi> app = AppRunner.start();
		AlertDialog dialog = (AlertDialog) AppRunner.latestDialog();
		TextView message = (TextView) dialog.findViewById(android.R.id.message);
		assertEquals(app.get().getString(R.string.message_error_downloading_startup_configuration), message.getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(100);
		assertTrue(app.get().isFinishing());
	}
}
