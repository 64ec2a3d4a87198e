package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;

import com.prirerix.axjt.global.AppSaveData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import stubserver.IouServer;

/** Seeds users and IOUs through the replacement server's own endpoints. A user is {userId, token, phone, name}. */
final class IouSeed {
	static final String sIdno = "11010519491231002X";

	/** The app's own user (AppTestBase.loginAs). */
	static String[] app(String sPhone, String sName) {
		int id = AppTestBase.loginAs(sPhone, sName, sIdno);
		return new String[] {String.valueOf(id), AppSaveData.getToken(), sPhone, sName};
	}

	static String[] user(String sPhone, String sName) {
		String[] as = IouServer.seedUser(sPhone, sName, sIdno);
		return new String[] {as[0], as[1], sPhone, sName};
	}

	/** GET as the user; answers data, failing on a non-zero retcode. */
	static JSONObject get(String[] u, String sPath, String... asKv) throws Exception {
		StringBuilder sb = new StringBuilder(IouServer.start() + sPath + "?userId=" + u[0] + "&token=" + u[1]);
		for (int k = 0; k < asKv.length; k += 2) sb.append('&').append(asKv[k]).append('=').append(URLEncoder.encode(asKv[k + 1], "UTF-8"));
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (InputStream is = new URL(sb.toString()).openStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0; ) bo.write(buf, 0, n);
		}
		JSONObject o = new JSONObject(bo.toString("UTF-8"));
		assertEquals(o.optString("message"), 0, o.optInt("retcode"));
		return o.optJSONObject("data");
	}

	/** Ticket of the day iDays from the server's today (UTC+8 day index * 86400, as the app sends dates). */
	static long day(int iDays) {
		return (Math.floorDiv(IouServer.now() + 28800, 86400) + iDays) * 86400;
	}

	/** Borrower b writes an IOU to lender l, l pays the fee (payType 2), unless bPending: status 3 or 1. */
	static String iou(String[] b, String[] l, int iStart, int iEnd, long lFen, boolean bPending) throws Exception {
		String sId = get(b, "/debit/createiou", "amountMoney", String.valueOf(lFen), "interestRate", "10",
				"startTicket", String.valueOf(day(iStart)), "endTicket", String.valueOf(day(iEnd)), "toPhone", l[2],
				"toName", l[3], "payType", "2", "isLend", "0", "purpose", "1", "channel", "3").getString("iouId");
		if (!bPending) {
			JSONObject o = get(l, "/lianlian/payjson", "iouId", sId, "channel", "3");
			get(l, "/lianlian/notify", "no_order", o.getString("no_order"), "money_order", o.getString("money_order"), "result_pay", "SUCCESS");
		}
		return sId;
	}
}
