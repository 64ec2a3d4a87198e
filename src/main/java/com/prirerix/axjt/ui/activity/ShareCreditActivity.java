/*
 * Shows the user's credit record either as a borrower (title tab 0) or as a lender (any other
 * tab), filtered by a period tab. onStart and every accepted tab change call getcredit, which
 * sends operator 0. onDataRecv then fills in the totals, the breakdown blocks and the list of
 * records. The share icon sends operator 10, and the returned shareId is placed in a share-page
 * URL that is passed to share2weixin. Both tab groups are read fresh when a request is built and
 * again when its response arrives.
 */
package com.prirerix.axjt.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.prirerix.axjt.R;
import com.prirerix.axjt.entity.IOU;
import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.base.BaseActivity;
import com.prirerix.axjt.ui.widgets.ViewAndDataSync;
import com.telvefen.http.URLBuilder;
import com.telvefen.os.view.ViewAction;
import com.telvefen.string.StringAction;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareCreditActivity extends BaseActivity {
	
	private ViewAndDataSync vads = new ViewAndDataSync();
	/**
	 * Base page for the shared link. userId, personstate and shareId are appended in onDataRecv.
	 */
	private String sShareUrl = "https://www.share-host.example/bgtb/views/share/readAuthentic.html";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_sharecredit);
		
		View view = getView();
		vads.setRootView(view);

		ll_title_tab = (RadioGroup)view.findViewById(R.id.ll_title_tab);
		ll_title_tab.setOnCheckedChangeListener(change_ll_title_tab);
		ll_tab = (RadioGroup)view.findViewById(R.id.ll_tab);
		ll_tab.setOnCheckedChangeListener(change_ll_tab);
		// ll_tab_line acts as the underline for ll_tab and is kept at the same index so that a
		// refused tab change can be reverted to it.
		ll_tab_line = (RadioGroup)findViewById(R.id.ll_tab_line);
		ViewAction.setRadioButton(ll_tab_line, 0);
		
		ViewAction.setViewClick(view, R.id.iv_title_1, finishView);
		ViewAction.setViewClick(view, R.id.iv_title_2, viewClicker);
		
		// These locally stored values are shown first and are replaced by the server's values when
		// the operator 0 response arrives.
		ViewAction.setTextView(view, R.id.tv_name, AppSaveData.getUserName());
		ViewAction.setTextView(view, R.id.tv_phone, AppSaveData.getPhone());
		ViewAction.setTextView(view, R.id.tv_idno, AppSaveData.getIdNo());
		
		// initView reads ll_title_tab, so it must run after that group is found.
		initView();

	}
	
	private RadioGroup ll_title_tab;
	private RadioGroup ll_tab;
	private RadioGroup ll_tab_line;
	
	private View.OnClickListener viewClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_title_2) {
				sharecredit();
			}
			else if(v.getId() == R.id.iv_title_1) {
				
			}
		}
	};
	
	// 正在显示的角色
	private int iShowRole = 0;
	private RadioGroup.OnCheckedChangeListener change_ll_title_tab = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// canClick throttles rapid taps; a change it refuses goes back to the role on show.
			if (occObj.canClick()) {
				// The group already reflects checkedId, so initView and getcredit read the new
				// role. iShowRole is updated afterwards to record which role to restore if a later
				// tap is refused.
				int personstate = ViewAction.getRadioButtonIndexById(group, checkedId);
				initView();
				getcredit();
				iShowRole = personstate;
			}
			else ViewAction.setRadioButton(group, iShowRole);
		}
	};
	
	private RadioGroup.OnCheckedChangeListener change_ll_tab = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (occObj.canClick()) {
				// The underline is moved first, then the record is reloaded for the new period.
				int index = ViewAction.getRadioGroupChecked(group);
				ViewAction.setRadioButton(ll_tab_line, index);
				getcredit();
			}
			// 点击过快时退回下划线所示的标签页
			else ViewAction.setRadioButton(group, ViewAction.getRadioGroupChecked(ll_tab_line));
		}
	};
	
	/**
	 * Resets the labels and shows zero values for the current role before any data arrives. The
	 * borrower view shows all four breakdown blocks. The lender view hides blocks 21, 22 and 32
	 * and relabels block 31.
	 */
	private void initView() {
		int tab = ViewAction.getRadioGroupChecked(ll_title_tab);
		if (tab == 0) {
			vads.set2Text(R.id.ll_wait, "0", "待还总额 (元)");
			vads.set2Text(R.id.ll_finish, "0", "已还总额 (元)");
			vads.set2Text(R.id.ll_debits, "0", "借条共计 (条)");
			vads.set2Text(R.id.ll_tab_expend_1, "失信纪录", "0次");
			vads.set2Text(R.id.ll_tab_expend_2, "待还借条", "0条");
			vads.set2Text(R.id.ll_tab_expend_3, "已还借条", "0条");
			vads.setText1(R.id.ll_tab_expend_4, "借条记录");
			
			vads.setVisibility(R.id.ll_tab_content_21, View.VISIBLE);
			vads.setVisibility(R.id.ll_tab_content_22, View.VISIBLE);
			vads.setVisibility(R.id.ll_tab_content_32, View.VISIBLE);
			vads.setText(R.id.ll_tab_content_21, R.id.tv_11, "未逾借款");
			vads.setText(R.id.ll_tab_content_21, R.id.tv_21, "未逾展期");
			vads.setText(R.id.ll_tab_content_22, R.id.tv_11, "已逾借款");
			vads.setText(R.id.ll_tab_content_22, R.id.tv_21, "已逾展期");
			vads.setText(R.id.ll_tab_content_31, R.id.tv_11, "未逾借款");
			vads.setText(R.id.ll_tab_content_31, R.id.tv_21, "未逾展期");
			vads.setText(R.id.ll_tab_content_32, R.id.tv_11, "已逾借款");
			vads.setText(R.id.ll_tab_content_32, R.id.tv_21, "已逾展期");
		}else {
			vads.set2Text(R.id.ll_wait, "0", "待收总额");
			vads.set2Text(R.id.ll_finish, "0", "已收总额 (元)");
			vads.set2Text(R.id.ll_debits, "0", "借条共计 (条)");
			vads.set2Text(R.id.ll_tab_expend_1, "被投诉记录", "0条");
			vads.set2Text(R.id.ll_tab_expend_2, "待收借条", "0条");
			vads.set2Text(R.id.ll_tab_expend_3, "撕毁借条", "0条");
			
			vads.setVisibility(R.id.ll_tab_content_21, View.GONE);
			vads.setVisibility(R.id.ll_tab_content_22, View.GONE);
			vads.setVisibility(R.id.ll_tab_content_32, View.GONE);
			vads.setText(R.id.ll_tab_content_31, R.id.tv_11, "借款");
			vads.setText(R.id.ll_tab_content_31, R.id.tv_21, "展期");
			
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		getcredit();
	}
	
	private void sharecredit(){
		URLBuilder urb = createUrlAndToken("/account/sharecredit");
		urb.add("personstate", ViewAction.getRadioGroupChecked(ll_title_tab));
		sendData(urb.toString(), 10);
	}
	
	/**
	 * The role chooses the endpoint. Period tab indexes 0, 1, 2 and 3 send days 0, 7, 15 and 30;
	 * any other index sends no days parameter. The reply comes back to onDataRecv as operator 0.
	 */
	private void getcredit() {
		URLBuilder urb = null;
		
		if(ViewAction.getRadioGroupChecked(ll_title_tab) == 0) {
			urb = createUrlAndToken("/account/getborrowcredit");
		}else {
			urb = createUrlAndToken("/account/getlendcredit");
		}
		
		int tabIndex = ViewAction.getRadioGroupChecked(ll_tab);
		if (tabIndex == 0) {
			urb.add("days", 0);
		}else if (tabIndex == 1) {
			urb.add("days", 7);
		}else if (tabIndex == 2) {
			urb.add("days", 15);
		}else if (tabIndex == 3) {
			urb.add("days", 30);
		}
		
		sendData(urb.toString(), 0);
	}
	
	private String fenToYuan(long fen) {
		// Amounts below 1000000 are passed on unchanged. Larger amounts are divided by 10000 with
		// truncation and given a "万" suffix, so 12345678 becomes FenToYuan(1234) + "万".
		if (fen < 1000000) {
			return StringAction.FenToYuan(fen);
		}else {
			return StringAction.FenToYuan(fen / 10000) + "万";
		}
	}
	
	/**
	 * Row 1 of a block takes the original-loan count and amount, and row 2 takes the extension's.
	 * A null object leaves that row's views as they were.
	 */
	private void setContentData(int viewId, JSONObject origIOUCredit, JSONObject extendIOUCredit) {
		if (origIOUCredit != null) {
			vads.setText(viewId, R.id.tv_12, origIOUCredit.optInt("count") + "条");
			vads.setText(viewId, R.id.tv_13, "(共计" + fenToYuan(origIOUCredit.optLong("amountMoney")) + "元)");
		}
		if (extendIOUCredit != null) {
			vads.setText(viewId, R.id.tv_22, extendIOUCredit.optInt("count") + "条");
			vads.setText(viewId, R.id.tv_23, "(共计" + fenToYuan(extendIOUCredit.optLong("amountMoney")) + "元)");
		}
	}
	
	private IOU iou = new IOU();
	
	@Override
	protected boolean onDataRecv(JSONObject dataJSon, int operator) {
		if (operator == 10) {
			// Operator 10 is the sharecredit reply; its shareId identifies the shared record in
			// the link.
			int shareId = getInt(dataJSon, "shareId");
			URLBuilder urb = new URLBuilder(sShareUrl);
			urb.add("userId", AppSaveData.getUserId());
			urb.add("personstate", ViewAction.getRadioGroupChecked(ll_title_tab));
			urb.add("shareId", shareId);
			share2weixin(0, "补个条吧-电子合同签署平台",  AppSaveData.getUserName() +  "向您分享TA在平台到信用记录，8分钟内可以点击查看", 
					urb.toString());
		}
		else if (operator == 0) {
			JSONObject userFX = dataJSon.optJSONObject("data");
			// When "data" is missing, nothing on screen changes.
			if (userFX != null) {
				
				vads.setText(R.id.tv_name, userFX.optString("nickname"));
				vads.setText(R.id.tv_phone, userFX.optString("phone"));
				vads.setText(R.id.tv_idno, userFX.optString("idno"));
				vads.setText1(R.id.ll_wait, fenToYuan(userFX.optLong("ongoingAmountMoney")));
				vads.setText1(R.id.ll_finish, fenToYuan(userFX.optLong("finishAmountMoney")));
				
				vads.setText1(R.id.ll_debits, userFX.optString("totalIOU"));
				
				vads.setText2(R.id.ll_tab_expend_1, userFX.optInt("discredit") + "次");
				
				// The role is read when the response arrives, not taken from the request.
				int tab = ViewAction.getRadioGroupChecked(ll_title_tab);
				//待还信息
				JSONObject ongoing = userFX.optJSONObject("ongoing");
				if (ongoing != null) {
					vads.setText2(R.id.ll_tab_expend_2, ongoing.optInt("total") + "条");
					// The unpaid breakdown blocks are filled only for the borrower role; initView
					// hides block 21 and block 22 for the lender role.
					if (tab == 0) {
						//待还未逾借款
						setContentData(R.id.ll_tab_content_21, ongoing.optJSONObject("orig"), ongoing.optJSONObject("extend"));
						//待还已逾借款
						setContentData(R.id.ll_tab_content_22, ongoing.optJSONObject("origOverdue"), ongoing.optJSONObject("extendOverdue"));
					}
				}
				//已还信息
				JSONObject finish = userFX.optJSONObject("finish");
				if (finish != null) {
					vads.setText2(R.id.ll_tab_expend_3, finish.optInt("total") + "条");
					//已还未逾借款
					setContentData(R.id.ll_tab_content_31, finish.optJSONObject("orig"), finish.optJSONObject("extend"));
					
					// Block 32 is hidden in the lender view, so it is filled only for the borrower
					// role.
					if (tab == 0) {
						//已还已逾借款
						setContentData(R.id.ll_tab_content_32, finish.optJSONObject("origOverdue"), finish.optJSONObject("extendOverdue"));
					}
				}
				
				LinearLayout viewList = (LinearLayout)findViewById(R.id.ll_list);
				// The list is emptied before refilling, so repeated responses do not stack
				// entries.
				viewList.removeAllViews();
				JSONArray list = userFX.optJSONArray("list");
				if (list != null) {
					LayoutInflater inflater = LayoutInflater.from(this);
					String asCustomer = "借款";
					// The verb in each entry follows the role: "借款" for borrower and "出借" for
					// lender.
					if (tab == 1) {
						asCustomer = "出借";
					}
					for (int i = 0; i < list.length(); i ++) {
						addItem(inflater, viewList, list.optJSONObject(i), asCustomer);
					}
				}

			}
		}
		
		return true;
	}
	
	/**
	 * The shared iou field is used only to format each entry. Its status, amount and start and end
	 * values are overwritten for every item before its text is read.
	 */
	private void addItem(LayoutInflater inflater, LinearLayout viewList, JSONObject itemJSon, String asCustomer) {
		ViewGroup itemView = (ViewGroup)inflater.inflate(R.layout.layout_sharecredit_item, null);
		
		iou.status = itemJSon.optInt("status");
		iou.amountMoney = itemJSon.optLong("amountMoney");
		iou.startTicket = itemJSon.optLong("startTicket");
		iou.endTicket = itemJSon.optLong("endTicket");

		ViewAction.setTextView(itemView, R.id.tv_1, iou.getStatus(0));
		ViewAction.setTextView(itemView, R.id.tv_2, iou.getStartDate() + "~" + iou.getEndDate());
		ViewAction.setTextView(itemView, R.id.tv_3, "向" + itemJSon.optString("nickname") + asCustomer + fenToYuan(itemJSon.optLong("amountMoney")) + "元");
		
		viewList.addView(itemView);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the view references held by vads once the activity is gone.
		vads.clear();
	}

}
