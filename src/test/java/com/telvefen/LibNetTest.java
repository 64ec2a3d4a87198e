package com.telvefen;

import static org.junit.Assert.*;

import android.app.Application;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telvefen.http.HttpFileUpload;
import com.telvefen.os.async.AsyncTaskSocket;
import com.telvefen.os.async.ThreadHttpClient;
import com.telvefen.os.async.ThreadHttpClientManager;
import com.telvefen.os.http.HttpSendAndRecv;
import com.telvefen.soap.AsyncSoapClientManager;
import com.telvefen.soap.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 22, 25, 26, 27: the library's network clients against servers on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibNetTest {
	/**
	 * The server and sBase are set up for each test by startServer.
	 */
	private HttpServer server;
	private String sBase;
	/**
	 * Written on server threads, keyed by context or HTTP method.
	 */
	private final Map<String, String> mGot = new ConcurrentHashMap<>();
	/**
	 * Written by client listeners, which may run on other threads, hence concurrent maps for both.
	 */
	private final Map<String, Object> mResult = new ConcurrentHashMap<>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and sBase is built from the actual port once
		// the server starts.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/soap", ex -> {
			String sReq = body(ex);
			mGot.put("soap", sReq);
			mGot.put("soapType", ex.getRequestHeaders().getFirst("Content-Type"));
			mGot.put("soapAction", String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")));
			// The first a/b pair found is summed into AddResult, so 2 and 3 give 5; a request
			// without the pair gets a soap:Fault with status 500.
			Matcher m = Pattern.compile("<a>(\\d+)</a><b>(\\d+)</b>").matcher(sReq);
			boolean bOk = m.find();
			String sReply = bOk ? "<AddResponse xmlns=\"http://t.org/\"><AddResult>"
					+ (Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2))) + "</AddResult></AddResponse>"
					: "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>bad</faultstring></soap:Fault>";
			reply(ex, bOk ? 200 : 500, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
					+ "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + sReply + "</soap:Body></soap:Envelope>");
		});
		server.createContext("/echo", ex -> {
			// The body is stored under the HTTP method name, and the reply appends the query
			// string, such as "p=1".
			mGot.put(ex.getRequestMethod(), body(ex));
			reply(ex, 200, "你好 " + ex.getRequestURI().getQuery());
		});
		server.createContext("/chunked", ex -> {
			ex.sendResponseHeaders(200, 0); // no length: Transfer-Encoding chunked
			ex.getResponseBody().write("分片 ok".getBytes("utf-8"));
			ex.close();
		});
		server.createContext("/upload", ex -> {
			mGot.put("upload", body(ex));
			mGot.put("uploadType", ex.getRequestHeaders().getFirst("Content-Type"));
			reply(ex, 200, "ok");
		});
		server.start();
		sBase = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static String body(HttpExchange ex) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream is = ex.getRequestBody();
		byte[] ab = new byte[4096];
		// Reads until read returns end of stream, collecting the bytes before decoding so that
		// multi-byte UTF-8 characters are not split.
		for (int n; (n = is.read(ab)) > 0;) bos.write(ab, 0, n);
		return bos.toString("utf-8");
	}

	private static void reply(HttpExchange ex, int iCode, String s) throws java.io.IOException {
		byte[] ab = s.getBytes("utf-8");
		// The length passed is the UTF-8 byte count, not the character count, because each Chinese
		// character takes three bytes.
		ex.sendResponseHeaders(iCode, ab.length);
		ex.getResponseBody().write(ab);
		ex.close();
	}

	private Object await(String sKey) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about ten seconds; returns null if the key never arrives.
		for (int i = 0; i < 200 && !mResult.containsKey(sKey); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return mResult.get(sKey);
	}

	@Test
	public void soapCallSendsEnvelopeAndDeliversResult() throws Exception {
		AsyncSoapClientManager manager = new AsyncSoapClientManager();
		RequestParams params = new RequestParams();
		params.AddPropertyInfo("a", "2");
		params.AddPropertyInfo("b", "3");
		// The listener gets the status, the result text, the method name and the caller's object,
		// so a success reads "4|5|Add|req1".
		manager.startAsyncTask(sBase + "/soap", "http://t.org/", "Add", SoapEnvelope.VER11, true,
				params.getPropertyInfoParams(), (iStatus, sResult, sMethod, obj) ->
						mResult.put("ok", iStatus + "|" + sResult + "|" + sMethod + "|" + obj), "req1");
		assertEquals("4|5|Add|req1", await("ok"));
		String sReq = mGot.get("soap");
		// The envelope check accepts any namespace prefix and any attribute order.
		assertTrue(sReq, sReq.matches("(?s).*<(\\w+:)?Envelope [^>]*xmlns(:\\w+)?=\"http://schemas.xmlsoap.org/soap/envelope/\".*"));
		assertTrue(sReq, sReq.contains("<Add xmlns=\"http://t.org/\"><a>2</a><b>3</b></Add>"));
		assertTrue(mGot.get("soapType").startsWith("text/xml"));
		assertEquals("http://t.org/Add", mGot.get("soapAction")); // what a dotNet service routes on

		// After a cancel the manager takes new requests; a fault (HTTP 500) reaches the listener as status 1.
		manager.cancelAsyncTask();
		manager.startAsyncTask(sBase + "/soap", "http://t.org/", "Add", SoapEnvelope.VER11, true,
				null, (iStatus, sResult, sMethod, obj) -> mResult.put("fault", iStatus + "|" + sResult), null);
		// With null parameters no a/b pair is sent, so the server answers 500.
		assertEquals("1|", await("fault"));
	}

	@Test
	public void taskSocketExchangesFramedStrings() throws Exception {
		// Bound to the loopback address on a free port, with a backlog of one.
		ServerSocket ss = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			try (Socket s = ss.accept()) {
				s.setSoTimeout(10000);
				DataInputStream dis = new DataInputStream(s.getInputStream());
				// A frame is a 4-byte big-endian length followed by that many UTF-8 bytes, in both
				// directions; the reply adds an "echo:" prefix.
				byte[] ab = new byte[dis.readInt()];
				dis.readFully(ab);
				byte[] abOut = ("echo:" + new String(ab, "utf-8")).getBytes("utf-8");
				DataOutputStream dos = new DataOutputStream(s.getOutputStream());
				dos.writeInt(abOut.length);
				dos.write(abOut);
			} catch (Exception e) {
			}
		});
		t.start();
		new AsyncTaskSocket("127.0.0.1", ss.getLocalPort()).startAsyncTask("借条", (iStatus, s, iCode) ->
				mResult.put("ok", iStatus + "|" + s + "|" + iCode), 9);
		// Status 4 and the text come back together with the caller's code 9.
		assertEquals("4|echo:借条|9", await("ok"));
		t.join(5000);
		ss.close();

		// Nobody listens any more: connection refused, no retry, status 1 and no text.
		AsyncTaskSocket oFail = new AsyncTaskSocket("127.0.0.1", ss.getLocalPort());
		oFail.setTimeOut(2, 0);
		oFail.startAsyncTask("x", (iStatus, s, iCode) -> mResult.put("fail", iStatus + "|" + s), 0);
		assertEquals("1|null", await("fail"));
	}

	@Test
	public void apacheClientPostsAndGets() throws Exception {
		new ThreadHttpClientManager().start(sBase + "/echo?p=1", "<x/>", (iStatus, s, iCode) ->
				mResult.put("post", iStatus + "|" + s + "|" + iCode), 3);
		assertEquals("4|你好 p=1|3", await("post"));
		assertEquals("<x/>", mGot.get("POST"));
		// isRunning is true while the request is out and false once its reply is handed on.
		ThreadHttpClient client = new ThreadHttpClient();
		// The handler records isRunning while the request is in flight, and the listener records
		// it again after the reply is handed on.
		server.createContext("/busy", ex -> { mResult.put("busy", client.isRunning()); reply(ex, 200, "ok"); });
		client.startAsyncTask(sBase + "/busy", "", (iStatus, s, iCode) -> mResult.put("done", client.isRunning()), 0);
		assertEquals(true, await("busy"));
		assertEquals(false, await("done"));
		// HttpGet returns the body as a string, whether the reply has a length or is chunked.
		assertEquals("你好 q=2", HttpSendAndRecv.HttpGet(sBase + "/echo?q=2"));
		assertEquals("分片 ok", HttpSendAndRecv.HttpGet(sBase + "/chunked"));
	}

	@Test
	public void fileUploadPostsMultipart() throws Exception {
		File f = File.createTempFile("upload", ".txt");
		try (FileOutputStream fos = new FileOutputStream(f)) {
			fos.write("file body 文件".getBytes("utf-8"));
		}
		assertTrue(new HttpFileUpload().execute(sBase + "/upload", f.getPath()));
		String sType = mGot.get("uploadType");
		assertTrue(sType, sType.startsWith("multipart/form-data; boundary="));
		// The boundary is whatever follows the first '='; the expected body is one part named
		// "file" with the file's name, the octet-stream type, CRLF line ends and a closing
		// boundary ending in "--".
		String sBoundary = sType.substring(sType.indexOf('=') + 1);
		assertEquals("--" + sBoundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + f.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\nfile body 文件\r\n--" + sBoundary + "--\r\n",
				mGot.get("upload"));
		f.delete();
	}
}
