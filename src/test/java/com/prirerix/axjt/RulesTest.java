/*
 * Checks that getDateTicket encodes a date as that day's midnight in UTC whatever the default time
 * zone, and that the start date reads back from it. It also checks that ClassJson fills an IOU
 * from JSON by field name, converting types and falling back to defaults.
 */
package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.prirerix.axjt.common.commonTools;
import com.prirerix.axjt.entity.IOU;
import com.telvefen.reflex.ClassJson;

import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;

/** The date encoding the app sends and the JSON-to-IOU mapping. */
public class RulesTest extends AppTestBase {
	@Test public void dateTicketIsTheDayAtMidnightUtc() {
		TimeZone tz = TimeZone.getDefault();
		try {
			for (String s : new String[] {"Asia/Shanghai", "UTC", "America/New_York"}) {
				TimeZone.setDefault(TimeZone.getTimeZone(s));
				// 1704067200 = 19723 days × 86400, which is 2024-01-01 at 00:00 UTC. The same
				// value is expected in all three zones.
				assertEquals(s, 1704067200L, commonTools.getDateTicket("2024-01-01", "yyyy-MM-dd"));
			}
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			// The time of day is dropped: 23:59 in Shanghai still gives 1709164800, which is 59
			// days after the first value.
			long l = commonTools.getDateTicket("2024-02-29 23:59", "yyyy-MM-dd HH:mm");
			assertEquals(1709164800L, l);
			IOU iou = new IOU();
			iou.startTicket = l;
			assertEquals("2024-02-29", iou.getStartDate());
		} finally {
			// Restores the default zone so that later tests run in the zone they started with.
			TimeZone.setDefault(tz);
		}
	}

	@Test public void jsonFillsEveryIouFieldByNameWithDefaults() throws Exception {
		JSONObject o = new JSONObject("{\"iouId\":123,\"amountMoney\":\"150000\",\"interestRate\":12.9,"
				+ "\"status\":\"x\",\"toName\":null,\"fromName\":\"王一\",\"other\":1}");
		IOU iou = new IOU();
		ClassJson.toObject(o, iou);
		assertEquals("123", iou.iouId);
		// The string "150000" is parsed, 12.9 is cut to 12, and the unparseable "x" leaves 0. JSON
		// null arrives as the text "null", absent fields keep their defaults, and the unknown
		// "other" key is ignored.
		assertEquals(150000L, iou.amountMoney);
		assertEquals(12, iou.interestRate);
		assertEquals(0, iou.status);
		assertEquals("王一", iou.fromName);
		assertEquals("null", iou.toName);
		assertEquals("", iou.extId);
		assertEquals(0, iou.voucher);
		assertEquals(0L, iou.endTicket);
		assertFalse(iou.isOrigIOU()); // no extId: shown as an extension
	}
}
