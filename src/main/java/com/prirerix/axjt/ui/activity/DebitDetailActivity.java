/*
 * Shows one loan note (IOU) loaded from the server and offers the current user the actions that
 * fit its status and their role in it. onCreate sets the fixed captions and calls getDebitDetail.
 * The code passed to sendData picks the branch in onDataRecv, and code 0 goes to fillIOUContent.
 * That method copies the JSON into the shared mainIOU, builds the history rows and calls
 * controlButtons to wire the action bar. Most actions first open a two-button dialog whose OK
 * button re-enters the same listener, which then calls operateIOU. A successful action reloads the
 * detail and sets the Refresh result. Payment goes from payIOU to MobileSecurePayer, which reports
 * back through mHandler, while the timer rh redraws the countdown between onResume and onPause.
 */
package com.prirerix.axjt.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.axjt.R;
import com.prirerix.axjt.entity.IOU;
import com.prirerix.axjt.global.ActivityAction;
import com.prirerix.axjt.global.AppConst;
import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.base.BaseActivity;
import com.prirerix.axjt.ui.pay.MobileSecurePayer;
import com.prirerix.axjt.ui.tools.LinearLayoutContain;
import com.telvefen.global.LogGlobal;
import com.telvefen.http.URLBuilder;
import com.telvefen.os.dialog.CustomDialog;
import com.telvefen.os.timer.RunnableHandler;
import com.telvefen.os.view.ViewAction;
import com.telvefen.reflex.ClassJson;
import com.telvefen.string.StringAction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 借条详情
 */
public class DebitDetailActivity extends BaseActivity {
	private static String[] lsUrl = { "payandconfirmlist", "ongoinglist", "finishlist", "overduelist" };

	/**
	 * Resolved in onCreate and zero until then; both colours are passed to setStatusView by the
	 * timer and by fillIOUContent.
	 */
	private int cRed = 0;
	private int cText = 0;
	/**
	 * Filled in place by ClassJson.toObject on each detail response, so listeners, dialogs and the
	 * timer read whatever was loaded last; before the first response it is an empty IOU.
	 */
	private IOU mainIOU = new IOU();
	/**
	 * 参加界面变化的布局
	 */
	private LinearLayout ll_change = null;

	/**
	 * Receives the payer's result string in msg.obj. Only a ret_code of "0000" reloads the note
	 * named by mainIOU.extId and marks the Refresh result; any other code or unparsable text
	 * leaves the screen unchanged.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strRet = (String) msg.obj;
			super.handleMessage(msg);
			LogGlobal.log("handleMessage:" + strRet);
			try {
				JSONObject obj = new JSONObject(strRet);
				if (StringAction.compareString(obj.optString("ret_code"), "0000") == 0) {
					getDebitDetail(mainIOU.extId);
					setResult(ActivityAction.Refresh);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * One dialog instance, reused for every history-row popup opened by toShowDetail.
	 */
	private CustomDialog dialog = new CustomDialog();
	// 查看详情
	private OnClickListener toShowDetail = new OnClickListener() {
		@SuppressLint("InflateParams")
		@Override
		public void onClick(View v) {
			// The tag checked below is the IOU that fillIOUContent set on each history row;
			// without one, the dialog still opens with the layout's default texts.
			ViewGroup vg = (ViewGroup) LayoutInflater.from(DebitDetailActivity.this).inflate(
					R.layout.dailog_iou_detail, null);
			Object obj = v.getTag();
			if (obj != null && (obj instanceof IOU)) {
				IOU iou = (IOU) obj;
				// Interest shown is current plus carried-over interest, plus overdue interest only
				// at status 3; e.g. 500 + 200 + 100 = 800 fen, passed to FenToYuan.
				long interest = iou.getInterest() + iou.lastInterest;
				if (iou.status == 3) {
					interest = interest + iou.getOverdueInterest();
				}

				TextView pdf = (TextView) vg.findViewById(R.id.tv_db_pdf);
				pdf.setOnClickListener(viewPdf);
				pdf.setTag(iou);
				// An original note always hides the interest breakdown, while an extension shows
				// it only when the total interest computed above is positive.
				if (iou.isOrigIOU()) {
					ViewAction.setTextView(vg, R.id.tv_title, "借款内容");
					LinearLayoutContain.setFirstText(vg, R.id.tt_endDate, "还款日期");
					LinearLayoutContain.setFirstText(vg, R.id.tt_startDate, "借款日期");
					LinearLayoutContain.setFirstText(vg, R.id.tt_amount, "借款金额");
					pdf.setText("《借款协议》");
					ViewAction.setVisibility(vg, R.id.tv_interest_detail, View.GONE);
				} else {
					ViewAction.setTextView(vg, R.id.tv_title, "展期内容");
					LinearLayoutContain.setFirstText(vg, R.id.tt_endDate, "展期至");
					LinearLayoutContain.setFirstText(vg, R.id.tt_startDate, "原还款日期");
					LinearLayoutContain.setFirstText(vg, R.id.tt_amount, "展期金额");
					pdf.setText("《借款展期协议》");

					if (interest > 0) {
						ViewAction.setTextView(vg, R.id.tv_interest_detail, iou.showInterestDetail());
					} else {
						ViewAction.setVisibility(vg, R.id.tv_interest_detail, View.GONE);
					}
				}

				LinearLayoutContain.setSecondText(vg, R.id.tt_endDate, iou.getEndDate());
				LinearLayoutContain.setSecondText(vg, R.id.tt_startDate, iou.getStartDate());
				LinearLayoutContain.setSecondText(vg, R.id.tt_amount, iou.getAmount());

				LinearLayoutContain.setFirstText(vg, R.id.tt_interest_rate, "年化利率");
				LinearLayoutContain.setSecondText(vg, R.id.tt_interest_rate, iou.getInterestRate());
				LinearLayoutContain.setFirstText(vg, R.id.tt_all_interest, "利息");
				LinearLayoutContain.setSecondText(vg, R.id.tt_all_interest, StringAction.FenToYuan(interest) + "元");
				LinearLayoutContain.setFirstText(vg, R.id.tt_createDate, "生成日期");
				LinearLayoutContain.setSecondText(vg, R.id.tt_createDate, iou.getCreateDate());
			}
			dialog.show(DebitDetailActivity.this, vg);
		}
	};

	private RunnableHandler rh = new RunnableHandler() {
		@Override
		public void doAction() {
			// Skips the redraw until a note with a positive amount is loaded, and once status
			// reaches 3 or more; mainIOU starts with no amount, so nothing is drawn before the
			// first response.
			if (mainIOU.amountMoney > 0 && mainIOU.status < 3) {
				mainIOU.setStatusView(ll_change, R.id.tv_left_time, R.id.iv_time, cText, cRed);
			}
		}
	};
	/**
	 * 撤销借条
	 */
	private OnClickListener toCancelIOU = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// One listener serves both the action-bar button and the dialog's OK button, told
			// apart by view id. The first click builds the dialog text from the label that
			// cancelIOU stored as the button's tag.
			if (v.getId() == R.id.bt_dialog_ok) {
				DebitDetailActivity.this.dismissDialog();
				// Uses the one-argument operateIOU, so success arrives as action 1 and reloads the
				// detail.
				operateIOU("canceliou");
			} else {
				String msg = (String) v.getTag();
				DebitDetailActivity.this.showTwoButtonDialog("提示" + msg, msg + "后，相关记录都一并消除，借条不会生效，是否确认"
						+ msg, toCancelIOU);
			}

		}
	};
	// 支付服务费
	private OnClickListener toPayIOU = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Unlike the other actions, payment starts without a confirmation dialog.
			payIOU();
		}
	};
	// 确认借条
	private OnClickListener toConfirmIOU = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same two-step pattern as cancelling: the first click shows the terms dialog, and its
			// OK button sends confirmiou.
			if (v.getId() == R.id.bt_dialog_ok) {
				DebitDetailActivity.this.dismissDialog();
				operateIOU("confirmiou");
			} else {
				DebitDetailActivity.this
						.showTwoButtonDialog(
								"提示",
								"该借条生成后作为电子凭证,具备法律效应，一旦创建不可修改，对方未确认前，可到详情页面撤回借条；\n对方确认后即刻生效，请确保借贷双方线下交易已完成。\n\n点击\"确定生成\"即表示你已知悉并授权「补个条吧」为你申请CA证书，并用于签署电子协议。",
								toConfirmIOU);
			}
		}
	};

	/**
	 * 展期借条
	 */
	private OnClickListener extendIOU = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DebitDetailActivity.this, ExtendIOUActivity.class);
			// ExtendIOUActivity returns Refresh on success, which onActivityResult turns into a
			// reload.
			intent.putExtra("iou", mainIOU);
			startActivityForResult(intent, 0);
		}
	};

	// 失信平台
	private OnClickListener toDiscreditIOU = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Submission cannot be undone, so the request is sent only from the dialog's OK
			// button.
			if (v.getId() == R.id.bt_dialog_ok) {
				DebitDetailActivity.this.dismissDialog();
				operateIOU("overdueiou");
			} else {
				DebitDetailActivity.this.showTwoButtonDialog("提示", "您确定要提交失信记录，一旦提交将无法撤销", toDiscreditIOU);
			}

		}
	};
	// 还款
	private OnClickListener toFinishIOU = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Sent from the OK button only; on success the note is reloaded through action 1.
			if (v.getId() == R.id.bt_dialog_ok) {
				DebitDetailActivity.this.dismissDialog();
				operateIOU("finishiou");
			} else {
				DebitDetailActivity.this.showTwoButtonDialog("提示", "点击确认还款后，借条将完结，借条失效，是否确认对方已还款",
						toFinishIOU);
			}

		}
	};

	/**
	 * Action 3 makes success show only a reminder toast, without reloading the note.
	 */
	private OnClickListener toNotifyFinishIOU = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.bt_dialog_ok) {
				DebitDetailActivity.this.dismissDialog();
				operateIOU("finishiou", 3);
			} else {
				DebitDetailActivity.this.showTwoButtonDialog("提示", "点击后，对方会收到提醒，请确保双方线下交易完成",
						toNotifyFinishIOU);
			}

		}
	};
	/**
	 * 查看PDF
	 */
	private OnClickListener viewPdf = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Continues only when occObj.canClick() returns true. The main page's agreement links
			// carry no tag and fall back to mainIOU, while the link in a history popup carries
			// that row's IOU.
			if (occObj.canClick()) {
				Object obj = v.getTag();
				IOU iou = null;
				if (obj != null) {
					iou = (IOU) obj;
				} else {
					iou = mainIOU;
				}
				// The second argument is true for either tv_db_pdf link and false for tv_sv_pdf.
				viewPdf(iou.iouId, v.getId() == R.id.tv_db_pdf, iou.isOrigIOU());

			}
		}
	};
	private OnClickListener showShareWXNotify = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (occObj.canClick()) {
				// The title button shares a link to the note; the voucher row instead depends on
				// mainIOU.voucher: -1 opens the request screen, 0 means a request is pending, and
				// any other value means it was emailed.
				if (v.getId() == R.id.tv_title_2) {
					share2weixin(0, "补个条吧-实名电子借条工具", shareContent(), csIOUDetailUrl + mainIOU.iouId);
				} else {
					if (mainIOU.voucher == -1) {
						Intent intent = new Intent(DebitDetailActivity.this, GetVoucherActivity.class);
						intent.putExtra("iouId", mainIOU.iouId);
						startActivityForResult(intent, 0);
					} else if (mainIOU.voucher == 0) {
						ViewAction.showToast(DebitDetailActivity.this, "您已经申请凭证，请耐心等待");
					} else {
						ViewAction.showToast(DebitDetailActivity.this, "您申请的凭证，已经发送到您的邮箱，请注意查收");
					}
				}

			}
		}
	};
	/**
	 * 借条详情网址
	 */
	private String csIOUDetailUrl = "https://www.loans.example/bgtb/views/order/order_details.html?iouId=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_debit_detail);
		setTitle("借条详情");

		View vg = getView();
		// On the main page the captions go into the second text and fillIOUContent later writes
		// the values into the first text, the reverse of the popup layout.
		LinearLayoutContain.setSecondText(vg, R.id.tt_amount, "展期金额(元)");
		LinearLayoutContain.setSecondText(vg, R.id.tt_rate, "年化利率");
		LinearLayoutContain.setSecondText(vg, R.id.tt_days, "借款时长(天)");
		LinearLayoutContain.setSecondText(vg, R.id.tt_all_interest, "本息共计(元)");

		ll_change = (LinearLayout) this.findViewById(R.id.ll_change);
		cRed = getResources().getColor(R.color.cRed);
		cText = getResources().getColor(R.color.cText);
		ViewAction.setViewClick(vg, R.id.tv_db_pdf, viewPdf);
		ViewAction.setViewClick(vg, R.id.tv_sv_pdf, viewPdf);

		ViewAction.setTextView(vg, R.id.tv_title_2, "通知TA");
		ViewAction.setViewClick(vg, R.id.tv_title_2, showShareWXNotify);
		ViewAction.setViewClick(vg, R.id.ll_voucher, showShareWXNotify);
		// The first load uses the id passed in by the caller; later reloads use mainIOU.extId.
		getDebitDetail(getIntent().getStringExtra("iouId"));
	}

	/**
	 * 借条详情
	 * 
	 * @param iouId
	 */
	private void getDebitDetail(String iouId) {
		URLBuilder builder = new URLBuilder(AppConst.sBaseUrl + "/debit/getiou");
		builder.add("userId", String.valueOf(AppSaveData.getUserId()));
		builder.add("token", AppSaveData.getToken());
		builder.add("iouId", iouId);
		// Action code 0 routes the response to fillIOUContent.
		sendData(builder.toString(), 0);
	}

	/**
	 * 数据填充
	 * 
	 * @param objRet
	 */
	private void fillIOUContent(JSONObject objRet) {
		JSONObject data = objRet.optJSONObject("data");
		// A response without a data object leaves the whole screen as it was.
		if (data != null) {
			/**
			 * 填充数据
			 */
			View vg = getView();

			ViewAction.setTextView(vg, R.id.tv_iouId, "编号: " + data.optString("iouId"));

			ClassJson.toObject(data, mainIOU);
			// When the lender is the from-user, fromName is shown first; otherwise the two names
			// swap places.
			if (mainIOU.lendUserId == mainIOU.fromUserId) {
				LinearLayoutContain.setFirstText(vg, R.id.tt_1, mainIOU.fromName);
				LinearLayoutContain.setSecondText(vg, R.id.tt_1, mainIOU.toName);
			} else {
				LinearLayoutContain.setFirstText(vg, R.id.tt_1, mainIOU.toName);
				LinearLayoutContain.setSecondText(vg, R.id.tt_1, mainIOU.fromName);
			}
			// Same interest rule as in the history popup. The total below adds the principal, e.g.
			// 100000 + 800 = 100800 fen.
			long interest = mainIOU.getInterest() + mainIOU.lastInterest;
			if (mainIOU.status == 3) {
				interest = interest + mainIOU.getOverdueInterest();
			}

			// The voucher row is only ever made visible here, never hidden again on a later
			// reload.
			if (mainIOU.isEffective()) {
				ViewAction.setVisibility(vg, R.id.ll_voucher, View.VISIBLE);
			}
			LinearLayoutContain.setFirstText(vg, R.id.tt_amount, StringAction.FenToYuan(mainIOU.amountMoney));
			LinearLayoutContain.setFirstText(vg, R.id.tt_rate, mainIOU.getInterestRate());
			LinearLayoutContain.setFirstText(vg, R.id.tt_days, String.valueOf(mainIOU.getDays()));
			LinearLayoutContain.setFirstText(vg, R.id.tt_all_interest,
					StringAction.FenToYuan(mainIOU.amountMoney + interest));

			if (interest > 0) {
				ViewAction.setTextView(vg, R.id.tv_interest_detail, mainIOU.showInterestDetail());
			} else {
				ViewAction.setVisibility(vg, R.id.tv_interest_detail, View.GONE);
			}

			if (mainIOU.isOrigIOU()) {
				ViewAction.setTextView(vg, R.id.tv_startDate, "借款日期:" + mainIOU.getStartDate());
				ViewAction.setTextView(vg, R.id.tv_endDate, "还款日期:" + mainIOU.getEndDate());
				ViewAction.setTextView(vg, R.id.tv_db_pdf, "《借款协议》");
			} else {
				ViewAction.setTextView(vg, R.id.tv_startDate, "原还款日:" + mainIOU.getStartDate());
				ViewAction.setTextView(vg, R.id.tv_endDate, "展期日期:" + mainIOU.getEndDate());
				ViewAction.setTextView(vg, R.id.tv_db_pdf, "《借款展期协议》");
			}
			ViewAction.setTextView(vg, R.id.tv_createDate, "生成日期:" + mainIOU.getCreateDate());
			ViewAction.setTextView(vg, R.id.tv_purpose, "借款用途：" + mainIOU.getPurpose());

			// Badge priority: a filed overdue ticket first, then finished (status 4), then
			// overdue; in every other case the image is cleared.
			if (mainIOU.isEffective()) {
				if (mainIOU.overdueTicket > 0) {
					ViewAction.setImageView(vg, R.id.iv_iou_status, R.drawable.ic_discredit_iou);
				} else if (mainIOU.status == 4) {
					ViewAction.setImageView(vg, R.id.iv_iou_status, R.drawable.ic_finish_iou);
				} else if (mainIOU.isOverdue()) {// 逾期
					ViewAction.setImageView(vg, R.id.iv_iou_status, R.drawable.ic_overdue_iou);
				} else {
					((ImageView) vg.findViewById(R.id.iv_iou_status)).setImageBitmap(null);
				}
			} else {
				((ImageView) vg.findViewById(R.id.iv_iou_status)).setImageBitmap(null);
			}

			ViewAction.setTextView(vg, R.id.tv_waiting, mainIOU.getStatus(AppSaveData.getUserId()));
			// Draws the countdown once now; after that, the timer rh keeps it current.
			mainIOU.setStatusView(ll_change, R.id.tv_left_time, R.id.iv_time, cText, cRed);

			LinearLayout ll_history = (LinearLayout) vg.findViewById(R.id.ll_history);
			JSONArray lsData = data.optJSONArray("list");// 借款历史
			if (lsData != null && lsData.length() > 0) {
				ll_history.setVisibility(View.VISIBLE);
				LinearLayout tt_title = (LinearLayout) vg.findViewById(R.id.tt_title);
				ViewAction.setTextView(tt_title, R.id.tv_1, "本金(元)");
				ViewAction.setTextView(tt_title, R.id.tv_2, "协议到期日");
				ViewAction.setTextView(tt_title, R.id.tv_3, "状态");
				ViewAction.setTextView(tt_title, R.id.tv_4, "详情");

				ViewGroup tt = null;
				LayoutInflater inflate = LayoutInflater.from(this);
				LinearLayout ll_list = ((LinearLayout) vg.findViewById(R.id.ll_list));
				// Clearing first keeps a reload from adding a second copy of every row.
				ll_list.removeAllViews();
				int len = lsData.length();
				for (int i = 0; i < len; i++) {
					IOU iou = new IOU();
					JSONObject obj = lsData.optJSONObject(i);
					ClassJson.toObject(obj, iou);

					// All rows but the last use the start layout; e.g. with three entries, rows 0
					// and 1 use it and row 2 uses the end layout.
					if (i != len - 1) {
						tt = (ViewGroup) inflate.inflate(R.layout.layout_4text_start, null);
					} else {
						tt = (ViewGroup) inflate.inflate(R.layout.layout_4text_end, null);
					}
					tt.setTag(iou);
					ViewAction.setTextView(tt, R.id.tv_1, StringAction.FenToYuan(iou.amountMoney));
					ViewAction.setTextView(tt, R.id.tv_2, iou.getEndDate());
					// Passes 0 rather than the current user id, so each row's status text is
					// computed without a viewer.
					ViewAction.setTextView(tt, R.id.tv_3, iou.getStatus(0));
					ViewAction.setTextView(tt, R.id.tv_4, "查看");
					tt.setOnClickListener(toShowDetail);
					ll_list.addView(tt);
				}

			}

			/**
			 * 控制按钮组
			 */
			controlButtons();

		}
	}

	@Override
	protected boolean onDataRecv(JSONObject objRet, int nAction) {
		// Codes: 0 is the detail response, 1 is any operateIOU action, 2 is the payment order, 3
		// is the repayment reminder. Every branch returns true.
		if (nAction == 0) {
			fillIOUContent(objRet);
		} else if (nAction == 1) {
			getDebitDetail(mainIOU.extId);
			setResult(ActivityAction.Refresh);
		} else if (nAction == 2) {
			JSONObject data = objRet.optJSONObject("data");
			MobileSecurePayer msp = new MobileSecurePayer();
			// Hands the order JSON to the payer with request code 1; its result arrives in
			// mHandler.
			msp.pay(data.toString(), mHandler, 1, DebitDetailActivity.this, false);
		} else if (nAction == 3) {
			ViewAction.showToast(DebitDetailActivity.this, "已通知出借人已还款");
		}
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The timer is set up and its start tick reset on every onStart; it begins running only in
		// onResume.
		rh.init(AppConst.ciPerSecond);
		rh.resetStartTicket();
	}

	@Override
	public void onPause() {
		// Stops the countdown while the screen is not in the foreground.
		rh.removeRunnable();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen (extension or voucher request) that returns Refresh triggers a reload,
		// and Refresh is passed on to this screen's own caller.
		if (resultCode == ActivityAction.Refresh) {
			getDebitDetail(mainIOU.extId);
			setResult(ActivityAction.Refresh);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onStart has initialised rh.
		rh.startRunnable();
	}

	// 显示按钮
	private void showButton(LinearLayout ll_buttons, int bt) {

		// bt_3 is paired with the v_empty spacer; showButton and hideButton3 always toggle both,
		// so the bar spacing stays consistent.
		if (bt != R.id.bt_3) {
			ViewAction.setVisibility(ll_buttons, bt, View.VISIBLE);
		} else {
			ViewAction.setVisibility(ll_buttons, R.id.bt_3, View.VISIBLE);
			ViewAction.setVisibility(ll_buttons, R.id.v_empty, View.VISIBLE);
		}
	}

	// 隐藏按钮
	private void hideButton3(LinearLayout ll_buttons) {
		ViewAction.setVisibility(ll_buttons, R.id.bt_3, View.GONE);
		ViewAction.setVisibility(ll_buttons, R.id.v_empty, View.GONE);
	}

	// 撤回借条
	private void cancelIOU(LinearLayout ll_buttons, int bt) {
		showButton(ll_buttons, bt);
		Button bt_cancel = (Button) ll_buttons.findViewById(bt);
		String msg = "";
		// The creator withdraws, while the other party rejects, and the wording also depends on
		// original versus extension; e.g. the creator of an extension sees "撤回展期".
		if (mainIOU.fromUserId == AppSaveData.getUserId()) {
			if (mainIOU.isOrigIOU()) {
				msg = "撤回借条";
			} else {
				msg = "撤回展期";
			}
		} else {
			if (mainIOU.isOrigIOU()) {
				msg = "驳回借条";
			} else {
				msg = "驳回展期";
			}
		}
		// The tag carries the label into the dialog text built by toCancelIOU.
		bt_cancel.setTag(msg);
		bt_cancel.setText(msg);
		bt_cancel.setOnClickListener(toCancelIOU);
	}

	// 去支付
	private void payButton(LinearLayout ll_buttons, int bt) {
		showButton(ll_buttons, bt);
		if (mainIOU.isOrigIOU() && mainIOU.payType != 1) {
		}
		// The text and the listener are set here every time, whichever side is paying.
		ViewAction.setTextView(ll_buttons, bt, "支付服务费、确认借条");
		Button bt_to_pay = (Button) ll_buttons.findViewById(bt);
		bt_to_pay.setOnClickListener(toPayIOU);
	}

	// 确认借条
	private void confirmButton(LinearLayout ll_buttons, int bt) {
		showButton(ll_buttons, bt);
		ViewAction.setTextView(ll_buttons, bt, "确认借条");
		Button bt_to_confirm = (Button) ll_buttons.findViewById(bt);
		bt_to_confirm.setOnClickListener(toConfirmIOU);
	}

	// 展期
	private void extendIOUButton(LinearLayout ll_buttons, int bt) {
		showButton(ll_buttons, bt);
		ViewAction.setTextView(ll_buttons, bt, "展期");
		Button bt_to_extend = (Button) ll_buttons.findViewById(bt);
		bt_to_extend.setOnClickListener(extendIOU);
	}

	// 已还款
	private void finishButton(LinearLayout ll_buttons, int bt, boolean canFinish) {
		showButton(ll_buttons, bt);
		Button bt_to_finish = (Button) ll_buttons.findViewById(bt);
		// True gives the direct finish action; false only sends a reminder to the other party,
		// through action 3.
		if (canFinish) {
			ViewAction.setTextView(ll_buttons, bt, "已还款撕毁借条");
			bt_to_finish.setOnClickListener(toFinishIOU);
		} else {
			ViewAction.setTextView(ll_buttons, bt, "已还款提醒撕毁");
			bt_to_finish.setOnClickListener(toNotifyFinishIOU);
		}

	}

	// 失信
	private void discreditButton(LinearLayout ll_buttons, int bt) {
		showButton(ll_buttons, bt);
		ViewAction.setTextView(ll_buttons, bt, "逾期上平台失信");
		Button bt_to_discredit = (Button) ll_buttons.findViewById(bt);
		bt_to_discredit.setOnClickListener(toDiscreditIOU);
	}

	/**
	 * 按钮控制
	 */
	private void controlButtons() {

		// Chooses buttons by mainIOU.status and the user's role. Statuses 0, 1 and 2 put
		// withdraw/reject on bt_1, and then pay or confirm on bt_2 for the allowed side. Status 3
		// gives repayment and extension actions, status 5 only extension, and any other status
		// hides the bar.
		int id = AppSaveData.getUserId();// 本人

		LinearLayout ll_buttons = (LinearLayout) this.findViewById(R.id.ll_buttons);
		// The bar is made visible first, so a reload after a GONE state shows it again.
		ll_buttons.setVisibility(View.VISIBLE);

		if (mainIOU.status == 0) {
			hideButton3(ll_buttons);
			cancelIOU(ll_buttons, R.id.bt_1);
			// 支付服务费和确认借条
			if (mainIOU.fromUserId == id) {
				payButton(ll_buttons, R.id.bt_2);
			} else {
				ViewAction.setVisibility(ll_buttons, R.id.bt_2, View.GONE);
			}
		}
		else if (mainIOU.status == 1) {
			hideButton3(ll_buttons);
			cancelIOU(ll_buttons, R.id.bt_1);
			if (mainIOU.fromUserId == id) {
				ViewAction.setVisibility(ll_buttons, R.id.bt_2, View.GONE);
			} else {
				// 支付服务费和确认借条
				payButton(ll_buttons, R.id.bt_2);
			}
		}
		else if (mainIOU.status == 2) {
			hideButton3(ll_buttons);
			cancelIOU(ll_buttons, R.id.bt_1);
			if (mainIOU.fromUserId == id) {
				ViewAction.setVisibility(ll_buttons, R.id.bt_2, View.GONE);
			} else {
				// 确认借条
				confirmButton(ll_buttons, R.id.bt_2);
			}
		}

		else if (mainIOU.status == 3) {
			// The borrower only gets the reminder form of the finish button, plus extension while
			// isCanExtend() holds.
			if (mainIOU.borrowUserId == id) {
				// 用户是借款人
				if (mainIOU.isCanExtend()) {// 未展期
					// 去展期
					finishButton(ll_buttons, R.id.bt_1, false);
					extendIOUButton(ll_buttons, R.id.bt_2);
				} else {// 已展期
					ViewAction.setVisibility(ll_buttons, R.id.bt_1, View.GONE);
					finishButton(ll_buttons, R.id.bt_2, false);
				}
				hideButton3(ll_buttons);
			} else {

				// 已还款完结借条
				finishButton(ll_buttons, R.id.bt_1, true);
				if (mainIOU.isOverdue()) {// 逾期
					// 已还款完结借条
					finishButton(ll_buttons, R.id.bt_1, true);
					if (mainIOU.overdueTicket == 0) {
						// 好心展期
						extendIOUButton(ll_buttons, R.id.bt_2);
						// 逾期上平台失信
						discreditButton(ll_buttons, R.id.bt_3);
					} else {
						// 好心展期
						extendIOUButton(ll_buttons, R.id.bt_2);
						hideButton3(ll_buttons);
					}
				} else if (mainIOU.isCanExtend()) {// 未展期
					// 已还款完结借条
					finishButton(ll_buttons, R.id.bt_1, true);
					extendIOUButton(ll_buttons, R.id.bt_2);

					hideButton3(ll_buttons);

				} else {// 已展期

					// 已还款完结借条
					ViewAction.setVisibility(ll_buttons, R.id.bt_1, View.GONE);
					finishButton(ll_buttons, R.id.bt_2, true);
					hideButton3(ll_buttons);
				}

			}

		} else if (mainIOU.status == 5) {
			// 去展期
			ViewAction.setVisibility(ll_buttons, R.id.bt_1, View.GONE);
			extendIOUButton(ll_buttons, R.id.bt_2);
			hideButton3(ll_buttons);
		} else {
			ll_buttons.setVisibility(View.GONE);
		}
	}

	/**
	 * 借条操作
	 * 
	 * @param strAction
	 * @param nAction
	 */
	private void operateIOU(String strAction, int nAction) {
		// The endpoint is "/debit/" plus the action name, e.g. "/debit/finishiou"; the note id
		// always comes from mainIOU.
		URLBuilder builder = new URLBuilder(AppConst.sBaseUrl + "/debit/" + strAction);
		builder.add("userId", String.valueOf(AppSaveData.getUserId()));
		builder.add("token", AppSaveData.getToken());
		builder.add("iouId", mainIOU.iouId);
		sendData(builder.toString(), nAction);
	}

	/**
	 * 借条操作
	 * 
	 * @param strAction
	 */
	private void operateIOU(String strAction) {
		// Defaults to action 1, so success reloads the note and marks Refresh.
		this.operateIOU(strAction, 1);
	}

	/**
	 * 支付服务费
	 */
	private void payIOU() {
		URLBuilder builder = new URLBuilder(AppConst.sBaseUrl + "/lianlian/payjson");
		builder.add("userId", String.valueOf(AppSaveData.getUserId()));
		builder.add("token", AppSaveData.getToken());
		builder.add("iouId", mainIOU.iouId);
		// Action code 2 routes the returned order to MobileSecurePayer in onDataRecv.
		builder.add("channel", 3);
		sendData(builder.toString(), 2);
	}

	private String shareContent() {
		int userId = AppSaveData.getUserId();
		StringBuilder sb = new StringBuilder();
		sb.append("点击查看您与");
		// The role word and the name are chosen by separate checks; e.g. a viewer who is neither
		// borrower nor creator gets "出借人" followed by toName.
		if (mainIOU.borrowUserId == userId) {
			sb.append("借款人");
		} else {
			sb.append("出借人");
		}
		if (mainIOU.fromUserId == userId) {
			sb.append(mainIOU.fromName);
		} else {
			sb.append(mainIOU.toName);
		}
		sb.append("的借条详情");
		return sb.toString();
	}

}
