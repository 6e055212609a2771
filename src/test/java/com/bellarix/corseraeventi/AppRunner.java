package com.bellarix.corseraeventi;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.net.image.ImageDownloadService;
import com.bellarix.corseraeventi.net.image.ImageDownloadServiceListener;
import com.bellarix.corseraeventi.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app as its host does: the stub backend on this machine, CorriereEventi launched under
 * Robolectric, the paused main looper advanced while the network answers on worker threads.
 */
public final class AppRunner {

	public static final int PORT = 8765;
	private static StubServer server;

	private AppRunner() {
	}

	/**
	 * Starts the stub backend and points twitter4j at it. Each Robolectric sandbox (e.g. another
	 * graphics mode) loads its own copy of these classes, so the server another sandbox started is
	 * found in the system properties and stopped first.
	 */
	public static synchronized StubServer server() throws Exception {
		if (server == null || System.getProperties().get(StubServer.class.getName()) != server) {
			Object other = System.getProperties().remove(StubServer.class.getName());
			if (other != null) {
				other.getClass().getMethod("stop").invoke(other);
			}
			String twitter = "http://localhost:" + PORT + "/twitter/";
			System.setProperty("twitter4j.restBaseURL", twitter + "1.1/");
			System.setProperty("twitter4j.oauth.requestTokenURL", twitter + "oauth/request_token");
			System.setProperty("twitter4j.oauth.authorizationURL", twitter + "oauth/authorize");
			System.setProperty("twitter4j.oauth.accessTokenURL", twitter + "oauth/access_token");
			System.setProperty("twitter4j.oauth.authenticationURL", twitter + "oauth/authenticate");
			server = new StubServer();
			server.start(PORT);
			System.getProperties().put(StubServer.class.getName(), server);
		}
		return server;
	}

	/**
	 * A test-only backend on a free port (see url): once the latch is open it answers every
	 * request with the status and body, or drops the connection for a null body.
	 */
	public static HttpServer serveOnceOpen(final CountDownLatch open, final int status, String body) throws Exception {
		final byte[] bytes = body == null ? null : body.getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			try {
				open.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (bytes == null) {
				exchange.close();
				return;
			}
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static String url(HttpServer server) {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	/** Runs the steps and gives what was thrown meanwhile, uncaught, on the app's worker threads. */
	public static List<Throwable> uncaughtDuring(Callable<?> steps) throws Exception {
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			steps.call();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		return crashes;
	}

	public static synchronized void stopServer() {
		if (server != null) {
			System.getProperties().remove(StubServer.class.getName());
			server.stop();
			server = null;
		}
	}

	/** Launches the activity and waits until the splash has ended: the home shows, or a dialog. */
	public static ActivityController<CorriereEventi> start() throws Exception {
		final ActivityController<CorriereEventi> controller = launch();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return current(controller.get()) instanceof com.bellarix.corseraeventi.fragment.HomeFragment
						|| ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		idle(500);
		return controller;
	}

	/** Launches the installed activity, as the launcher does, without waiting for the splash. */
	public static ActivityController<CorriereEventi> launch() throws Exception {
		// An installed app is always signed; Robolectric's package has no signature of its own.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Shadows.shadowOf(pm).getInternalMutablePackageInfo("com.bellarix.corseraeventi").signatures = new Signature[] { new Signature("0a0b0c") };
		// Each test installs the app in a new data folder; FileProvider would keep the last one's.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		return Robolectric.buildActivity(CorriereEventi.class).setup();
	}

	/** As in a new process, the data the app held in memory is gone; what it stored stays. */
	public static void newProcess() throws Exception {
		Field instance = DataManager.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	public static Fragment current(CorriereEventi activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
	}

	/** Advances the main looper in steps while worker threads answer, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not reached in time");
			}
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** Lets the app run for the given (looper) time, with the network answering meanwhile. */
	public static void idle(long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** The texts of the shown TextViews under a view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		for (View v : shown(view)) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				out.add(((TextView) v).getText().toString());
			}
		}
		return out;
	}

	/** The shown views under a view, itself first, in the order they are drawn. */
	public static List<View> shown(View view) {
		List<View> out = new ArrayList<View>();
		addShown(view, out);
		return out;
	}

	private static void addShown(View view, List<View> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		out.add(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				addShown(group.getChildAt(i), out);
			}
		}
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The window a user sees on top: the latest showing dialog, else the activity. */
	public static View screen(Activity activity) {
		Dialog dialog = latestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
	}

	/**
	 * Taps the shown view whose text is the given one, as a finger would: the nearest clickable
	 * view holding it, or its row when it sits in a list or grid. Then lets the app run.
	 */
	public static void tap(Activity activity, String text) throws Exception {
		View view = find(screen(activity), text);
		if (view == null) {
			throw new AssertionError("nothing shown reads \"" + text + "\" in " + texts(screen(activity)));
		}
		click(view);
		idle(1500);
	}

	public static void click(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			if (v.isClickable()) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("not clickable: " + view);
	}

	private static View find(View view, String text) {
		for (View v : shown(view)) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	/** Writes what the screen shows to a PNG (needs the native graphics mode). */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = screen(activity);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** Types into the shown text field whose hint is the given one, as a keyboard would. */
	public static void type(Activity activity, String hint, String text) throws Exception {
		for (View v : screen(activity).getFocusables(View.FOCUS_FORWARD)) {
			if (v instanceof android.widget.EditText && hint.equals(String.valueOf(((TextView) v).getHint()))) {
				((TextView) v).setText(text);
				idle(100);
				return;
			}
		}
		throw new AssertionError("no field hints \"" + hint + "\"");
	}

	/** Taps the shown view with the given resource id name (for icons that show no text). */
	public static void tapId(Activity activity, String idName) throws Exception {
		View view = screen(activity).findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
		if (view == null || !view.isShown()) {
			throw new AssertionError("no shown view with id " + idName);
		}
		click(view);
		idle(1500);
	}

	/** Taps the n-th item (from 0) of the first shown list or grid, as a finger on that row would. */
	public static void item(Activity activity, int n) throws Exception {
		AdapterView<?> list = adapterView(screen(activity));
		if (list == null || n >= list.getChildCount()) {
			throw new AssertionError("no shown list with an item " + n);
		}
		click(list.getChildAt(n));
		idle(1500);
	}

	private static AdapterView<?> adapterView(View view) {
		for (View v : shown(view)) {
			if (v instanceof AdapterView) {
				return (AdapterView<?>) v;
			}
		}
		return null;
	}

	/**
	 * A finger drag of dx pixels (negative: to the left) across the middle of the view, in 100 ms,
	 * then a second of frames drawn as a screen would, so scrolls and animations run to their end.
	 */
	public static void swipe(View view, float dx) throws Exception {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f - dx / 2, y = at[1] + view.getHeight() / 2f;
		View root = view.getRootView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 60; frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			root.draw(canvas);
		}
		idle(100);
	}

	/**
	 * Holds the image downloads the app asks for from now on, as a slow network would, until the
	 * returned latch is counted down: each of ImageDownloadService's five threads waits in the
	 * listener of an image already in the cache.
	 */
	public static CountDownLatch holdImageDownloads(String cachedUrl) throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch held = new CountDownLatch(5);
		for (int i = 0; i < 5; i++) {
			ImageDownloadService.getInstance().downloadImage(cachedUrl, new ImageDownloadServiceListener() {
				@Override
				public void downloadImagePerformed(String url, String file) {
					held.countDown();
					try {
						release.await();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			});
		}
		if (!held.await(10, TimeUnit.SECONDS)) {
			release.countDown();
			throw new AssertionError("image downloads not held");
		}
		return release;
	}
}
