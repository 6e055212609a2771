/*
 * Stand-in for android.webkit.WebView under Robolectric: a shadow registered in
 * src/test/resources/robolectric.properties. Robolectric's own ShadowWebView loads nothing and runs no
 * script; this one fetches each page over HTTP, calls the WebViewClient, and runs the page's inline
 * scripts and javascript: URLs in Rhino, with the objects given to addJavascriptInterface bound by name.
 * It takes the size its layout params give it, as a View does, and draws the page's first image.
 * Everything else (settings, history, ...) stays Robolectric's ShadowWebView.
 */
package com.bellarix.corseraeventi.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class ShadowHttpWebView extends ShadowWebView {
	private static final String TAG = "WebView";
	private static final Pattern SCRIPT = Pattern.compile("<script([^>]*)>(.*?)</script>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern IMAGE = Pattern.compile("<img[^>]*\\ssrc=[\"']([^\"']+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE);

	@RealObject
	private WebView mRealWebView;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** The page's network and script thread: loads and javascript: URLs run in the order they were asked for. */
	private final ThreadPoolExecutor mWorker = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
		Thread thread = new Thread(r, "WebView");
		thread.setDaemon(true);
		return thread;
	});
	private final Map<String, Object> mInterfaces = new HashMap<>();
	private volatile int mLoadId;
	private String mUrl, mOriginalUrl, mTitle;
	/** The current page's global object (window); touched on the worker thread only. */
	private Scriptable mScope;
	/** The current page's first image, drawn over the whole view. */
	private volatile Bitmap mImage;

	public ShadowHttpWebView() {
		mWorker.allowCoreThreadTimeOut(true);
	}

	@Implementation
	protected void addJavascriptInterface(Object object, String name) {
		super.addJavascriptInterface(object, name);
		mInterfaces.put(name, object);
	}

	@Implementation
	protected void loadUrl(String url) {
		// Robolectric's record of the call (getLastLoadedUrl) is kept.
		super.loadUrl(url);
		boolean js = getSettings().getJavaScriptEnabled();
		if (url.startsWith("javascript:")) {
			final String script = url.substring("javascript:".length());
			final Map<String, Object> interfaces = new HashMap<>(mInterfaces);
			if (js) {
				mWorker.execute(() -> runScript(script, interfaces));
			}
			return;
		}
		mOriginalUrl = mUrl = url;
		fetch(++mLoadId, url, new HashMap<>(mInterfaces), js);
	}

	@Implementation
	protected String getUrl() {
		return mUrl;
	}

	@Implementation
	protected String getOriginalUrl() {
		return mOriginalUrl;
	}

	@Implementation
	protected String getTitle() {
		return mTitle;
	}

	/** A real WebView hands these to View through its provider; Robolectric's provider drops them. */
	@Implementation
	protected void setLayoutParams(ViewGroup.LayoutParams params) {
		reflector(DirectView.class, mRealWebView).setLayoutParams(params);
	}

	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		return reflector(DirectView.class, mRealWebView).setFrame(left, top, right, bottom);
	}

	/**
	 * Only the page's first img is drawn, stretched to the view's full size; text, layout and the
	 * rest of the page are never rendered, unlike a real WebView.
	 */
	@Implementation
	protected void onDraw(Canvas canvas) {
		Bitmap image = mImage;
		if (image != null) {
			canvas.drawBitmap(image, null, new Rect(0, 0, mRealWebView.getWidth(), mRealWebView.getHeight()), null);
		}
	}

	@ForType(View.class)
	interface DirectView {
		@Direct
		void setLayoutParams(ViewGroup.LayoutParams params);

		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}

	/** One hop on the worker thread; redirects go back to the main thread for shouldOverrideUrlLoading. */
	private void fetch(final int id, final String url, final Map<String, Object> interfaces, final boolean js) {
		mWorker.execute(() -> {
			if (id != mLoadId) {
				return;
			}
			// Only http and https are fetched here; any other scheme, about:blank and data:
			// included, ends in onReceivedError with ERROR_UNSUPPORTED_SCHEME, whereas a real
			// WebView loads those itself.
			if (!url.matches("(?i)https?:.*")) {
				mMainHandler.post(() -> failed(id, url, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "net::ERR_UNKNOWN_URL_SCHEME"));
				return;
			}
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setInstanceFollowRedirects(false);
				CookieManager cookies = CookieManager.getInstance();
				String cookie = cookies.getCookie(url);
				if (cookie != null) {
					connection.setRequestProperty("Cookie", cookie);
				}
				int status = connection.getResponseCode();
				for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
					if ("Set-Cookie".equalsIgnoreCase(header.getKey()) && cookies.acceptCookie()) {
						for (String setCookie : header.getValue()) {
							cookies.setCookie(url, setCookie);
						}
					}
				}
				String location = connection.getHeaderField("Location");
				if (status / 100 == 3 && location != null) {
					final String target = URI.create(url).resolve(location.trim()).toString();
					mMainHandler.post(() -> redirected(id, target, interfaces, js));
					return;
				}
				// An HTTP error status still shows its page, as a real WebView does.
				String html = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream(), connection.getContentType());
				connection.disconnect();
				Matcher title = TITLE.matcher(html);
				final String pageTitle = title.find() ? title.group(1).trim() : null;
				if (id != mLoadId) {
					return;
				}
				mScope = null;
				mImage = image(url, html);
				if (js) {
					Context cx = enter();
					try {
						mScope = newScope(cx, url, interfaces);
						Matcher script = SCRIPT.matcher(html);
						while (script.find()) {
							// A script with a src attribute is skipped and never fetched, so code
							// from external files does not run here, unlike a real WebView, which
							// loads and runs it along with the inline scripts.
							if (!script.group(1).toLowerCase().contains("src=")) {
								evaluate(cx, script.group(2), url);
							}
						}
					} finally {
						Context.exit();
					}
				}
				mMainHandler.post(() -> finished(id, url, pageTitle));
			} catch (IOException | IllegalArgumentException e) {
				mMainHandler.post(() -> failed(id, url, errorCode(e), e.toString()));
			}
		});
	}

	private void redirected(int id, String target, Map<String, Object> interfaces, boolean js) {
		WebViewClient client = getWebViewClient();
		if (id != mLoadId || (client != null && client.shouldOverrideUrlLoading(mRealWebView, target))) {
			return;
		}
		// The client may have started a load of its own and still answered false.
		if (id == mLoadId) {
			mUrl = target;
			fetch(id, target, interfaces, js);
		}
	}

	private void finished(int id, String url, String title) {
		if (id != mLoadId) {
			return;
		}
		mUrl = url;
		mTitle = title;
		// A ViewGroup skips onDraw unless told otherwise, as the real provider does.
		mRealWebView.setWillNotDraw(false);
		mRealWebView.invalidate();
		WebViewClient client = getWebViewClient();
		if (client != null) {
			// onPageStarted comes only after the page has been fetched and its scripts have run,
			// directly followed by onPageFinished, whereas a real WebView calls it when the load
			// begins.
			client.onPageStarted(mRealWebView, url, null);
			client.onPageFinished(mRealWebView, url);
		}
	}

	private void failed(int id, String url, int errorCode, String description) {
		WebViewClient client = getWebViewClient();
		if (id == mLoadId && client != null) {
			client.onReceivedError(mRealWebView, errorCode, description, url);
		}
	}

	private void runScript(String script, Map<String, Object> interfaces) {
		Context cx = enter();
		try {
			if (mScope == null) {
				mScope = newScope(cx, null, interfaces);
			}
			evaluate(cx, script, "javascript:");
		} finally {
			Context.exit();
		}
	}

	private static Context enter() {
		Context cx = Context.enter();
		cx.setOptimizationLevel(-1);
		cx.setLanguageVersion(Context.VERSION_ES6);
		return cx;
	}

	private void evaluate(Context cx, String source, String name) {
		try {
			cx.evaluateString(mScope, source, name, 1, null);
		} catch (RuntimeException e) {
			Log.e(TAG, "Script error in " + name, e);
		}
	}

	/** A page's global object: window is the global itself, document.cookie is the page's cookies. */
	private static Scriptable newScope(Context cx, final String url, Map<String, Object> interfaces) {
		ScriptableObject scope = cx.initStandardObjects();
		scope.put("window", scope, scope);
		// document here is a plain object whose only special property is cookie; it has no DOM, so
		// a script calling getElementById or any other DOM method gets a script error, which
		// evaluate logs, instead of the elements a real page would give.
		scope.put("document", scope, new ScriptableObject(scope, ScriptableObject.getObjectPrototype(scope)) {
			@Override
			public String getClassName() {
				return "Document";
			}

			@Override
			public Object get(String name, Scriptable start) {
				String cookie = "cookie".equals(name) && url != null ? CookieManager.getInstance().getCookie(url) : null;
				return "cookie".equals(name) ? (cookie == null ? "" : cookie) : super.get(name, start);
			}

			@Override
			public void put(String name, Scriptable start, Object value) {
				if (!"cookie".equals(name)) {
					super.put(name, start, value);
				} else if (url != null) {
					CookieManager.getInstance().setCookie(url, Context.toString(value));
				}
			}
		});
		for (Map.Entry<String, Object> entry : interfaces.entrySet()) {
			scope.put(entry.getKey(), scope, bridge(cx, scope, entry.getValue()));
		}
		return scope;
	}

	/** Exposes the object's @JavascriptInterface methods, converting the arguments to their parameter types. */
	private static Scriptable bridge(Context cx, Scriptable scope, final Object target) {
		Scriptable object = cx.newObject(scope);
		for (final Method method : target.getClass().getMethods()) {
			if (method.isAnnotationPresent(JavascriptInterface.class)) {
				method.setAccessible(true);
				object.put(method.getName(), object, new BaseFunction() {
					@Override
					public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
						Class<?>[] types = method.getParameterTypes();
						Object[] values = new Object[types.length];
						for (int i = 0; i < types.length; i++) {
							values[i] = Context.jsToJava(i < args.length ? args[i] : null, types[i]);
						}
						try {
							return Context.javaToJS(method.invoke(target, values), scope);
						} catch (ReflectiveOperationException e) {
							throw Context.throwAsScriptRuntimeEx(e);
						}
					}
				});
			}
		}
		return object;
	}

	private static Bitmap image(String url, String html) {
		Matcher img = IMAGE.matcher(html);
		if (!img.find()) {
			return null;
		}
		try {
			InputStream in = URI.create(url).resolve(img.group(1)).toURL().openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}

	private static String read(InputStream in, String contentType) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		Matcher charset = CHARSET.matcher(contentType == null ? "" : contentType);
		return new String(out.toByteArray(), charset.find() ? Charset.forName(charset.group(1)) : Charset.forName("UTF-8"));
	}

	private static int errorCode(Exception e) {
		if (e instanceof UnknownHostException) {
			return WebViewClient.ERROR_HOST_LOOKUP;
		}
		if (e instanceof ConnectException) {
			return WebViewClient.ERROR_CONNECT;
		}
		if (e instanceof SocketTimeoutException) {
			return WebViewClient.ERROR_TIMEOUT;
		}
		return e instanceof IllegalArgumentException ? WebViewClient.ERROR_BAD_URL : WebViewClient.ERROR_IO;
	}
}
