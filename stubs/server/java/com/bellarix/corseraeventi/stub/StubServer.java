/*
 * Runs an HTTP server on the loopback address with one handler that records each request's URI,
 * then routes it by path to the Twitter, login, subscription, advert or file code, turning any
 * exception into a 500 and always closing the exchange. The Twitter flow keeps state across
 * requests: request_token stores a pending token with its callback, authorize gives it a verifier
 * and redirects to that callback, access_token removes it when the verifier matches and issues an
 * access token, and the update endpoints accept only such tokens. Requests run on a cached pool of
 * daemon threads, so each shared collection is guarded by its own lock, and the mStatuses lock
 * also covers mStatusesWithMedia.
 */
package com.bellarix.corseraeventi.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend and for the Twitter endpoints twitter4j calls (OAuth 1.0a and
 * statuses/update), on the JDK's HTTP server.
 * <ul>
 * <li>Files under the data directory are served by path (startup.xml, adv/settings/share, feeds, web
 * pages, PNG images, clips) with Last-Modified, answering 304 to a matching If-Modified-Since.</li>
 * <li>/user/login checks the username and password of its form-encoded POST body against
 * data/users.properties.</li>
 * <li>/user/check_subscription always answers with no subscription: a billing stand-in answers
 * unpaid.</li>
 * <li>/adv/&lt;tag&gt;/&lt;rnd&gt;@x&lt;type&gt; answers data/adv/&lt;tag&gt;/&lt;type&gt;.html, or
 * data/adv/ghost.html (no campaign) when there is none.</li>
 * <li>/twitter/oauth/* runs the token exchange, /twitter/1.1/statuses/update(_with_media).json keeps
 * the tweets received, see {@link #getStatuses()}.</li>
 * </ul>
 */
public class StubServer {

	public static final int DEFAULT_PORT = 8765;
	/** Relative to the working directory, the project root where mvn runs. */
	public static final String DATA_DIR = "stubs/server/data";

	private static final String XML = "application/xml; charset=UTF-8";
	private static final String HTML = "text/html; charset=UTF-8";
	private static final String JSON = "application/json; charset=UTF-8";
	private static final String FORM = "application/x-www-form-urlencoded";

	private static final long TWITTER_USER_ID = 4242L;
	private static final String TWITTER_SCREEN_NAME = "lettore_eventi";

	private final File mDataDir;
	private HttpServer mServer;
	private ExecutorService mExecutor;
	private volatile long mTokenLifetime = 60 * 60 * 1000L;

	// request token -> {callback, verifier}; the verifier is set when the user authorizes
	private final Map<String, String[]> mRequestTokens = new HashMap<String, String[]>();
	private final Set<String> mAccessTokens = new HashSet<String>();
	private final List<String> mStatuses = new ArrayList<String>();
	private final List<String> mRequests = new ArrayList<String>();
	private final List<String> mStatusesWithMedia = new ArrayList<String>();
	private final AtomicLong mNextStatusId = new AtomicLong(1000);

	public StubServer() {
		this(new File(DATA_DIR));
	}

	public StubServer(File dataDir) {
		mDataDir = dataDir.getAbsoluteFile();
	}

	public void start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		mServer.setExecutor(mExecutor);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mExecutor.shutdownNow();
			mServer = null;
		}
	}

	/**
	 * Path and raw query of every request received so far, in order.
	 */
	public List<String> getRequests() {
		synchronized (mRequests) {
			return new ArrayList<String>(mRequests);
		}
	}

	/**
	 * Texts of the tweets received so far, in order, with or without media.
	 */
	public List<String> getStatuses() {
		synchronized (mStatuses) {
			return new ArrayList<String>(mStatuses);
		}
	}

	/**
	 * Texts of the tweets that came with a picture (update_with_media).
	 */
	public List<String> getStatusesWithMedia() {
		synchronized (mStatuses) {
			return new ArrayList<String>(mStatusesWithMedia);
		}
	}

	/**
	 * How long from now the login token expires; one hour unless set. A negative value hands out
	 * tokens that have already expired.
	 */
	public void setTokenLifetime(long millis) {
		mTokenLifetime = millis;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			synchronized (mRequests) {
				mRequests.add(exchange.getRequestURI().toString());
			}
			// The app appends its query values without encoding them, so they are taken as sent.
			Map<String, String> query = parseParams(exchange.getRequestURI().getRawQuery(), false);
			if (path.startsWith("/twitter/")) {
				twitter(exchange, path.substring("/twitter".length()), query);
			} else if (path.equals("/user/login")) {
				login(exchange, parseParams(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), true));
			} else if (path.equals("/user/check_subscription")) {
				// An empty root is a list with no subscription in it.
				send(exchange, 200, XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root/>\n");
			} else if (path.startsWith("/adv/")) {
				advert(exchange, path);
			} else {
				serveFile(exchange, path);
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	private void serveFile(HttpExchange exchange, String path) throws IOException {
		String method = exchange.getRequestMethod();
		if (!method.equals("GET") && !method.equals("HEAD")) {
			send(exchange, 405, "text/plain; charset=UTF-8", "Method not allowed");
			return;
		}
		File root = mDataDir.getCanonicalFile();
		File file = new File(root, path).getCanonicalFile();
		if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()
				|| file.getName().equals("users.properties")) {
			send(exchange, 404, "text/plain; charset=UTF-8", "Not found: " + path);
			return;
		}
		// HTTP dates have whole seconds.
		long lastModified = file.lastModified() / 1000 * 1000;
		exchange.getResponseHeaders().set("Last-Modified", httpDate().format(new Date(lastModified)));
		String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
		if (since != null) {
			try {
				if (lastModified <= httpDate().parse(since).getTime()) {
					exchange.sendResponseHeaders(304, -1);
					return;
				}
			} catch (ParseException e) {
				// an unreadable date asks for the whole file
			}
		}
		send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
	}

	private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
		Properties users = new Properties();
		Reader reader = new InputStreamReader(new FileInputStream(new File(mDataDir, "users.properties")),
				StandardCharsets.UTF_8);
		try {
			users.load(reader);
		} finally {
			reader.close();
		}
		// password|runaid|name|surname
		String entry = form.get("username") != null ? users.getProperty(form.get("username")) : null;
		String[] user = entry != null ? entry.split("\\|", -1) : null;
		if (user == null || user.length < 4 || !user[0].equals(form.get("password"))) {
			send(exchange, 401, XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<error>\n"
					+ "\t<message><![CDATA[Utente o password errati]]></message>\n"
					+ "\t<reason><![CDATA[INVALID_CREDENTIALS]]></reason>\n</error>\n");
			return;
		}
		// The app reads the expiry with "EEE, dd MMM yyyy HH:mm:ss" and no zone, as its own local
		// time, so it is written in this machine's zone and without one.
		SimpleDateFormat expire = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
		send(exchange, 200, XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n"
				+ "\t<runaid>" + escapeXml(user[1]) + "</runaid>\n"
				+ "\t<name>" + escapeXml(user[2]) + "</name>\n"
				+ "\t<surname>" + escapeXml(user[3]) + "</surname>\n"
				+ "\t<token expire=\"" + expire.format(new Date(System.currentTimeMillis() + mTokenLifetime)) + "\">"
				+ newToken() + "</token>\n</root>\n");
	}

	private void advert(HttpExchange exchange, String path) throws IOException {
		// /adv/<tag>/<rnd>@x<type>
		String[] parts = path.split("/");
		int at = parts.length == 4 ? parts[3].indexOf("@x") : -1;
		if (at < 0 || !parts[2].matches("[A-Za-z0-9_-]+") || !parts[3].substring(at + 2).matches("[0-9]+")) {
			send(exchange, 404, "text/plain; charset=UTF-8", "Not found: " + path);
			return;
		}
		File page = new File(mDataDir, "adv/" + parts[2] + "/" + parts[3].substring(at + 2) + ".html");
		if (!page.isFile()) {
			page = new File(mDataDir, "adv/ghost.html");
		}
		send(exchange, 200, HTML, Files.readAllBytes(page.toPath()));
	}

	private void twitter(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		boolean multipart = contentType != null && contentType.startsWith("multipart/form-data");
		Map<String, String> fields = multipart ? parseMultipart(contentType, body)
				: parseParams(new String(body, StandardCharsets.UTF_8), true);
		// twitter4j sends the oauth_* protocol values in the Authorization header, and oauth_callback
		// and oauth_verifier in the form body.
		Map<String, String> oauth = new HashMap<String, String>(fields);
		oauth.putAll(parseOAuthHeader(exchange.getRequestHeaders().getFirst("Authorization")));
		String token = oauth.get("oauth_token");
		// Twitter checks the OAuth signature, timestamp and nonce of this request; here only the
		// presence of oauth_consumer_key is checked, so any key with any signature gets a request
		// token.
		if (path.equals("/oauth/request_token")) {
			if (oauth.get("oauth_consumer_key") == null) {
				send(exchange, 401, FORM, "Failed to validate oauth signature and token");
				return;
			}
			String requestToken = newToken();
			synchronized (mRequestTokens) {
				mRequestTokens.put(requestToken, new String[] {
						oauth.containsKey("oauth_callback") ? oauth.get("oauth_callback") : "oob", null });
			}
			send(exchange, 200, FORM, "oauth_token=" + requestToken + "&oauth_token_secret=" + newToken()
					+ "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") || path.equals("/oauth/authenticate")) {
			// The user authorizes at once: back to the app's callback with a verifier.
			String[] pending;
			synchronized (mRequestTokens) {
				pending = mRequestTokens.get(query.get("oauth_token"));
				if (pending != null) {
					pending[1] = newToken();
				}
			}
			if (pending == null) {
				send(exchange, 401, HTML, "<html><body><p>Richiesta di accesso non valida.</p></body></html>");
				return;
			}
			exchange.getResponseHeaders().set("Location",
					pending[0] + "?oauth_token=" + query.get("oauth_token") + "&oauth_verifier=" + pending[1]);
			exchange.sendResponseHeaders(302, -1);
		} else if (path.equals("/oauth/access_token")) {
			String verifier = oauth.get("oauth_verifier");
			String[] pending;
			synchronized (mRequestTokens) {
				pending = mRequestTokens.get(token);
				if (pending != null && pending[1] != null && pending[1].equals(verifier)) {
					mRequestTokens.remove(token);
				} else {
					pending = null;
				}
			}
			if (pending == null) {
				send(exchange, 401, FORM, "Invalid request token");
				return;
			}
			String accessToken = TWITTER_USER_ID + "-" + newToken();
			synchronized (mAccessTokens) {
				mAccessTokens.add(accessToken);
			}
			send(exchange, 200, FORM, "oauth_token=" + accessToken + "&oauth_token_secret=" + newToken()
					+ "&user_id=" + TWITTER_USER_ID + "&screen_name=" + TWITTER_SCREEN_NAME);
		} else if (path.equals("/1.1/statuses/update.json") || path.equals("/1.1/statuses/update_with_media.json")) {
			// Only membership of the access token is checked; the request's OAuth signature is
			// never verified, unlike Twitter, which rejects a badly signed call.
			boolean known;
			synchronized (mAccessTokens) {
				known = mAccessTokens.contains(token);
			}
			if (!known) {
				send(exchange, 401, JSON, twitterError(89, "Invalid or expired token"));
				return;
			}
			boolean withMedia = path.endsWith("_with_media.json");
			String text = fields.get("status");
			if (!exchange.getRequestMethod().equals("POST") || text == null
					|| (withMedia && !fields.containsKey("media[]"))) {
				send(exchange, 403, JSON, twitterError(170, "Missing required parameter"));
				return;
			}
			// Every text is kept, however long and even when equal to an earlier one, whereas
			// Twitter refuses over-long tweets and duplicates of a recent status with an error.
			synchronized (mStatuses) {
				mStatuses.add(text);
				if (withMedia) {
					mStatusesWithMedia.add(text);
				}
			}
			send(exchange, 200, JSON, statusJson(mNextStatusId.getAndIncrement(), text));
		} else {
			send(exchange, 404, JSON, twitterError(34, "Sorry, that page does not exist"));
		}
	}

	/**
	 * The tweet object holds only the fields written below; Twitter's own carries entities and
	 * many more fields besides.
	 */
	private static String statusJson(long id, String text) {
		SimpleDateFormat twitterDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		twitterDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		String now = twitterDate.format(new Date());
		return "{\"created_at\":\"" + now + "\",\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\""
				+ escapeJson(text) + "\",\"source\":\"web\",\"truncated\":false,\"favorited\":false,"
				+ "\"retweeted\":false,\"retweet_count\":0,\"favorite_count\":0,\"user\":{\"id\":"
				+ TWITTER_USER_ID + ",\"id_str\":\"" + TWITTER_USER_ID + "\",\"name\":\"Lettore Eventi\","
				+ "\"screen_name\":\"" + TWITTER_SCREEN_NAME + "\",\"created_at\":\"" + now + "\"}}";
	}

	private static String twitterError(int code, String message) {
		return "{\"errors\":[{\"message\":\"" + message + "\",\"code\":" + code + "}]}";
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		boolean withBody = body.length > 0 && !exchange.getRequestMethod().equals("HEAD");
		exchange.sendResponseHeaders(status, withBody ? body.length : -1);
		if (withBody) {
			exchange.getResponseBody().write(body);
		}
	}

	private static String contentType(String name) {
		if (name.endsWith(".xml")) {
			return XML;
		} else if (name.endsWith(".html")) {
			return HTML;
		} else if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".mp4")) {
			return "video/mp4";
		}
		return "application/octet-stream";
	}

	private static SimpleDateFormat httpDate() {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * name=value pairs split at '&' and the first '='; decoded only for form bodies.
	 */
	private static Map<String, String> parseParams(String raw, boolean decode) {
		Map<String, String> params = new HashMap<String, String>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq >= 0 ? pair.substring(0, eq) : pair;
				String value = eq >= 0 ? pair.substring(eq + 1) : "";
				params.put(decode ? decode(name) : name, decode ? decode(value) : value);
			}
		}
		return params;
	}

	/**
	 * Authorization: OAuth name="value", ... with percent-encoded values.
	 */
	private static Map<String, String> parseOAuthHeader(String header) {
		Map<String, String> params = new HashMap<String, String>();
		if (header != null && header.startsWith("OAuth ")) {
			for (String pair : header.substring(6).split(",")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq).trim(), decode(pair.substring(eq + 1).trim().replace("\"", "")));
				}
			}
		}
		return params;
	}

	/**
	 * The fields of a multipart/form-data body by name; binary parts come back as ISO-8859-1 text.
	 */
	private static Map<String, String> parseMultipart(String contentType, byte[] body) {
		Map<String, String> fields = new HashMap<String, String>();
		int at = contentType != null ? contentType.indexOf("boundary=") : -1;
		if (at < 0) {
			return fields;
		}
		String boundary = "--" + contentType.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			Matcher m = headerEnd >= 0 ? name.matcher(part.substring(0, headerEnd)) : null;
			if (m != null && m.find()) {
				String value = part.substring(headerEnd + 4);
				if (value.endsWith("\r\n")) {
					value = value.substring(0, value.length() - 2);
				}
				boolean binary = part.substring(0, headerEnd).contains("filename=");
				fields.put(m.group(1), binary ? value
						: new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private static String escapeXml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String escapeJson(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		StubServer server = new StubServer();
		server.start(port);
		System.out.println("Stub backend on http://localhost:" + port + "/ serving " + server.mDataDir);
	}
}
