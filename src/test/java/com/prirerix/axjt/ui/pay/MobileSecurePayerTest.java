/*
 * Checks MobileSecurePayer.pay against a PayService that Robolectric's shadow application hands to
 * bindService. Each pay call binds the service, and the reply arrives as a Message whose obj is a
 * JSON string, on a handler that runs on its own HandlerThread. The loop uses one payer twice to
 * show that it binds again after the previous call unbound.
 */
package com.prirerix.axjt.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.yintong.secure.service.PayService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileSecurePayerTest {
	@Test
	public void payIsUnpaidByDefault() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// Registering PayService's binder under its component name makes bindService for that
		// service connect to it.
		shadowOf(act.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(act, PayService.class), Robolectric.setupService(PayService.class).onBind(null));
		final String[] ret = {null};
		HandlerThread ht = new HandlerThread("pay");
		ht.start();
		// The handler has its own looper, so the reply is delivered while the test thread sleeps
		// in its polling loop.
		Handler h = new Handler(ht.getLooper()) {
			public void handleMessage(Message msg) { ret[0] = (String) msg.obj; }
		};
		// The same payer twice, the main looper running only the bind (Android calls no
		// onServiceDisconnected on an unbind): each pay binds the service again, as the last one unbound it
		MobileSecurePayer msp = new MobileSecurePayer();
		for (int k = 0; k < 2; k++) {
			ret[0] = null;
			// pay returns true once the request is on its way, and exactly one connection is bound
			// at that point.
			assertTrue(msp.pay("{\"no_order\":\"7\",\"money_order\":\"10.00\",\"notify_url\":\"http://127.0.0.1:9/\"}", h, 1, act, false));
			assertEquals(1, shadowOf(act.getApplication()).getBoundServiceConnections().size());
			shadowOf(Looper.getMainLooper()).idle();
			// Polls up to 250 times at 20 ms, about five seconds, and stops as soon as a reply is
			// stored.
			for (int i = 0; i < 250 && ret[0] == null; i++) Thread.sleep(20);
			assertEquals("1006", new JSONObject(ret[0]).getString("ret_code"));
		}
	}
}
