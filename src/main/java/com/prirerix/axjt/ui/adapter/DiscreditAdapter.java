/*
 * Renders each IOU as four lines: the borrower's name, the amount, the due date and the days
 * overdue.
 */
package com.prirerix.axjt.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.axjt.R;
import com.prirerix.axjt.entity.IOU;
import com.telvefen.os.adapter.ObjectBaseAdapter;
import com.telvefen.os.view.ViewAction;

/**
 * 失信记录: the borrower's IOUs reported to the discredit platform
 */
public class DiscreditAdapter extends ObjectBaseAdapter<IOU> {
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_4text_discredit, null);
		}
		IOU iou = getItem(position);
		// The borrower is whichever side borrowUserId matches: fromName when it equals fromUserId,
		// otherwise toName.
		ViewAction.setTextView(convertView, R.id.tv_1, iou.borrowUserId == iou.fromUserId ? iou.fromName : iou.toName);
		ViewAction.setTextView(convertView, R.id.tv_2, "借款金额:" + iou.getAmount());
		ViewAction.setTextView(convertView, R.id.tv_3, "还款日期:" + iou.getEndDate());
		// The days left are negated for display, so a value of -3 shows as 已逾期3天.
		ViewAction.setTextView(convertView, R.id.tv_4, "已逾期" + (-iou.getLeftDays()) + "天");
		return convertView;
	}
}
