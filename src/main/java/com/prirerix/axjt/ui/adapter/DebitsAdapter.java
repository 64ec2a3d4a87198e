/*
 * Renders each IOU as a row with the amount, the other party, two dates and a status, seen from
 * the signed-in user's side. Original IOUs and extensions differ in the amount's colour and in the
 * date labels.
 */
package com.prirerix.axjt.ui.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.axjt.R;
import com.prirerix.axjt.entity.IOU;
import com.prirerix.axjt.global.AppSaveData;
import com.telvefen.os.adapter.ObjectBaseAdapter;
import com.telvefen.os.view.ViewAction;

/**
 * 借条列表: the rows of layout_debit_item, filled like HomeFragment's layout_debit_home_item.
 * tv_3 holds the status countdown, refreshed by notifyDataSetChanged.
 */
public class DebitsAdapter extends ObjectBaseAdapter<IOU> {
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_debit_item, null);
		}
		Resources res = parent.getResources();
		IOU iou = getItem(position);
		int userId = AppSaveData.getUserId();
		ViewAction.setTextView(convertView, R.id.tv_11, iou.getAmount());
		// The other party: when the user is the from side the to name is shown, otherwise the from
		// name.
		String sName = iou.fromUserId == userId ? iou.toName : iou.fromName;
		// If the user is the borrower, the other party is labelled lender (出借人); otherwise it is
		// labelled borrower (借款人).
		ViewAction.setTextView(convertView, R.id.tv_12, (iou.borrowUserId == userId ? "出借人:" : "借款人:") + sName);
		// Both branches set the colour and both date texts, so a recycled row keeps nothing from
		// the IOU it showed before.
		if (iou.isOrigIOU()) {
			ViewAction.setTextViewColor(convertView, R.id.tv_11, res.getColor(R.color.cOrange));
			ViewAction.setTextView(convertView, R.id.tv_21, "借款日期:" + iou.getStartDate());
			ViewAction.setTextView(convertView, R.id.tv_22, "还款日期:" + iou.getEndDate());
		} else {
			ViewAction.setTextViewColor(convertView, R.id.tv_11, res.getColor(R.color.cBlue));
			ViewAction.setTextView(convertView, R.id.tv_21, "原还款日:" + iou.getStartDate());
			ViewAction.setTextView(convertView, R.id.tv_22, "展期日期:" + iou.getEndDate());
		}
		// setStatusView hides the whole row for statuses it has no text for
		convertView.setVisibility(View.VISIBLE);
		// The row is made visible just above because a recycled row may have been hidden for an
		// earlier item; the status goes into tv_3 and iv_time, using the cText and cRed colours.
		iou.setStatusView(convertView, R.id.tv_3, R.id.iv_time, res.getColor(R.color.cText), res.getColor(R.color.cRed));
		return convertView;
	}
}
