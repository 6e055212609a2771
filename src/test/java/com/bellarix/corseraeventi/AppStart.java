package com.bellarix.corseraeventi;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): the stub backend, then CorriereEventi until the splash ends,
 * a PNG of each screen under target/ and the texts shown. -Dtaps="a,b,..." taps shown texts in
 * turn ("back" presses Back, "menu" and "right-menu" open the sliding menus); -Dnoserver starts
 * no backend, so the startup error shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		if (System.getProperty("noserver") == null) {
			AppRunner.server();
		}
		CorriereEventi app = AppRunner.start().get();
		show(app, 0, "start");
		String taps = System.getProperty("taps", "");
		int step = 1;
		for (String tap : taps.split(",")) {
			tap = tap.trim();
			if (tap.isEmpty()) {
				continue;
			}
			if (tap.equals("back")) {
				app.onBackPressed();
				AppRunner.idle(1500);
			} else if (tap.equals("menu")) {
				app.toggleLeftMenu();
				AppRunner.idle(500);
			} else if (tap.equals("right-menu")) {
				app.toggleRightMenu();
				AppRunner.idle(500);
			} else {
				AppRunner.tap(app, tap);
			}
			show(app, step++, tap);
		}
	}

	private static void show(CorriereEventi app, int step, String what) throws Exception {
		File png = new File("target/screen-" + step + ".png");
		AppRunner.screenshot(app, png);
		System.out.println("== " + what + " -> " + png + (app.isFinishing() ? " (activity finished)" : ""));
		for (String text : AppRunner.texts(AppRunner.screen(app))) {
			System.out.println("   " + text);
		}
	}
}
