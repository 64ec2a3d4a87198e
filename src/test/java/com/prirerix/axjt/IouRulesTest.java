package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;

import com.prirerix.axjt.entity.IOU;

import org.junit.Test;

import java.util.Arrays;

/** The rules under jobs 5-8: interest, overdue penalty, day counting, status labels, buttons per status and role. */
public class IouRulesTest extends IouJobBase {
	@Test public void interestPenaltyAndDays() {
		// start, end (days from today), rate %, principal fen: interest, penalty, days left, overdue, can extend
		long[][] rows = {
				{0, 30, 10, 100000, 820, 0, 30, 0, 0},      // 821.9 fen rounds to the jiao below
				{0, 30, 10, 100600, 830, 0, 30, 0, 0},      // 826.8 rounds up
				{-7, 0, 24, 100000, 460, 0, 0, 0, 1},       // due today is not overdue
				{0, 6, 0, 100000, 0, 0, 6, 0, 1},           // under 7 days left: can extend
				{0, 7, 12, 0, 0, 0, 7, 0, 0},
				{-3, -1, 12, 50000, 30, 30, -1, 1, 1},      // penalty 24% a year per overdue day
				{-40, -10, 12, 100000, 990, 660, -10, 1, 1}};
		for (long[] r : rows) {
			IOU i = new IOU();
			i.startTicket = today() + r[0] * DAY;
			i.endTicket = today() + r[1] * DAY;
			i.interestRate = (int) r[2];
			i.amountMoney = r[3];
			String s = Arrays.toString(r);
			assertEquals(s, r[1] - r[0], i.getDays());
			assertEquals(s, r[4], i.getInterest());
			assertEquals(s, r[5], i.getOverdueInterest());
			assertEquals(s, r[6], i.getLeftDays());
			assertEquals(s, r[7] == 1, i.isOverdue());
			assertEquals(s, r[8] == 1, i.isCanExtend());
		}
	}

	@Test public void statusLabelsPerRole() {
		// status, viewer (1 from-user, 2 to-user), label
		Object[][] rows = {{0, 1, "待我支付"}, {0, 2, "待TA支付"}, {1, 2, "待我支付"}, {1, 1, "待TA支付"}, {2, 1, "待TA确认"},
				{2, 2, "待我确认"}, {3, 1, "进行中"}, {4, 2, "已完结"}, {5, 1, "已逾期"}, {6, 2, "已生效"}, {7, 1, ""},
				{9, 1, "已取消"}, {10, 2, "已取消"}};
		IOU i = new IOU();
		i.fromUserId = 1;
		i.toUserId = 2;
		for (Object[] r : rows) {
			i.status = (Integer) r[0];
			assertEquals(Arrays.toString(r), r[2], i.getStatus((Integer) r[1]));
		}
	}

	@Test public void detailButtonsPerStatusAndRole() throws Exception {
		String[] a = user("13920000041", "冯一"), b = user("13920000042", "陈二"); // a borrows from b
		String s0 = iou(a, b, -30, 60, 0), s1 = iou(a, b, -30, 60, 2), s2 = iou(a, b, -30, 60, 0), s3 = live(a, b, -30, 3);
		pay(a, s2);
		// IOU, viewer, bt_1|bt_2|bt_3 (the job tests take the other cases)
		Object[][] rows = {{s0, b, "驳回借条|-|-"}, {s1, a, "撤回借条|-|-"}, {s1, b, "驳回借条|支付服务费、确认借条|-"},
				{s2, a, "撤回借条|-|-"}, {s3, b, "已还款撕毁借条|展期|-"}};
		for (Object[] r : rows) {
			use((String[]) r[1]);
			assertEquals(r[2], buttons(detail((String) r[0])));
		}
	}
}
