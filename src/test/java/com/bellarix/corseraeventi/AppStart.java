package com.bellarix.corseraeventi;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README): the stub backend, then CorriereEventi until the splash ends,
 * a PNG of each screen under target/ and the texts shown. -Dtaps="a,b,..." taps shown texts in
 * turn ("back" presses Back, "menu" and "right-menu" open the sliding menus, "#id" taps the view with
 * that id, "hint=text" types into the field with that hint, "item:N" taps the N-th item of the
 * shown list or grid, "swipe-left" and "swipe-right" drag a finger across the screen);
 * Shown web pages print their title and URL, shown videos the path they play;
 * -Dnoserver starts no backend, so the startup error shows. The analytics stand-in's log follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private static int sLogged;
	private static int toasts;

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
			} else if (tap.startsWith("#")) {
				AppRunner.tapId(app, tap.substring(1));
			} else if (tap.contains("=")) {
				AppRunner.type(app, tap.substring(0, tap.indexOf('=')), tap.substring(tap.indexOf('=') + 1));
			} else if (tap.startsWith("item:")) {
				AppRunner.item(app, Integer.parseInt(tap.substring(5)));
			} else if (tap.startsWith("swipe-")) {
				View main = app.findViewById(R.id.main_container);
				AppRunner.swipe(main, (tap.equals("swipe-left") ? -0.6f : 0.6f) * main.getWidth());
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
		media(AppRunner.screen(app));
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
		// What the app handed to other apps (a chooser, a browser...), with its texts.
		for (Intent started; (started = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
			Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("   started " + started + (inner != null ? " of " + inner : "") + " " + (inner != null ? inner : started).getExtras());
		}
		List<ShadowLog.LogItem> analytics = ShadowLog.getLogsForTag("FlurryAgent");
		for (ShadowLog.LogItem item : analytics.subList(sLogged, analytics.size())) {
			System.out.println("   [FlurryAgent] " + item.msg);
		}
		sLogged = analytics.size();
	}

	/** The shown web pages' titles and URLs and the shown videos' paths, which have no text. */
	private static void media(View screen) {
		for (View view : AppRunner.shown(screen)) {
			if (view instanceof WebView) {
				System.out.println("   web page: " + ((WebView) view).getTitle() + " <" + ((WebView) view).getUrl() + ">");
			} else if (view instanceof VideoView) {
				System.out.println("   video: " + Shadows.shadowOf((VideoView) view).getVideoPath());
			}
		}
	}
}
