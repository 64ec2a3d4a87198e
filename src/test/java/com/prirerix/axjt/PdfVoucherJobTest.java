/*
 * Opens a live IOU's detail as the borrower and follows two paths. The contract link starts the
 * PDF screen on a server URL. A subclass records the viewer's page count, which must reach 1 on
 * the first load and again on a second load after the user's token is replaced, with the file kept
 * in the tmp folder. The voucher row starts the voucher screen for a result. With the pay service
 * bound and set to succeed, applying with an email must show success, finish with result 2, and
 * stop a second application.
 */
package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.prirerix.axjt.global.AppPath;
import com.prirerix.axjt.ui.activity.DebitDetailActivity;
import com.prirerix.axjt.ui.activity.GetVoucherActivity;
import com.prirerix.axjt.ui.activity.PdfActivity;
import com.yintong.secure.service.PayService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.IouServer;

/** Job 9: contract PDFs are downloaded once, cached and handed to the viewer; job 10: a paid voucher. */
public class PdfVoucherJobTest extends IouJobBase {
	/**
	 * JUnit makes a new instance for each test, so each test seeds its own pair of users here.
	 */
	private final String[] a = user("13920000031", "吴九"), b = user("13920000032", "郑十");

	/** PdfActivity as it is, noting the page count the viewer reports */
	public static class Viewer extends PdfActivity {
		/**
		 * Stays -1 until the viewer reports, so a wait can tell a load that has not finished from
		 * any page count.
		 */
		int iPages = -1;

		@Override public void loadComplete(int nbPages) {
			iPages = nbPages;
		}
	}

	@Test public void contractPdfIsDownloadedThenCached() throws Exception {
		String sId = live(a, b, -30, 60);
		use(a);
		DebitDetailActivity d = detail(sId);
		tap(d.findViewById(R.id.tv_db_pdf));
		Intent it = shadowOf(d).getNextStartedActivity();
		String sUrl = it.getStringExtra("url");
		assertTrue(sUrl, sUrl.startsWith(IouServer.start() + "/pdf/getdebitpdf?") && sUrl.endsWith("iouId=" + sId));

		final Viewer v = Robolectric.buildActivity(Viewer.class, it).setup().get();
		waitFor(() -> v.iPages == 1);
		assertTrue(new File(AppPath.getTmpPath(v) + "getdebitpdf" + sId + ".pdf").isFile());
		user(a[2], a[3]); // a new token: the server would now refuse the download
		// Read straight after setup with no wait, so the page count has to come from the cached
		// file and not from a download.
		assertEquals(1, Robolectric.buildActivity(Viewer.class, it).setup().get().iPages);
	}

	@Test public void paidVoucherIsAppliedOnServer() throws Exception {
		String sId = live(a, b, -30, 60);
		use(a);
		final DebitDetailActivity d = detail(sId);
		tap(d.findViewById(R.id.ll_voucher));
		Intent it = shadowOf(d).getNextStartedActivityForResult().intent;
		final GetVoucherActivity g = Robolectric.buildActivity(GetVoucherActivity.class, it).setup().get();
		Application app = g.getApplication();
		// Routes bindService for the pay service to a real binder from a set-up service, so the
		// voucher screen can reach it in the test.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PayService.class),
				Robolectric.setupService(PayService.class).onBind(null));
		type(g, R.id.ll_1, "wu9@example.com");
		// setPaid is static, so the finally block resets it for later tests even if the wait
		// fails.
		PayService.setPaid(true);
		try {
			tap(g.findViewById(R.id.bt_1));
			waitFor(() -> dialog().findViewById(R.id.tv_dialog_message) != null
					&& "凭证申请成功".equals(((TextView) dialog().findViewById(R.id.tv_dialog_message)).getText().toString()));
		} finally {
			PayService.setPaid(false);
		}
		press(R.id.bt_dialog_ok);
		assertTrue(g.isFinishing());
		assertEquals(2, shadowOf(g).getResultCode());
		assertEquals(0, new JSONObject(IouServer.iou(sId)).getInt("voucher"));

		// Feeds result 2 back to the detail screen. replied waits out any request this starts
		// before the voucher row is tapped again.
		shadowOf(d).receiveResult(it, 2, null);
		replied();
		tap(d.findViewById(R.id.ll_voucher));
		assertEquals("您已经申请凭证，请耐心等待", ShadowToast.getTextOfLatestToast());
	}
}
