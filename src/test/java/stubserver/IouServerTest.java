/*
 * Talks to the in-memory IOU server over real HTTP, using HttpURLConnection, as two users seeded
 * with names and ID numbers. The tests check that an unconfirmed IOU expires, how an extension
 * splits a repayment between carried interest and principal, and which actions are refused. The
 * server's clock is shifted with setClockOffset and reset after each test. The static fields start
 * the server once per JVM and seed both users when the class loads.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The IOU lifecycle rules of the replacement server, over HTTP. */
public class IouServerTest {
	private static final String sBase = IouServer.start();
	/**
	 * seedUser answers {userId, token}; the server stores the ID number without checking for
	 * duplicates, so both users can share one.
	 */
	private static final String[] asLend = IouServer.seedUser("13900000001", "Lender", "11010519491231002X");
	private static final String[] asBorrow = IouServer.seedUser("13900000002", "Borrower", "11010519491231002X");

	@After
	public void resetClock() {
		// The clock offset is server-wide state; left set, it would shift the server's now for the
		// next test.
		IouServer.setClockOffset(0);
	}

	private static String http(String sUrl, String sBody) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(sUrl).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		// Asking for output makes HttpURLConnection send a POST instead of a GET.
		if (sBody != null) {
			c.setDoOutput(true);
			try (OutputStream os = c.getOutputStream()) { os.write(sBody.getBytes(StandardCharsets.UTF_8)); }
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		// getInputStream throws on an HTTP error status, but the JSON endpoints answer 200 even on
		// failure, so results are read from retcode in the body.
		try (InputStream is = c.getInputStream()) {
			byte[] b = new byte[4096];
			for (int n; (n = is.read(b)) > 0; ) bo.write(b, 0, n);
		}
		return new String(bo.toByteArray(), StandardCharsets.UTF_8);
	}

	/** GET as user as[0]/as[1] with name=value pairs; answers the envelope. */
	private static JSONObject get(String[] as, String sPath, Object... kv) throws Exception {
		// userId and token always travel in the query; the values are URL-encoded and the names
		// are sent as written.
		StringBuilder sb = new StringBuilder(sBase + sPath + "?userId=" + as[0] + "&token=" + as[1]);
		for (int k = 0; k < kv.length; k += 2) sb.append('&').append(kv[k]).append('=').append(URLEncoder.encode(String.valueOf(kv[k + 1]), "UTF-8"));
		return new JSONObject(http(sb.toString(), null));
	}

	private static long today() {
		// Gives the server's current UTC+8 day index times 86400, an instant that IouStore.day
		// maps back to the same index, so the day counts below come out exact.
		return Math.floorDiv(IouServer.now() + 28800, 86400) * 86400;
	}

	/** An IOU the borrower creates (payType 2: the lender pays) and the lender pays, so it is in force. */
	private static String ongoing(long lStart, long lEnd) throws Exception {
		// 100000 fen is 1000 yuan; isLend 0 makes the creator the borrower, and payType 2 creates
		// the IOU at status 1, so the lender is the one who must pay.
		JSONObject o = get(asBorrow, "/debit/createiou", "amountMoney", 100000, "interestRate", 10, "startTicket", lStart, "endTicket", lEnd,
				"toPhone", "13900000001", "toName", "Lender", "payType", 2, "isLend", 0, "purpose", 1, "channel", 3);
		String sId = o.getJSONObject("data").getString("iouId");
		pay(sId);
		return sId;
	}

	private static void pay(String sId) throws Exception {
		// The original IOU with payType 2 carries a fee of 1000 fen, so money_order is "10.00".
		JSONObject order = get(asLend, "/lianlian/payjson", "iouId", sId, "channel", 3).getJSONObject("data");
		assertEquals(1, IouServer.status(sId));        // an order alone moves nothing
		// Posting to notify_url plays the pay service's notice; it is accepted only with SUCCESS
		// and the order's exact amount, and it moves status 1 on to 3.
		http(order.getString("notify_url"), new JSONObject().put("no_order", order.getString("no_order"))
				.put("money_order", order.getString("money_order")).put("result_pay", "SUCCESS").put("oid_paybill", "1").toString());
	}

	@Test
	public void unconfirmedIouExpiresAfterThreeDays() throws Exception {
		// payType 0 creates the IOU at status 0, waiting for the creator to pay.
		JSONObject o = get(asLend, "/debit/createiou", "amountMoney", 5000, "interestRate", 0, "startTicket", today(), "endTicket", today() + 86400 * 30,
				"toPhone", "13900000002", "toName", "Borrower", "payType", 0, "isLend", 1, "purpose", 0, "channel", 3);
		String sId = o.getJSONObject("data").getString("iouId");
		// Expiry comes at 259200 s (3 days) after creation; 259190 stays 10 s short, provided less
		// than 10 real seconds pass between creation and this check.
		IouServer.setClockOffset(259190);
		assertEquals(0, get(asLend, "/debit/getiou", "iouId", sId).getJSONObject("data").getInt("status"));
		IouServer.setClockOffset(259200);
		assertEquals(10, get(asLend, "/debit/getiou", "iouId", sId).getJSONObject("data").getInt("status"));
		// payjson accepts only status 0 or 1, so the expired IOU (status 10) is refused with
		// retcode 2.
		assertEquals(2, get(asLend, "/lianlian/payjson", "iouId", sId).getInt("retcode"));
	}

	@Test
	public void extensionPaysCarriedInterestFirstThenPrincipal() throws Exception {
		// 1000 yuan at 10% for 365 days: 100 yuan interest carried into the extension.
		String sId = ongoing(today() - 86400 * 362, today() + 86400 * 3);
		// 1100 yuan is 110000 fen, which reaches principal plus carried interest (100000 + 10000),
		// so the request is refused with retcode 1.
		assertEquals(1, get(asBorrow, "/debit/extendiou", "iouId", sId, "interestRate", 5, "endTicket", today() + 86400 * 60,
				"repayment", "1100", "payType", 2).getInt("retcode"));
		// 15000 fen pays all 10000 of the interest first, and the remaining 5000 comes off the
		// principal: 100000 - 5000 = 95000.
		JSONObject e = get(asBorrow, "/debit/extendiou", "iouId", sId, "interestRate", 5, "endTicket", today() + 86400 * 60,
				"repayment", "150", "payType", 2).getJSONObject("data");
		assertEquals(0, e.getLong("lastInterest"));
		assertEquals(95000, e.getLong("amountMoney"));
		assertEquals(today() + 86400 * 3, e.getLong("startTicket"));
		get(asBorrow, "/debit/canceliou", "iouId", e.getString("iouId"));
		// 3000 fen covers only part of the 10000 interest, so 7000 is carried forward and the
		// principal stays at 100000.
		e = get(asBorrow, "/debit/extendiou", "iouId", sId, "interestRate", 5, "endTicket", today() + 86400 * 60,
				"repayment", "30", "payType", 2).getJSONObject("data");
		assertEquals(7000, e.getLong("lastInterest"));
		assertEquals(100000, e.getLong("amountMoney"));
		// Paying puts the extension in force, and effective marks its parent status 6.
		pay(e.getString("iouId"));
		assertEquals(6, IouServer.status(sId));
		// Asked with the root id, getiou answers the newest record in the chain that is not
		// cancelled, which is the paid extension.
		assertEquals(e.getString("iouId"), get(asLend, "/debit/getiou", "iouId", sId).getJSONObject("data").getString("iouId"));
	}

	@Test
	public void forbiddenActionsAreRefused() throws Exception {
		// The due date is 30 days away, so the IOU is neither overdue nor within 7 days of falling
		// due.
		String sId = ongoing(today() - 86400 * 10, today() + 86400 * 30);
		assertEquals(2, get(asLend, "/debit/overdueiou", "iouId", sId).getInt("retcode"));       // not overdue yet
		assertEquals(2, get(asBorrow, "/debit/extendiou", "iouId", sId, "interestRate", 5, "endTicket", today() + 86400 * 60,
				"repayment", "0", "payType", 0).getInt("retcode"));                               // more than 7 days left
		// The borrower's finish is only recorded as a reminder and still gives retcode 0; only the
		// lender can move the IOU to status 4.
		assertEquals(0, get(asBorrow, "/debit/finishiou", "iouId", sId).getInt("retcode"));       // the borrower only reminds
		assertEquals(3, IouServer.status(sId));
		// A wrong token fails authentication with retcode 99 before the IOU is looked at.
		assertEquals(99, get(new String[] {asLend[0], "bad"}, "/debit/finishiou", "iouId", sId).getInt("retcode"));
		// 31 days on, the due day is before today, so the lender may file the overdue record once.
		IouServer.setClockOffset(86400 * 31);
		assertEquals(0, get(asLend, "/debit/overdueiou", "iouId", sId).getInt("retcode"));
		// getcredit lists the borrower's IOUs that carry an overdue record, provided the name
		// matches the borrower's nickname; the query is made with the lender's login.
		assertEquals(1, get(asLend, "/account/getcredit", "name", "Borrower", "phone", "13900000002").getJSONObject("data").getJSONArray("list").length());
	}
}
