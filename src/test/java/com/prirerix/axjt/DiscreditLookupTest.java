/*
 * Checks the discredit-lookup form. With only a name it must toast for the phone number and start
 * nothing; with both fields filled it must start DiscreditsActivity with the name and phone as
 * extras. No server is needed, so it uses the plain Robolectric runner rather than AppTestBase.
 */
package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.prirerix.axjt.ui.activity.DiscreditsActivity;
import com.prirerix.axjt.ui.activity.UserCreditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 15: Mine's "失信查询" form hands name and phone to DiscreditsActivity. */
@RunWith(RobolectricTestRunner.class)
public class DiscreditLookupTest {
	/**
	 * Each form row holds its own et_1 edit box, so the row id picks the field.
	 */
	private static void type(UserCreditActivity act, int row, String s) {
		((EditText) act.findViewById(row).findViewById(R.id.et_1)).setText(s);
	}

	@Test public void formChecksFieldsThenOpensDiscredits() throws Exception {
		UserCreditActivity act = Robolectric.setupActivity(UserCreditActivity.class);
		type(act, R.id.ll_1, "张三");
		act.findViewById(R.id.bt_1).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());

		Thread.sleep(150); // OneClickController drops a second tap within 100 ms
		type(act, R.id.ll_2, "13800000001");
		act.findViewById(R.id.bt_1).performClick();
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(DiscreditsActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("张三", it.getStringExtra("name"));
		assertEquals("13800000001", it.getStringExtra("phone"));
	}
}
