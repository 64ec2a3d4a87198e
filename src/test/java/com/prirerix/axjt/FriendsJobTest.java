/*
 * Seeds three users on the stub server, makes two IOUs from the first user and has the fee paid on
 * only one of them, then opens the friends screen as the first user. It checks that only the
 * counterpart of the paid IOU is listed, and that the title's help icon shows the expected dialog.
 */
package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirerix.axjt.ui.activity.FriendsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: friends are the people who share a confirmed IOU with the user. */
public class FriendsJobTest extends IouJobBase {
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test public void listsOnlyPeopleWithAConfirmedIou() throws Exception {
		String[] a = use(user("13930000012", "林十二")), g = user("13930000013", "高十三");
		// g pays the fee on its IOU. The IOU to the third user stays unpaid, so only g should
		// appear.
		pay(g, iou(a, g, serverDay(0), serverDay(30), 100000, 10, 2, false));
		iou(a, user("13930000014", "何十四"), serverDay(0), serverDay(30), 100000, 10, 2, false);

		FriendsActivity act = Robolectric.setupActivity(FriendsActivity.class);
		final ListView lv = (ListView) act.findViewById(R.id.lv_1);
		// The list fills only after the server replies, so the count is read only once a first row
		// exists.
		waitFor(() -> lv.getChildCount() > 0);
		assertEquals(1, lv.getCount());
		assertEquals("高十三", text(lv.getChildAt(0), R.id.tv_1));
		assertEquals("13930000013", text(lv.getChildAt(0), R.id.tv_2));

		act.findViewById(R.id.iv_title_2).performClick();
		assertEquals("双方补上借条后，会自动成为好友哟~", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_message));
	}
}
