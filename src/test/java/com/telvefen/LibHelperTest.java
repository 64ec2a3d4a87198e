/*
 * Covers the telvefen helper library under a plain Application. JSONObjectHelper and ClassJson
 * turn JSON text into objects and maps and back again. LogGlobal writes dated log files filtered
 * by tag and by class, and its settings are put back in a finally block for the tests that follow.
 * OsDepend compares version strings, and NetworkUtil reads the shadow ConnectivityManager, which
 * the test rewires step by step.
 */
package com.telvefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvefen.common.DateAction;
import com.telvefen.file.FileGlobal;
import com.telvefen.global.LogGlobal;
import com.telvefen.os.common.*;
import com.telvefen.os.socket.NetworkUtil;
import com.telvefen.reflex.ClassJson;

import java.io.File;
import java.util.Arrays;

import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 33: JSON mapping, logging, OS helpers and the network state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibHelperTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * toJSONObject on an instance returns four keys, which matches the four instance fields, so
	 * the static iCount is not written.
	 */
	public static class Iou {
		public static int iCount = 9;
		public String name;
		public int amount;
		public long time;
		public Integer days;
	}

	@Test
	public void jsonMapsToObjectsAndBack() throws Exception {
		JSONObject json = JSONObjectHelper.toJSONObject("{\"name\":\"张三\",\"amount\":2000,\"time\":1700000000000,\"days\":null}");
		// A JSON null is turned into an empty string when the text is parsed.
		assertEquals("", json.getString("days"));
		Iou iou = new Iou();
		ClassJson.toObject(json, iou);
		assertEquals("张三", iou.name);
		assertEquals(2000, iou.amount);
		assertEquals(1700000000000L, iou.time);
		// The empty string left by null becomes 0 in the Integer field, not null.
		assertEquals(Integer.valueOf(0), iou.days);

		JSONObject back = ClassJson.toJSONObject(iou);
		assertEquals(4, back.length());
		assertEquals(2000, back.getInt("amount"));
		// The comma-separated field list fixes both which keys appear and their order.
		assertEquals("{\"name\":\"张三\",\"amount\":2000}", ClassJson.toJSONObject(iou, "name,amount").toString());
		assertFalse(ClassJson.toJSONObjectExcept(iou, new String[] { "time" }).has("time"));
		// A name that is no public field is skipped; the names after it still count.
		assertEquals("{\"amount\":2000}", ClassJson.toJSONObject(iou, "none,amount").toString());
		Iou other = new Iou();
		ClassJson.toObject(json, other, new String[] { "none", "name" });
		assertEquals("张三", other.name);

		JSONArray arr = JSONObjectHelper.toJSONArray("[{\"a\":1,\"b\":\"x\"},{\"a\":2}]");
		// One list per object, with values as strings in the order of the given keys; a key the
		// object lacks gives "".
		assertEquals(Arrays.asList(Arrays.asList("1", "x"), Arrays.asList("2", "")), JSONObjectHelper.toArrayList(arr, "a,b"));
		// toHashMap gives one map per array element, keyed by the given names.
		assertEquals("2", JSONObjectHelper.toHashMap(arr, "a,b").get(1).get("a"));
		// Only null values become "": the word inside a string or a key stays.
		json = JSONObjectHelper.toJSONObject("{\"note\":\"not null \\\"null\\\"\",\"nullable\":null}");
		assertEquals("not null \"null\"", json.getString("note"));
		assertEquals("", json.getString("nullable"));
		assertEquals("[\"a null\",\"\"]", JSONObjectHelper.toJSONArray("[\"a null\", null]").toString());
		assertNull(JSONObjectHelper.toJSONObject("{broken"));
	}

	@Test
	public void logGoesToTheDatedFileByTagAndClass() {
		File dir = new File(ctx.getCacheDir(), "log");
		try {
			// setLog sets the file prefix "t" and the folder; the finally block restores level 1
			// and the "myLog" prefix with no folder.
			LogGlobal.init(2);
			LogGlobal.setLog("t", dir.getPath());
			LogGlobal.log("first");
			LogGlobal.logClass("from class");
			// Once all tags are disallowed, only the added "Pay" tag passes, and addHideClass
			// silences logClass calls made from this class.
			LogGlobal.allowAllTags(false);
			LogGlobal.addShowTag("Pay");
			LogGlobal.log("hidden");
			LogGlobal.log("Pay", "shown");
			LogGlobal.addHideClass(LibHelperTest.class);
			LogGlobal.logClass("hidden too");
		} finally {
			LogGlobal.allowAllTags(true);
			LogGlobal.init(1);
			LogGlobal.setLog("myLog", null);
		}
		String sLog = FileGlobal.readSmallFile(new File(dir, "t" + DateAction.getDate() + ".log").getPath(), "utf-8");
		// Each line starts with a time in milliseconds; a plain log uses the tag N, and logClass
		// prefixes the class and method names.
		assertTrue(sLog, sLog.matches("(?s).*\\d\\d:\\d\\d:\\d\\d\\.\\d{3} N first\n"
				+ ".* LibHelperTest:logGoesToTheDatedFileByTagAndClass from class\n.* Pay shown\n.*") && !sLog.contains("hidden"));
	}

	@Test
	public void osHelpersCompareVersionsAndReadNetworkState() {
		// Segments compare as numbers, so 10 beats 9; a missing segment counts as zero, so "1.2.0"
		// equals "1.2"; null ranks below any version.
		assertTrue(OsDepend.compareApkVersion("1.10", "1.9") > 0);
		assertTrue(OsDepend.compareApkVersion("1.2", "2.0") < 0);
		assertTrue(OsDepend.compareApkVersion("1.2", "1.2.5") < 0);
		assertTrue(OsDepend.compareApkVersion("1.2.5", "1.2") > 0);
		assertEquals(0, OsDepend.compareApkVersion("1.2.0", "1.2"));
		assertEquals(-1, OsDepend.compareApkVersion(null, "1.0"));
		assertEquals(1, OsDepend.compareApkVersion("1.0", null));


		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's default active network is a connected mobile one, and getNetWorkType
		// reports GPRS unless the Wi-Fi info is connected.
		assertTrue(NetworkUtil.checkNetworkAvailable(ctx));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		assertEquals("GPRS", NetworkUtil.getNetWorkType(ctx));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null); // a device without Wi-Fi
		assertEquals("GPRS", NetworkUtil.getNetWorkType(ctx));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		assertEquals("WIFI", NetworkUtil.getNetWorkType(ctx));
		// With no active network at all, checkNetworkAvailable is false.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(NetworkUtil.checkNetworkAvailable(ctx));
	}
}
