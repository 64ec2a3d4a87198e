/*
 * Runs the library's network and file helpers against a local com.sun.net.httpserver server bound
 * to a free port on 127.0.0.1. Its single handler stores each request's method, Content-Type and
 * body in mGot, keyed by path. It then picks the reply by path: gzip-encoded DATA, a 302 to /json,
 * a PNG, a JSON result whose retcode depends on whether the body is "ok", plain DATA for /file, or
 * 404. The helpers post their callbacks to the Robolectric main looper, so tests wait through
 * await, which keeps idling it. Probe and ProbeBK record their callbacks as strings so that whole
 * sequences can be compared.
 */
package com.telvefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.*;
import com.telvefen.common.BitmapAction;
import com.telvefen.compress.GZipCompressor;
import com.telvefen.file.FileGlobal;
import com.telvefen.global.SleepGlobal;
import com.telvefen.http.HttpSendAndRecv;
import com.telvefen.os.async.*;
import com.telvefen.os.common.JSONObjectHelper;
import com.telvefen.os.communication.*;
import com.telvefen.os.dialog.ProcessDlgAction;
import com.telvefen.os.socket.BlueTooth;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** Jobs 22, 23, 24 (loading) and 27: transports, downloads, image loading and sockets against 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibTransportTest {
	private static HttpServer server;
	private static String sBase;
	/**
	 * Holds the last request seen for each path. Later requests to the same path overwrite it, so
	 * assertions read it right after the call they check.
	 */
	private static final Map<String, String> mGot = new ConcurrentHashMap<>();
	/**
	 * 300 copies of a mixed Chinese and ASCII sentence, making a multi-byte UTF-8 payload of 300 ×
	 * 11 = 3300 bytes.
	 */
	private static final String DATA = new String(new char[300]).replace("\0", "借条 IOU.");
	private static final byte[] AB = DATA.getBytes(StandardCharsets.UTF_8);
	/**
	 * Filled in by the image-loader test before it requests /img.png.
	 */
	private static byte[] abPng;
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final File dir = ctx.getCacheDir();

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the OS pick a free port. sBase is built from the bound port once the server
		// has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool serves requests in parallel, so the delayed /slow reply does not hold up
		// other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			// The body is read in full before any reply is sent, and its text decides the /json
			// answer.
			String sPath = ex.getRequestURI().getPath(), sIn = new String(ex.getRequestBody().readAllBytes(), "utf-8");
			mGot.put(sPath, ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " " + sIn);
			byte[] ab = AB;
			int iCode = 200;
			// /slow only adds a 1500 ms delay and is then answered like /json further down.
			if (sPath.equals("/slow")) SleepGlobal.sleep(1500);
			if (sPath.equals("/gz")) {
				ex.getResponseHeaders().add("Content-Encoding", "gzip");
				// Length 0 makes HttpServer use chunked encoding. Closing the gzip stream writes
				// its trailer and ends the body, and return skips the common reply below.
				ex.sendResponseHeaders(200, 0);
				GZIPOutputStream gz = new GZIPOutputStream(ex.getResponseBody());
				gz.write(ab);
				gz.close();
				return;
			} else if (sPath.equals("/moved")) {
				ex.getResponseHeaders().add("Location", sBase + "/json");
				iCode = 302;
			} else if (sPath.equals("/img.png")) {
				ab = abPng;
			} else if (sPath.equals("/json") || sPath.equals("/slow")) {
				// A body of "ok" gets retcode 0, with the request method echoed in m; any other
				// body gets retcode 7 and a message.
				ab = (sIn.equals("ok") ? "{\"retcode\":0,\"m\":\"" + ex.getRequestMethod() + "\"}"
						: "{\"retcode\":7,\"message\":\"余额不足\"}").getBytes("utf-8");
			} else if (!sPath.equals("/file")) {
				iCode = 404;
			}
			ex.sendResponseHeaders(iCode, ab.length);
			ex.getResponseBody().write(ab);
			ex.close();
		});
		server.start();
		sBase = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 300 times at 20 ms, about 6 s, idling the main looper each round so posted
		// callbacks run. On timeout it returns quietly and leaves the failure to the caller's
		// assertions.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle drains callbacks posted in the same round that made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Records every callback of DataTransport as text. */
	static class Probe extends DataTransport<JSONObject> {
		final List<String> ls = new ArrayList<>();
		ProcessDlgAction dlg;
		protected void showProcessDialog(String s, ProcessDlgAction.onProcessDialogListener l) {
			ls.add("show");
			// The dialog is shown only when a test has set dlg; otherwise just "show" is recorded.
			if (dlg != null) dlg.showDialog(s, l);
		}
		protected void dismissProcessDialog() { ls.add("dismiss"); }
		protected void onError(int n, String s, int id) { ls.add(n + " " + s + " " + id); }
		protected JSONObject parseObject(String s) { return JSONObjectHelper.toJSONObject(s); }
		/**
		 * A reply without retcode gives optInt's default 0, so it counts as success.
		 */
		protected boolean checkResult(JSONObject o) { return o.optInt("retcode") == 0; }
		protected int getErrCode(JSONObject o) { return o.optInt("retcode"); }
		protected String getErrMessage(JSONObject o) { return o.optString("message", null); }
		protected boolean onDataRecv(JSONObject o, int id) { ls.add("recv " + o.optString("m") + " " + id); return true; }
	}

	/** Its business handler throws. */
	static class ProbeBK extends DataTransportBK<JSONObject> {
		final List<String> ls = new ArrayList<>();
		protected void showProcessDialog(String s, ProcessDlgAction.onProcessDialogListener l) { }
		protected void dismissProcessDialog() { }
		protected void onError(int n, String s, int id) { ls.add(n + " " + s + " " + id); }
		protected JSONObject parseObject(String s) { return JSONObjectHelper.toJSONObject(s); }
		protected boolean checkResult(JSONObject o) { return true; }
		protected int getErrCode(JSONObject o) { return 0; }
		protected String getErrMessage(JSONObject o) { return null; }
		/**
		 * Throwing here makes the transport report its handler-failure code, -96 in the assertions
		 * below.
		 */
		protected boolean onDataRecv(JSONObject o, int id) { throw new IllegalStateException(); }
	}

	@Test
	public void dataTransportSendsByGetAndMapsReplies() throws Exception {
		Probe p = new Probe();
		p.sendData(ctx, sBase + "/json", "ok", 1);
		await(() -> p.ls.size() >= 3);
		// Probe sends by GET with no Content-Type header, so the recorded header text is "null".
		assertEquals("GET null ok", mGot.get("/json"));
		// sendDataNoBlock records no "show", only "dismiss" before its result, as the expected
		// list shows.
		p.sendDataNoBlock(ctx, sBase + "/json", "no", 2);
		await(() -> p.ls.size() >= 5);
		// /file answers with DATA, which is not JSON, so parsing fails with code -98.
		p.sendDataNoBlock(ctx, sBase + "/file", "ok", 3);
		await(() -> p.ls.size() >= 7);
		assertEquals(List.of("show", "recv GET 1", "dismiss", "dismiss", "7 余额不足 2", "dismiss", "-98 JSON格式不对 3"), p.ls);

		// No network: a toast and code 0, nothing sent.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Without an active network, sendData reports at once, with no await, as entry 7, right
		// after the seven entries above.
		p.sendData(ctx, sBase + "/json", "ok", 4);
		assertEquals("0 请检查网络 4", p.ls.get(7));
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dataTransportBKPostsAndReportsBusinessAndTransportFailures() throws Exception {
		ProbeBK p = new ProbeBK();
		p.sendData(ctx, sBase + "/json", "ok", 1);
		await(() -> p.ls.size() >= 1);
		// Unlike Probe, ProbeBK posts the body with a JSON content type.
		assertEquals("POST application/json; charset=utf-8 ok", mGot.get("/json"));
		// Binding port 0 and closing the socket at once leaves a local port with nothing
		// listening, so the connection fails and is reported as -99.
		ServerSocket ss = new ServerSocket(0);
		ss.close();
		p.sendDataNoBlock(ctx, "http://127.0.0.1:" + ss.getLocalPort() + "/", "ok", 2);
		await(() -> p.ls.size() >= 2);
		// Request 1 succeeds as far as transport goes; its -96 comes from onDataRecv throwing.
		assertEquals(List.of("-96 业务处理异常 1", "-99 返回数据为空 2"), p.ls);
	}

	/** Cancelling the progress dialog cancels the request: no reply reaches the transport. */
	@Test
	public void cancellingProgressDialogDropsTheReply() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		Probe p = new Probe();
		p.dlg = new ProcessDlgAction(act);
		p.sendData(act, sBase + "/slow", "ok", 1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// 1800 ms is longer than the server's 1500 ms delay, so the reply has come back by now. A
		// list holding only "show", with no "dismiss" and no "recv", shows the reply was dropped.
		Thread.sleep(1800);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(List.of("show"), p.ls);
	}

	@Test
	public void httpSendAndRecvFollowsOneRedirectAndSavesFiles() {
		// The 302 is followed to /json with an empty body, so the retcode 7 reply comes back.
		assertEquals("{\"retcode\":7,\"message\":\"余额不足\"}", HttpSendAndRecv.doHttpGet(sBase + "/moved"));
		assertEquals("GET null ", mGot.get("/json"));
		assertEquals("{\"retcode\":0,\"m\":\"POST\"}", HttpSendAndRecv.doHttpPost(sBase + "/json", "ok"));
		// doHttpPost labels its body application/octet-stream.
		assertEquals("POST application/octet-stream ok", mGot.get("/json"));
		String sFile = new File(dir, "got.txt").getPath();
		assertTrue(HttpSendAndRecv.getFile(sBase + "/file", sFile));
		assertEquals(DATA, FileGlobal.readSmallFile(sFile, "utf-8"));
		// /missing answers 404, so getFile returns false even though a body is sent.
		assertFalse(HttpSendAndRecv.getFile(sBase + "/missing", sFile + "2"));
	}

	/** Downloads a chunked gzip file and a file by length in one task; GZipCompressor round-trips bytes. */
	@Test
	public void multiFileDownloadSavesChunkedGzipAndPlainFiles() throws Exception {
		List<String> ls = new ArrayList<>();
		MultiFileDownload down = new MultiFileDownload() {
			public void onCancel() { }
			public void onDownload(String s) { ls.add("done " + s); }
			public void onError() { ls.add("error"); }
			public void showProcess(String s, ProcessDlgAction.onProcessDialogListener l) { ls.add(s); }
			public void dismissProcess() { ls.add("dismiss"); }
			public void setProcess(String s) { if (!ls.contains("progress")) ls.add("progress"); }
		};
		String sGz = new File(dir, "g.gz.dir/a.txt").getPath(), sPlain = new File(dir, "d/b.txt").getPath();
		down.addDownload(sBase + "/gz", sGz);
		down.startDownload(sBase + "/file", sPlain);
		await(() -> ls.contains("dismiss"));
		// The sequence is one showProcess with the waiting text, one "progress" (setProcess
		// records only the first), one dismiss, and then onDownload once, with the path given to
		// startDownload rather than once per file.
		assertEquals(List.of("准备下载，请稍等...", "progress", "dismiss", "done " + sPlain), ls);
		assertEquals(DATA, FileGlobal.readSmallFile(sGz, "utf-8"));
		// No a.txt.gz is left behind once the gzip file has been decompressed.
		assertFalse(new File(sGz + ".gz").exists());
		assertEquals(DATA, FileGlobal.readSmallFile(sPlain, "utf-8"));
		// 3300 bytes give "3.30KB", so the helper divides by 1000 and keeps two decimals.
		assertEquals("3.30KB", down.intToMKB(AB.length));

		assertArrayEquals(AB, GZipCompressor.decompress(GZipCompressor.compress(AB)));
	}

	/** A file without ".gz", or one that is no gzip, is refused and kept, not emptied or deleted. */
	@Test
	public void gzipFileDecompressKeepsWhatItCannotDecode() throws Exception {
		File plain = new File(dir, "plain.txt"), bad = new File(dir, "bad.gz");
		FileGlobal.writeSmallFile(plain.getPath(), DATA);
		FileGlobal.writeSmallFile(bad.getPath(), DATA);
		for (File f : new File[] { plain, bad }) {
			try {
				// plain.txt fails for lacking the ".gz" suffix and bad.gz fails because its
				// content is not gzip. Both must throw IOException and keep their content.
				GZipCompressor.decompress(f);
				fail(f.getName());
			} catch (IOException e) {
				assertEquals(DATA, FileGlobal.readSmallFile(f.getPath(), "utf-8"));
			}
		}
		// compress writes plain.txt.gz, and decompressing that file restores the same text to
		// plain.txt.
		GZipCompressor.compress(plain);
		GZipCompressor.decompress(new File(plain.getPath() + ".gz"));
		assertEquals(DATA, FileGlobal.readSmallFile(plain.getPath(), "utf-8"));
	}

	private UpdateAction update(List<String> ls) {
		// Records only the error and dismiss callbacks, so each failed update adds "dismiss" and
		// then "error".
		return new UpdateAction() {
			public void onCancel() { }
			public void onError() { ls.add("error"); }
			public void showProcess(String s, ProcessDlgAction.onProcessDialogListener l) { }
			public void dismissProcess() { ls.add("dismiss"); }
			public void setProcess(String s) { }
		};
	}

	@Test
	public void updateActionInstallsTheDownloadedApk() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> ls = new ArrayList<>();
		String sApk = new File(dir, "new.apk").getPath();
		// /missing answers 404, so the update reports an error and starts no install activity.
		update(ls).startUpdate(act, sBase + "/missing", sApk);
		await(() -> ls.contains("error"));
		assertNull(shadowOf(act).getNextStartedActivity());
		// A chunked reply cut off inside a chunk, or before its last chunk, fails: nothing is installed.
		ServerSocket ss = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			// "10" is hex for 16, so the first reply promises 16 bytes but sends 3. The second
			// sends a complete 3-byte chunk but never the closing zero-length chunk.
			for (String sCut : new String[] { "10\r\nabc", "3\r\nabc\r\n" }) {
				try (Socket so = ss.accept()) {
					// Reads the request once, without parsing it. Closing the socket then cuts the
					// reply short.
					so.getInputStream().read(new byte[4096]);
					so.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + sCut).getBytes("utf-8"));
				} catch (Exception e) {
				}
			}
		}).start();
		// n is 4 and then 6, because each failed update adds two entries to the two left by the
		// 404 attempt.
		for (int n = 4; n <= 6; n += 2) {
			update(ls).startUpdate(act, "http://127.0.0.1:" + ss.getLocalPort() + "/cut", sApk);
			int iWant = n;
			await(() -> ls.size() >= iWant);
			assertTrue(new File(sApk).length() <= 3); // no zero padding for the missing bytes
		}
		ss.close();
		assertNull(shadowOf(act).getNextStartedActivity());
		// /file serves DATA with code 200. This update succeeds, starts the install activity and
		// finishes the activity.
		update(ls).startUpdate(act, sBase + "/file", sApk);
		await(() -> act.isFinishing());
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("application/vnd.android.package-archive", it.getType());
		assertEquals(sApk, it.getData().getPath());
		assertEquals(List.of("dismiss", "error", "dismiss", "error", "dismiss", "error", "dismiss"), ls);
	}

	@Test
	public void imageLoaderFetchesOnceAndShowsTheBitmap() throws Exception {
		// A 400 × 200 red PNG, which the server hands out as /img.png through abPng.
		Bitmap bm = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xFFFF0000);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
		abPng = bos.toByteArray();

		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		ImageLoader.setRootDir(new File(dir, "img").getPath());
		ImageLoader.set(act);
		ColorDrawable def = new ColorDrawable(0);
		ImageView iv = new ImageView(act), ivMissing = new ImageView(act);
		String sUrl = sBase + "/img.png";
		try {
			ImageLoader.add(iv, sUrl, def);
			ImageLoader.add(ivMissing, sBase + "/missing.png", def);
			// add shows the default drawable at once and replaces it only after the bitmap has
			// been fetched.
			assertSame(def, iv.getDrawable());
			await(() -> iv.getDrawable() instanceof BitmapDrawable);
			assertEquals(400, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
			// /missing.png answers 404, so the default stays in place and no cached file name is
			// recorded.
			assertSame(def, ivMissing.getDrawable());
			assertNull(ImageLoader.getFileName(sBase + "/missing.png"));
			// Sampled down by powers of two to at least the wanted width.
			assertEquals(100, BitmapAction.getBitmapFromFile(ImageLoader.getFileName(sUrl), 100).getWidth());
		} finally {
			// Called in finally, so the loader state set through set and setRootDir does not carry
			// into other tests.
			ImageLoader.free();
		}
	}

	@Test
	public void intSocketReportsSentWithoutReplyAndBluetoothFailsWithoutDevice() throws Exception {
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			try (Socket s = ss.accept()) {
				DataInputStream dis = new DataInputStream(s.getInputStream());
				// The peer reads a 4-byte length and then that many bytes, but never replies.
				dis.readFully(new byte[dis.readInt()]);
			} catch (Exception e) {
			}
		});
		t.start();
		AsyncIntSocket sock = new AsyncIntSocket("127.0.0.1", ss.getLocalPort());
		sock.setTimeOut(5, 0);
		List<String> ls = new ArrayList<>();
		// The last argument, 5, comes back as the third callback value. Status 3 with null text is
		// what is reported when the data was sent but no reply arrived.
		sock.startAsyncTask("借条", (iStatus, s, iCode) -> ls.add(iStatus + " " + s + " " + iCode), 5);
		await(() -> !ls.isEmpty());
		assertEquals(List.of("3 null 5"), ls);
		t.join(5000);
		ss.close();

		BlueTooth bt = new BlueTooth();
		// A malformed address is refused, and write and read then fail with false and 0 because
		// nothing is open.
		assertFalse(bt.open("not an address"));
		assertFalse(bt.write(new byte[4], 4));
		assertEquals(0, bt.read(new byte[4], 4));
		// With Bluetooth reported as unsupported, even a well-formed address fails to open.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertFalse(bt.open("00:11:22:33:44:55"));
	}
}
