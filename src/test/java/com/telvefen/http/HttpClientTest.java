/*
 * Exercises the app's own socket HTTP client against a JDK HttpServer bound to a loopback port
 * that the OS picks. Each context serves the same large text with a different framing: a known
 * Content-Length, chunked, gzip with a length, and gzip chunked. The echo context sends the
 * request back as text, so the tests can see the method, URI, content type and body the client put
 * on the wire. Further tests cover a refused port and a silent TLS peer. The async test needs
 * Robolectric, because its replies are handed over on the Android main looper.
 */
package com.telvefen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telvefen.http.client.HttpClient;
import com.telvefen.os.async.AsyncHttpClientManager;
import com.telvefen.os.async.DataRecvInterface;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/** The socket HTTP client against a local server: GET, POST, bodies by length, chunked and gzip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
	private static HttpServer server;
	private static String sBase;
	/**
	 * Each of the 3000 NUL characters becomes an 11-character unit, giving 33000 characters; 块
	 * takes 3 bytes in UTF-8, so the body is 39000 bytes and byte counts differ from character
	 * counts.
	 */
	private static final String BIG = new String(new char[3000]).replace("\0", "块0123456789");

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the OS choose a free port, and a backlog of 0 asks for the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// echoes "METHOD uri content-type body", by Content-Length
		server.createContext("/echo", ex -> {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Reads the request body one byte at a time until end of stream (-1); an empty GET
			// body gives "".
			for (int b; (b = ex.getRequestBody().read()) >= 0;) bos.write(b);
			String sIn = bos.toString("UTF-8");
			// getFirst returns null when no Content-Type was sent, which prints as "null" in the
			// echoed line.
			reply(ex, (ex.getRequestMethod() + " " + ex.getRequestURI() + " "
					+ ex.getRequestHeaders().getFirst("Content-Type") + " " + sIn).getBytes("UTF-8"), false);
		});
		server.createContext("/chunked", ex -> {
			// With the JDK server, a response length of 0 means chunked transfer encoding of
			// unknown length.
			ex.sendResponseHeaders(200, 0);
			OutputStream os = ex.getResponseBody();
			// Three 10000-character pieces, each flushed on its own, are followed by the last 3000
			// characters (33000 - 30000), so the client has to join several chunks.
			for (int i = 0; i < 3; i++) {
				os.write(BIG.substring(i * 10000, (i + 1) * 10000).getBytes("UTF-8"));
				os.flush();
			}
			os.write(BIG.substring(30000).getBytes("UTF-8"));
			os.close();
		});
		server.createContext("/gzip", ex -> {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The whole text is compressed first so that reply can send it with an exact
			// Content-Length.
			GZIPOutputStream gz = new GZIPOutputStream(bos);
			gz.write(BIG.getBytes("UTF-8"));
			gz.close();
			reply(ex, bos.toByteArray(), true);
		});
		server.createContext("/gzchunked", ex -> {
			// Headers must be set before sendResponseHeaders, which sends them.
			ex.getResponseHeaders().add("Content-Encoding", "gzip");
			ex.sendResponseHeaders(200, 0);
			GZIPOutputStream gz = new GZIPOutputStream(ex.getResponseBody());
			gz.write(BIG.getBytes("UTF-8"));
			// Closing the gzip stream writes its trailer and also closes the response body, which
			// ends the chunked stream.
			gz.close();
		});
		server.start();
		// The base URL is built from the port actually bound, which is known only after create.
		sBase = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static void reply(HttpExchange ex, byte[] body, boolean bGzip) throws java.io.IOException {
		// Added before sendResponseHeaders, because headers can no longer change once it has been
		// called.
		if (bGzip) ex.getResponseHeaders().add("Content-Encoding", "gzip");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	@AfterClass
	public static void stopServer() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void getAndPostWithBodiesByLengthChunkedAndGzip() {
		HttpClient client = new HttpClient();
		URLBuilder url = new URLBuilder(sBase + "/echo");
		url.add("phone", "138");
		url.add("name", "张");
		HttpResponse get = client.execute(new HttpGet(url.toString()));
		assertEquals("200", get.getStatusCode());
		// 张 is percent-encoded as its three UTF-8 bytes; the trailing space is the empty GET body,
		// and null means no Content-Type was sent.
		assertEquals("GET /echo?phone=138&name=%E5%BC%A0 null ", get.getBody());

		HttpPost post = new HttpPost(sBase + "/echo");
		// The client appends the charset to the content type, as the echoed "application/json;
		// charset=utf-8" shows.
		post.setBody("{\"金额\":2000}", "application/json", "utf-8");
		assertEquals("POST /echo application/json; charset=utf-8 {\"金额\":2000}", client.execute(post).getBody());

		// All three framings must decode to exactly the same 33000-character string.
		assertEquals(BIG, client.execute(new HttpGet(sBase + "/chunked")).getBody());
		assertEquals(BIG, client.execute(new HttpGet(sBase + "/gzip")).getBody());
		assertEquals(BIG, client.execute(new HttpGet(sBase + "/gzchunked")).getBody());
	}

	@Test
	public void refusedConnectionGivesNull() throws Exception {
		// Binding port 0 and closing at once yields a port with no listener, so the connection is
		// refused; execute must answer null rather than throw.
		java.net.ServerSocket ss = new java.net.ServerSocket(0);
		int iPort = ss.getLocalPort();
		ss.close();
		assertNull(new HttpClient().execute(new HttpGet("http://127.0.0.1:" + iPort + "/")));
	}

	/** An HTTPS server that takes the connection and says nothing for 8 s: the 1 s receive timeout ends the wait. */
	@Test
	public void silentHttpsServerTimesOut() throws Exception {
		// The listener takes only loopback connections, with a backlog of 1.
		try (java.net.ServerSocket ss = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			Thread t = new Thread(() -> {
				// The connection is accepted but nothing is ever sent, so the TLS handshake never
				// gets a reply; the 8 s sleep keeps the socket open.
				try (java.net.Socket s = ss.accept()) {
					Thread.sleep(8000);
				} catch (Exception e) {
				}
			});
			// Daemon, so the sleeping thread cannot keep the JVM alive after the test.
			t.setDaemon(true);
			t.start();
			HttpClient client = new HttpClient();
			// Both timeouts are set to 1000 ms.
			client.setTimeOut(1000, 1000);
			long lStart = System.currentTimeMillis();
			assertNull(client.execute(new HttpGet("https://127.0.0.1:" + ss.getLocalPort() + "/")));
			// Finishing in under 5 s, well short of the 8 s silence, shows that the client's
			// timeout ended the wait and the server closing did not.
			assertTrue(System.currentTimeMillis() - lStart < 5000);
		}
	}

	/** The reply reaches the listener on the main thread; a listener may start the next request on the same manager. */
	@Test(timeout = 60000)
	public void asyncManagerDeliversRepliesAndAllowsARequestFromTheCallback() throws Exception {
		final AsyncHttpClientManager manager = new AsyncHttpClientManager();
		final List<String> lsRecv = new ArrayList<String>();
		DataRecvInterface lsn = new DataRecvInterface() {
			@Override
			public void onDataRecv(int iStatus, String strRecv, int iRequestCode) {
				lsRecv.add(iStatus + ":" + iRequestCode + ":" + strRecv);
				if (iRequestCode == 1) {
					// A second request is started from inside the first callback, with request
					// code 2 and null as its second argument.
					manager.startGet(sBase + "/echo?next=1", null, this, 2);
				}
			}
		};
		manager.startPost(sBase + "/echo", "{\"a\":1}", lsn, 1);
		// Listener calls are queued on the main looper and run only when idle() is called; 500
		// rounds of 20 ms give about 10 s before the assertion fails.
		for (int i = 0; i < 500 && lsRecv.size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The two replies must arrive in order, each with status 4, its own request code and the
		// echoed request.
		assertEquals(Arrays.asList("4:1:POST /echo application/json; charset=utf-8 {\"a\":1}",
				"4:2:GET /echo?next=1 null "), lsRecv);
	}
}
