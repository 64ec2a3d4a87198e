/*
 * Walks IOUs through their states from the detail screen. After each step it checks the server's
 * status number, the status text, the countdown line, the three buttons and the stamp image. The
 * confirm test switches the saved user between borrower and lender while reusing one screen, so
 * each tap is sent as whoever is current then. The other tests cover withdrawal by the creator, an
 * overdue report, and a fee payment that moves the status only when the bound pay service reports
 * success.
 */
package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;

import com.prirerix.axjt.ui.activity.DebitDetailActivity;
import com.yintong.secure.service.PayService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.IouServer;

/** Job 6: the detail screen's buttons move the IOU on the server and the screen follows; job 7: the service fee. */
public class DebitDetailJobTest extends IouJobBase {
	/**
	 * JUnit makes a new instance for each test, so both users are made again before every test.
	 */
	private final String[] a = user("13920000011", "王五"), b = user("13920000012", "赵六"); // a borrows from b

	private static int stamp(DebitDetailActivity d) {
		// Identifies the stamp by the drawable resource it was created from, for comparison with
		// the R.drawable ids below.
		return shadowOf(((ImageView) d.findViewById(R.id.iv_iou_status)).getDrawable()).getCreatedFromResId();
	}

	@Test public void confirmRemindFinishAndShare() throws Exception {
		String sId = iou(a, b, -30, 60, 0);
		pay(a, sId);
		use(b);
		final DebitDetailActivity d = detail(sId);
		assertEquals("待我确认", text(d, R.id.tv_waiting));
		// About 72 hours remain to confirm, so by drawing time the clock may read 72:00 or
		// anything in 71:xx.
		assertTrue(text(d, R.id.tv_left_time), text(d, R.id.tv_left_time).matches("待我确认(71:[0-5]\\d|72:00):\\d\\d"));
		assertEquals("驳回借条|确认借条|-", buttons(d));

		tap(d.findViewById(R.id.tv_title_2)); // 通知TA
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.tencent.mm";
		shadowOf(d.getPackageManager()).installPackage(pi);
		ShadowToast.reset();
		tap(d.findViewById(R.id.tv_title_2));
		// Once the package is present, the same tap shows no toast.
		assertEquals(0, ShadowToast.shownToastCount());

		tap(d.findViewById(R.id.bt_2));
		press(R.id.bt_dialog_ok);
		waitFor(() -> text(d, R.id.tv_waiting).equals("进行中"));
		// Status numbers seen in these tests: 0 awaiting the fee, 2 awaiting the other side, 3
		// ongoing, 4 finished, 9 cancelled.
		assertEquals(3, IouServer.status(sId));
		assertEquals("距离还款还有60天", text(d, R.id.tv_left_time));
		assertEquals("-|已还款撕毁借条|-", buttons(d));
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_voucher).getVisibility());

		use(a); // the borrower reminds: the lender is told, nothing moves
		DebitDetailActivity da = detail(sId);
		assertEquals("-|已还款提醒撕毁|-", buttons(da));
		tap(da.findViewById(R.id.bt_2));
		press(R.id.bt_dialog_ok);
		waitFor(() -> "已通知出借人已还款".equals(ShadowToast.getTextOfLatestToast()));
		// The borrower's reminder leaves the status at 3.
		assertEquals(3, IouServer.status(sId));

		use(b); // the lender finishes it
		// The screen opened by the lender is reused, and after use(b) its tap acts as the lender
		// again.
		tap(d.findViewById(R.id.bt_2));
		press(R.id.bt_dialog_ok);
		waitFor(() -> text(d, R.id.tv_waiting).equals("已完结"));
		assertEquals(4, IouServer.status(sId));
		assertTrue(text(d, R.id.tv_left_time).startsWith("完结日期:"));
		assertEquals("none", buttons(d));
		assertEquals(R.drawable.ic_finish_iou, stamp(d));
	}

	@Test public void creatorWithdraws() throws Exception {
		String sId = iou(a, b, -30, 60, 0);
		use(a);
		final DebitDetailActivity d = detail(sId);
		tap(d.findViewById(R.id.bt_1));
		press(R.id.bt_dialog_ok);
		waitFor(() -> text(d, R.id.tv_waiting).equals("已取消"));
		assertEquals(9, IouServer.status(sId));
		assertEquals("none", buttons(d));
	}

	@Test public void lenderReportsOverdueToDiscreditPlatform() throws Exception {
		String sId = live(a, b, -60, -10); // due ten days ago
		use(b);
		final DebitDetailActivity d = detail(sId);
		assertEquals("已超期10天", text(d, R.id.tv_left_time));
		assertEquals(R.drawable.ic_overdue_iou, stamp(d));
		assertEquals("已还款撕毁借条|展期|逾期上平台失信", buttons(d));
		tap(d.findViewById(R.id.bt_3));
		press(R.id.bt_dialog_ok);
		// After the report the third button is gone. The status stays 3, and only overdueTicket
		// records the report.
		waitFor(() -> "已还款撕毁借条|展期|-".equals(buttons(d)));
		JSONObject o = new JSONObject(IouServer.iou(sId));
		assertTrue(o.getLong("overdueTicket") > 0);
		assertEquals(3, o.getInt("status"));
		assertEquals(R.drawable.ic_discredit_iou, stamp(d));
	}

	@Test public void serviceFeeMovesStatusOnlyWhenPaid() throws Exception {
		String sId = iou(a, b, -30, 60, 0);
		use(a);
		final DebitDetailActivity d = detail(sId);
		final Application app = d.getApplication();
		// Binding the pay service component returns a real PayService binder, so the fee button
		// runs the payer inside the test.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PayService.class),
				Robolectric.setupService(PayService.class).onBind(null));
		assertEquals("待我支付", text(d, R.id.tv_waiting));
		assertEquals("撤回借条|支付服务费、确认借条|-", buttons(d));

		tap(d.findViewById(R.id.bt_2));
		// An unbound connection shows the payer has finished. settle then lets any reply arrive
		// before the check that nothing moved.
		waitFor(() -> !shadowOf(app).getUnboundServiceConnections().isEmpty()); // the payer is done
		settle();
		assertEquals(0, IouServer.status(sId));
		assertEquals("待我支付", text(d, R.id.tv_waiting));

		// setPaid is static state, so the finally clears it for later tests.
		PayService.setPaid(true);
		try {
			tap(d.findViewById(R.id.bt_2));
			waitFor(() -> text(d, R.id.tv_waiting).equals("待TA确认"));
		} finally {
			PayService.setPaid(false);
		}
		assertEquals(2, IouServer.status(sId));
		assertEquals("撤回借条|-|-", buttons(d));
	}
}
