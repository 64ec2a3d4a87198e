package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.activity.DebitDetailActivity;
import com.telvefen.common.DateAction;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import kankan.wheel.widget.WheelView;
import stubserver.IouServer;

/** Helpers of the app's job tests: users and IOUs made through the server's own endpoints, taps, wheels. */
public abstract class IouJobBase extends AppTestBase {
	static final String ID = "11010519491231002X";
	static final long DAY = 86400;

	/** A user with a real name on the server: {userId, token, phone, name} */
	static String[] user(String sPhone, String sName) {
		String[] as = IouServer.seedUser(sPhone, sName, ID);
		return new String[] {as[0], as[1], sPhone, sName};
	}

	/** The app's saved user becomes u; answers u */
	static String[] use(String[] u) {
		AppSaveData.setUserId(Integer.parseInt(u[0]));
		AppSaveData.setToken(u[1]);
		AppSaveData.setPhone(u[2]);
		AppSaveData.setUserName(u[3]);
		AppSaveData.setIdNo(ID);
		return u;
	}

	/** Calls the server as u; answers the reply's data, after checking retcode 0 */
	static JSONObject api(String[] u, String sPath, Object... kv) throws Exception {
		StringBuilder sb = new StringBuilder(IouServer.start() + sPath + "?userId=" + u[0] + "&token=" + u[1]);
		for (int k = 0; k < kv.length; k += 2)
			sb.append('&').append(kv[k]).append('=').append(URLEncoder.encode(String.valueOf(kv[k + 1]), "UTF-8"));
		JSONObject jo = new JSONObject(new Scanner(new URL(sb.toString()).openStream(), "UTF-8").useDelimiter("\\A").next());
		assertEquals(jo.toString(), 0, jo.getInt("retcode"));
		return jo.optJSONObject("data");
	}

	/** Seconds of today's date as the app encodes dates */
	static long today() {
		return DateAction.getDays(System.currentTimeMillis()) * DAY;
	}

	/** Seconds of the day iDays from the server's today (UTC+8, after its clock offset) */
	static long serverDay(int iDays) {
		return (Math.floorDiv(IouServer.now() + 28800, DAY) + iDays) * DAY;
	}

	/** A new IOU from a to b of lFen fen at iRate%, a lending if bLend, else borrowing: status 0, or 1 for payType 2 */
	static String iou(String[] a, String[] b, long lStart, long lEnd, long lFen, int iRate, int iPayType, boolean bLend) throws Exception {
		return api(a, "/debit/createiou", "amountMoney", lFen, "interestRate", iRate, "startTicket", lStart, "endTicket", lEnd,
				"toPhone", b[2], "toName", b[3], "payType", iPayType, "isLend", bLend ? 1 : 0, "purpose", 1, "channel", 3).getString("iouId");
	}

	/** A new 1000-yuan, 12% IOU from borrower a to lender b, dates in days from today: status 0, or 1 for payType 2 */
	static String iou(String[] a, String[] b, int iStart, int iEnd, int iPayType) throws Exception {
		return iou(a, b, today() + iStart * DAY, today() + iEnd * DAY, 100000, 12, iPayType, false);
	}

	/** u pays the service fee; the pay service's notice reaches the server. Answers the IOU's id */
	static String pay(String[] u, String sIouId) throws Exception {
		JSONObject o = api(u, "/lianlian/payjson", "iouId", sIouId, "channel", 3);
		api(u, "/lianlian/notify", "no_order", o.get("no_order"), "money_order", o.get("money_order"), "result_pay", "SUCCESS");
		return sIouId;
	}

	/** An IOU that both have signed (status 3) */
	static String live(String[] a, String[] b, int iStart, int iEnd) throws Exception {
		String s = iou(a, b, iStart, iEnd, 0);
		pay(a, s);
		api(b, "/debit/confirmiou", "iouId", s);
		return s;
	}

	/** Opens the detail screen of the IOU as the app's user and waits for getiou */
	static DebitDetailActivity detail(String sIouId) throws Exception {
		final DebitDetailActivity d = Robolectric.buildActivity(DebitDetailActivity.class,
				new Intent().putExtra("iouId", sIouId)).setup().get();
		waitFor(() -> text(d, R.id.tv_iouId).startsWith("编号: "));
		return d;
	}

	/** Waits until no request of the screen is in flight (its progress dialog is gone) */
	static void replied() throws Exception {
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
	}

	/** bt_1|bt_2|bt_3 of the detail screen, "-" for a hidden one, "none" when the bar is hidden */
	static String buttons(Activity d) {
		if (d.findViewById(R.id.ll_buttons).getVisibility() != View.VISIBLE) return "none";
		String s = "";
		for (int id : new int[] {R.id.bt_1, R.id.bt_2, R.id.bt_3}) {
			View b = d.findViewById(id);
			s += (s.isEmpty() ? "" : "|") + (b.getVisibility() == View.VISIBLE ? ((TextView) b).getText() : "-");
		}
		return s;
	}

	/** A tap as a user makes it: OneClickController drops taps within 100 ms of the last */
	static void tap(View v) throws Exception {
		Thread.sleep(110);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the latest dialog's button (bt_dialog_ok of the message dialogs, btn_ok of the wheels) */
	static void press(int id) throws Exception {
		tap(dialog().findViewById(id));
	}

	/** Drags a wheel of the latest dialog up by iRows rows, bringing the following items to the middle */
	static void drag(int iWheel, int iRows) {
		WheelView w = (WheelView) dialog().findViewById(iWheel);
		float y = w.getHeight() / 2f, d = (iRows + 0.5f) * w.getHeight() / 5f;
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, y - d, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5, y - d, 0));
	}

	/** Opens a wheel dialog with a tap on the row, drags its wheel and presses OK */
	static void pick(View row, int iWheel, int iRows) throws Exception {
		tap(row);
		if (iRows != 0) drag(iWheel, iRows);
		press(R.id.btn_ok);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The value (tv_2) of a two-text row */
	static String value(Activity a, int iRow) {
		return ((TextView) a.findViewById(iRow).findViewById(R.id.tv_2)).getText().toString();
	}

	static void type(Activity a, int iRow, String s) {
		((EditText) a.findViewById(iRow).findViewById(R.id.et_1)).setText(s);
	}
}
