package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

/**
 * Stands in for the app's backend server (http://203.0.113.x:8770 in the code, which cannot be had):
 * an HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) serving every endpoint that the app's
 * com.prirerix.axjt classes call (/account, /banner, /debit, /ebao and /lianlian, answered by
 * IouStore with the state it holds) and the files they fetch (/pdf contracts, /image, /web pages).
 * Parameters come from the query string (GET, percent-decoded without '+' as space) and, for a POST,
 * from a JSON or form body; the token is the `token` parameter next to `userId`.
 * One server per JVM: the first start() (from any class loader, e.g. Robolectric's sandbox) binds an
 * ephemeral port, sets the system property axjt.server and leaves its handle in the system properties,
 * so every later call from any loader reaches the same server and state.
 */
public final class IouServer {
	private static final String sKey = "stubserver.api";

	private IouServer() { }

	/** Starts the server once per JVM; answers its base URL "http://127.0.0.1:PORT". */
	public static String start() { return call("base"); }

	/** The last SMS code made for the phone (there is no SMS gateway), or null. */
	public static String lastCode(String sPhone) { return call("code", sPhone); }

	/** The status of an IOU record (after the 3-day expiry check), -1 when unknown. */
	public static int status(String sIouId) { return Integer.parseInt(call("status", sIouId)); }

	/** The IOU record as its JSON text, or null. */
	public static String iou(String sIouId) { return call("iou", sIouId); }

	/** Moves the server's clock: its now is the real time plus lSeconds. */
	public static void setClockOffset(long lSeconds) { call("clock", String.valueOf(lSeconds)); }

	/** The server's now, in seconds. */
	public static long now() { return Long.parseLong(call("clock", (String[]) null)); }

	/** Creates (or takes) the user of the phone, sets the real name and idno, logs in: {userId, token}. */
	public static String[] seedUser(String sPhone, String sName, String sIdno) { return call("user", sPhone, sName, sIdno).split(" "); }

	/** The app version the server offers; older versions sent to androidversion get an upgrade url. */
	public static void setVersion(String sVersion) { call("version", sVersion); }

	/** How many click events were recorded. */
	public static int clickCount() { return Integer.parseInt(call("clicks")); }

	@SuppressWarnings("unchecked")
	private static String call(String sCmd, String... as) {
		Properties p = System.getProperties();
		Object o;
		synchronized (p) {
			o = p.get(sKey);
			if (o == null) {
				o = open();
				p.put(sKey, o);
			}
		}
		return ((BiFunction<String, String[], String>) o).apply(sCmd, as);
	}

	private static BiFunction<String, String[], String> open() {
		try {
			final IouStore st = new IouStore();
			final HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
			hs.createContext("/", ex -> serve(st, ex));
			hs.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}));
			// The dispatcher thread takes the daemon flag of the thread that starts it.
			Thread t = new Thread(hs::start);
			t.setDaemon(true);
			t.start();
			t.join();
			st.sBase = "http://127.0.0.1:" + hs.getAddress().getPort();
			System.setProperty("axjt.server", st.sBase);
			return st::admin;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void serve(IouStore st, HttpExchange ex) {
		String sPath = ex.getRequestURI().getRawPath(), sType = "application/json;charset=utf-8";
		boolean bJson = !sPath.matches("/(pdf|image|web)/.*");
		int iHttp = 200;
		byte[] by;
		try {
			Map<String, String> p = params(ex);
			if (sPath.startsWith("/pdf/")) {
				by = Docs.pdf(st.pdf(sPath.substring(5), p));
				sType = "application/pdf";
			} else if (sPath.startsWith("/image/")) {
				by = Docs.png(sPath);
				sType = "image/png";
			} else if (sPath.startsWith("/web/")) {
				by = ("<html><body><h1>" + sPath.substring(5) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
				sType = "text/html;charset=utf-8";
			} else {
				by = envelope(0, "", sPath.equals("/lianlian/notify") ? st.notice(p) : st.api(sPath, p));
			}
		} catch (IouStore.Fail f) {
			iHttp = bJson ? 200 : f.iCode == 99 ? 403 : f.iCode == 2 ? 403 : 404;
			by = bJson ? envelope(f.iCode, f.getMessage(), null) : f.getMessage().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			iHttp = bJson ? 200 : 500;
			by = bJson ? envelope(1, "服务器错误: " + e, null) : String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		try {
			if (!bJson && iHttp != 200) sType = "text/plain;charset=utf-8";
			ex.getResponseHeaders().set("Content-Type", sType);
			ex.getResponseHeaders().set("Connection", "close");
			ex.sendResponseHeaders(iHttp, by.length);
			OutputStream os = ex.getResponseBody();
			os.write(by);
			os.close();
		} catch (Exception e) {
			ex.close();
		}
	}

	private static byte[] envelope(int iCode, String sMsg, JSONObject joData) {
		try {
			JSONObject o = new JSONObject().put("retcode", iCode).put("message", sMsg);
			if (joData != null) o.put("data", joData);
			return o.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, String> params(HttpExchange ex) throws Exception {
		Map<String, String> p = new HashMap<>();
		query(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			InputStream is = ex.getRequestBody();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0; ) bo.write(buf, 0, n);
			String s = new String(bo.toByteArray(), StandardCharsets.UTF_8).trim();
			if (s.startsWith("{")) {
				JSONObject o = new JSONObject(s);
				for (Iterator<String> it = o.keys(); it.hasNext(); ) {
					String k = it.next();
					p.put(k, o.optString(k));
				}
			} else query(s, p);
		}
		return p;
	}

	private static void query(String s, Map<String, String> p) {
		if (s == null) return;
		for (String sPair : s.split("&")) {
			int k = sPair.indexOf('=');
			if (k > 0) p.put(decode(sPair.substring(0, k)), decode(sPair.substring(k + 1)));
		}
	}

	/** %XX to bytes; other characters below 256 are the raw bytes the client sent. */
	static String decode(String s) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '%' && k + 2 < s.length() && Character.digit(s.charAt(k + 1), 16) >= 0 && Character.digit(s.charAt(k + 2), 16) >= 0) {
				bo.write(Integer.parseInt(s.substring(k + 1, k + 3), 16));
				k += 2;
			} else if (c < 256) {
				bo.write(c);
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				bo.write(b, 0, b.length);
			}
		}
		return new String(bo.toByteArray(), StandardCharsets.UTF_8);
	}
}
