/*
 * Builds the screen for drafting a loan note (IOU) between the user and a counterparty, then sends
 * it to the server. onCreate fills the picker lists, binds the labelled rows through vads and
 * routes most taps to one click listener. The picker and text callbacks write into newIou and call
 * setIOUMoneyAndInterest, which shows interest only once the amount, both dates and the rate are
 * all set. Submitting takes three steps: checkData must pass, then a two-button dialog is
 * confirmed, then createiou posts. Server replies come to onDataRecv by request id: 0 for the
 * friend list, 1 for the created note.
 */
package com.prirerix.axjt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.prirerix.axjt.R;
import com.prirerix.axjt.common.SelectArrayList;
import com.prirerix.axjt.common.commonTools;
import com.prirerix.axjt.entity.IOU;
import com.prirerix.axjt.global.ActivityType;
import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.base.BaseActivity;
import com.prirerix.axjt.ui.widgets.DateDialog;
import com.prirerix.axjt.ui.widgets.List2TextDialog;
import com.prirerix.axjt.ui.widgets.SpinnerDialog;
import com.prirerix.axjt.ui.widgets.ViewAndDataSync;
import com.telvefen.common.String2Struct;
import com.telvefen.http.URLBuilder;
import com.telvefen.os.view.ViewAction;
import com.telvefen.string.StringAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewIOUActivity extends BaseActivity
{
	/**
	 * Both date pickers open on this instant, taken when the activity is built and never updated.
	 */
	private Date curDate = new Date();
	/**
	 * Maps view ids to labelled rows; nearly all reading and writing of field text goes through
	 * it.
	 */
	private ViewAndDataSync vads = new ViewAndDataSync();

	/**
	 * Collects the values sent by createiou. amountMoney is in fen, and the rate and dates are
	 * filled in by the pickers.
	 */
	private IOU newIou = new IOU();
	/**
	 * Index of the checked radio button, or -1 while none is chosen; checkData refuses to submit
	 * while it is negative.
	 */
	private int isLend = -1;

	// 出借人，借款人切换时交换两个姓名栏的标签
	private android.widget.RadioGroup.OnCheckedChangeListener lsn_change = new android.widget.RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// When the click throttle rejects this change, the group is put back to match isLend,
			// so the stored index and the checked button never disagree.
			if (!occObj.canClick())
			{
				// 点击过快时退回原来的选择, 使选中的按钮与isLend一致
				if (checkedId != -1)
				{
					if (isLend < 0) group.clearCheck();
					else ViewAction.setRadioButton(group, isLend);
				}
				return;
			}

			// Index 0 labels the user's own row as borrower and the counterparty row as lender;
			// any other index swaps the two labels.
			isLend = ViewAction.getRadioButtonIndexById(group, checkedId);
			if (isLend == 0)
			{
				vads.setText1(R.id.tt_from_name, "借款人");
				vads.setText1(R.id.te_to_name, "出借人");
			} else
			{
				vads.setText1(R.id.tt_from_name, "出借人");
				vads.setText1(R.id.te_to_name, "借款人");
			}
		}
	};

	private SelectArrayList<String> lsInterest = new SelectArrayList<>();
	private SelectArrayList<String> lsPayType = new SelectArrayList<>();
	private SelectArrayList<String> lsPurpose = new SelectArrayList<>();
	private ArrayList<String2Struct> lsFriends = new ArrayList<>();
	/**
	 * Starts true so the first friends tap fetches from the server; onDataRecv clears it.
	 */
	private boolean bGetFriends = true;

	private View.OnClickListener oclsner = new View.OnClickListener()
	{

		@Override
		public void onClick(View view)
		{

			if (!occObj.canClick())
				return;

			// Hides the keyboard before any dialog opens over the form.
			hideInput();

			int vid = view.getId();
			if (vid == R.id.ts_startdate)
			{
				DateDialog dd = new DateDialog(NewIOUActivity.this, curDate);
				dd.setOnDatePickListener(odplStart);
				dd.show();
			} else if (vid == R.id.ts_enddate)
			{
				DateDialog dd = new DateDialog(NewIOUActivity.this, curDate);
				dd.setOnDatePickListener(odplEnd);
				dd.show();
			} else if (vid == R.id.ts_interest_rate)
			{
				SpinnerDialog pd = new SpinnerDialog(NewIOUActivity.this, "请选择利率", lsInterest);
				pd.setOnSpinnerPickListener(olpSpinner);
				pd.show();
			} else if (vid == R.id.ts_purpose)
			{
				SpinnerDialog pd = new SpinnerDialog(NewIOUActivity.this, "借款用途", lsPurpose);
				pd.setOnSpinnerPickListener(olpPurpose);
				pd.show();
			} else if (vid == R.id.ts_paytype)
			{
				SpinnerDialog pd = new SpinnerDialog(NewIOUActivity.this, "付款方式", lsPayType);
				pd.setOnSpinnerPickListener(olpPaytype);
				pd.show();
			} else if (vid == R.id.iv_friends)
			{
				// The friend list is fetched only once. After the first reply, onDataRecv clears
				// bGetFriends, and later taps reuse lsFriends.
				if (bGetFriends)
					getFriends();
				else
					showFriendsDialog();
			} else if (vid == R.id.bt_new)
			{
				// On success, shows a confirmation that passes this same listener, so its confirm
				// button's click returns below as bt_dialog_ok.
				if (checkData())
					showTwoButtonDialog("提示",
							"该借条生成后作为电子凭证，具备法律效应，一旦创建不可修改，对方未确认前，可到详情页面撤回借条；对方确认后即刻生效，请确保借贷双方线下交易已完成。\n\n"
									+ "点击\"确定\"即表示你已知悉并授权「补个条吧」为你申请CA证书，并用于签署电子协议。",
							oclsner);

			} else if (vid == R.id.bt_dialog_ok)
			{
				// Dismisses the confirmation before posting, so the request is not sent while the
				// prompt is still open.
				notifyDialog.dismiss();
				createiou();
			} else if (vid == R.id.lc_pdf)
			{
				// Inverts the agreement checkbox and enables the submit button only while it is
				// checked.
				boolean bCheck = !ViewAction.getCheckBox(view, R.id.cb_1);
				ViewAction.setEnable(getView(), R.id.bt_new, bCheck);
				ViewAction.setCheckBox(view, R.id.cb_1, bCheck);
			} else if (vid == R.id.tv_db_pdf)
			{
				// The two PDF links differ only in the boolean flag passed to viewPdf.
				viewPdf("", true, true);
			} else if (vid == R.id.tv_sv_pdf)
			{
				viewPdf("", false, true);
			} else if (vid == R.id.iv_title_2)
			{
				String s = "1、首次使用【补个条吧】的用户，为了维护您的法律效益，必须先完成实名认证才能使用平台功能。\n\n2、补借条的待确认有效期为3天，到期自动关闭，不做提醒，请及时确认处理。"
						+ "\n\n3、平台所收取的服务费是用于各类第三方征信及合同存证，现使用连连支付，仅限首次付费需要完成绑卡。"
						+ "\n\n4、如果您是现金交易请慎用补借条，避免发生争议，因双方无法提供交易证据而影响仲裁判决。\n\n"
						+ "5、补借条不支持线上出借、不能走线上还款、不提供逾期催收工具。";
				showOneButtonDialog("提示", s);
			} else if (vid == R.id.tv_auth)
			{
				Intent i = new Intent(NewIOUActivity.this, AuthActivity.class);
				// Opens the identity verification screen for a result.
				startActivityForResult(i, ActivityType.OtherActivity);
			}
		}
	};

	private List2TextDialog dialogFriends = new List2TextDialog()
	{
		@Override
		protected void onSelect(int index, String s1, String s2)
		{
			// The chosen friend's name and phone fill the counterparty fields.
			vads.setEdit1(R.id.te_to_name, s1);
			vads.setEdit1(R.id.te_to_phone, s2);
		}
	};

	private SpinnerDialog.OnSpinnerPickListener olpSpinner = new SpinnerDialog.OnSpinnerPickListener()
	{
		@Override
		public boolean OnSpinnerPicked(int index)
		{
			// The list holds "0%".."24%" in order, so the index is the percentage; picking index 5
			// shows "5%" and stores interestRate 5.
			vads.setText2(R.id.ts_interest_rate, index + "%");
			newIou.interestRate = index;
			setIOUMoneyAndInterest();
			return true;
		}
	};

	private SpinnerDialog.OnSpinnerPickListener olpPurpose = new SpinnerDialog.OnSpinnerPickListener()
	{
		@Override
		public boolean OnSpinnerPicked(int index)
		{
			// The row shows the purpose text, but createiou sends lsPurpose.getSelectIndex().
			vads.setText2(R.id.ts_purpose, lsPurpose.get(index));
			return true;
		}
	};

	private SpinnerDialog.OnSpinnerPickListener olpPaytype = new SpinnerDialog.OnSpinnerPickListener()
	{
		@Override
		public boolean OnSpinnerPicked(int index)
		{
			vads.setText2(R.id.ts_paytype, lsPayType.get(index));
			return true;
		}
	};

	private DateDialog.OnDatePickListener odplStart = new DateDialog.OnDatePickListener()
	{

		@Override
		public void OnCancelPicked()
		{
			// Cancelling clears only the shown text; newIou.startTicket keeps its last value.
			vads.setText2(R.id.ts_startdate, "");
		}

		@Override
		public boolean OnDatePicked(DateDialog dd, Date date, int time)
		{
			// The new start date is checked against the end date currently shown; if the check
			// fails, nothing changes.
			if (checkDateTime(date, vads.getViewText(R.id.ts_enddate)))
			{
				SimpleDateFormat df = new SimpleDateFormat(sDateFormat);
				String strDate = df.format(date);

				vads.setText2(R.id.ts_startdate, strDate);
				// The ticket is parsed back from the formatted text, so it has the precision of
				// sDateFormat rather than of the picked Date.
				newIou.startTicket = commonTools.getDateTicket(vads.getViewText(R.id.ts_startdate), sDateFormat);

				setIOUDays(newIou, R.id.tv_days);
				setIOUMoneyAndInterest();
			}
			// Returns true whether or not the date was accepted.
			return true;
		}
	};

	private TextWatcher editclick = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			// Reads the amount in yuan and stores it in fen; typing "500" gives 50000.
			newIou.amountMoney = StringAction.toNumber(vads.getViewText(R.id.te_to_amount)) * 100;
			setIOUMoneyAndInterest();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	};

	private DateDialog.OnDatePickListener odplEnd = new DateDialog.OnDatePickListener()
	{

		@Override
		public void OnCancelPicked()
		{
			vads.setText2(R.id.ts_enddate, "");
		}

		@Override
		public boolean OnDatePicked(DateDialog dd, Date date, int time)
		{
			// Mirrors the start picker: the end date is accepted only if checkDateTime passes
			// against the shown start date.
			if (checkDateTime(vads.getViewText(R.id.ts_startdate), date))
			{
				SimpleDateFormat df = new SimpleDateFormat(sDateFormat);
				String strDate = df.format(date);

				vads.setText2(R.id.ts_enddate, strDate);
				newIou.endTicket = commonTools.getDateTicket(vads.getViewText(R.id.ts_enddate), sDateFormat);

				setIOUDays(newIou, R.id.tv_days);
				setIOUMoneyAndInterest();
			}
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 去掉Activity上面的标题栏
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newiou);
		setTitle("补借条");

		// -1 marks "no rate picked", which makes setIOUMoneyAndInterest skip until a rate is
		// chosen (0% is a valid pick).
		newIou.interestRate = -1;

		// Offers 0% to 24%, so list indexes match the percentages.
		for (int i = 0; i < 25; i++)
			lsInterest.add(i + "%");
		for (String s : IOU.mapPurpose.values())
			lsPurpose.add(s);

		lsPayType.add("本人付款10元");
		lsPayType.add("AA付款6元");
		lsPayType.add("对方付款10元");

		View v = getView();

		vads.setRootView(v);

		// Which of two sections stays visible depends on whether the stored ID number has at least
		// 10 characters.
		if (StringAction.length(AppSaveData.getIdNo()) < 10)
		{
			ViewAction.setVisibility(v, R.id.lntl, View.GONE);
		} else
		{
			ViewAction.setVisibility(v, R.id.lnta, View.GONE);
		}

		RadioGroup rg = (RadioGroup) findViewById(R.id.rg_1);
		rg.setOnCheckedChangeListener(lsn_change);

		vads.add2Text(R.id.tt_from_name, "借款人", AppSaveData.getUserName());
		vads.addTextEditHint(R.id.te_to_name, "出借人", "输入对方真实姓名");
		vads.addTextEditHint(R.id.te_to_phone, "对方手机", "输入TA在平台认证号码用于系统识别");
		vads.addTextEditHint(R.id.te_to_amount, "借款金额", "输入整数借款金额(元)");
		EditText etAmount = (EditText) vads.getView(R.id.te_to_amount);
		// Every edit to the amount runs editclick, which keeps newIou.amountMoney in step with the
		// field.
		etAmount.addTextChangedListener(editclick);
		// Numeric input only, which suits the whole-yuan amount the hint asks for.
		etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);

		vads.add2Text(R.id.ts_startdate, "借款日期", "");
		vads.add2Text(R.id.ts_enddate, "还款日期", "");
		vads.add2Text(R.id.ts_interest_rate, "年化利率", "");

		vads.add2Text(R.id.tt_money_back, "还款方式", "还本付息");
		vads.add2Text(R.id.ts_purpose, "借款用途", "");
		// The service-fee row starts with the first option's text.
		vads.add2Text(R.id.ts_paytype, "平台服务费", lsPayType.get(0));

		ViewAction.setViewClick(v, R.id.ts_startdate, oclsner);
		ViewAction.setViewClick(v, R.id.ts_enddate, oclsner);
		ViewAction.setViewClick(v, R.id.ts_interest_rate, oclsner);
		ViewAction.setViewClick(v, R.id.ts_purpose, oclsner);
		ViewAction.setViewClick(v, R.id.iv_friends, oclsner);
		ViewAction.setViewClick(v, R.id.ts_paytype, oclsner);
		ViewAction.setViewClick(v, R.id.bt_new, oclsner);
		ViewAction.setViewClick(v, R.id.lc_pdf, oclsner);
		ViewAction.setViewClick(v, R.id.tv_db_pdf, oclsner);
		ViewAction.setViewClick(v, R.id.tv_sv_pdf, oclsner);
		ViewAction.setImageView(v, R.id.iv_title_2, R.drawable.bjt_icon_idea);
		ViewAction.setViewClick(v, R.id.iv_title_2, oclsner);
		ViewAction.setViewClick(v, R.id.tv_auth, oclsner);
	}

	/**
	 * Builds the repayment summary from newIou's interest total and principal, both in fen,
	 * converted to yuan for display. Does nothing until the amount, both tickets and a
	 * non-negative rate are set.
	 */
	protected void setIOUMoneyAndInterest()
	{
		if (newIou.amountMoney <= 0)
			return;
		if (newIou.startTicket <= 0 || newIou.interestRate < 0 || newIou.endTicket <= 0)
			return;

		String s = StringAction.FenToYuan(newIou.getAllInterest()) + "利息,到期本息"
				+ StringAction.FenToYuan(newIou.getAllInterest() + newIou.amountMoney) + "元";
		vads.setText2(R.id.tt_money_back, s);
	}

	private void showFriendsDialog()
	{
		dialogFriends.show(this, "好友列表", lsFriends);
	}

	private void getFriends()
	{
		// Request id 0 marks this as the friend list reply in onDataRecv.
		URLBuilder ub = createUrlAndToken("/account/getfriend");
		sendData(ub.toString(), 0);
	}

	@Override
	protected boolean onDataRecv(JSONObject jo, int id)
	{
		// Id 0 is the friend list. Each entry adds a nickname and phone pair and the dialog opens;
		// an empty array shows a toast; a null list adds nothing.
		if (id == 0)
		{
			bGetFriends = false;
			JSONArray ja = getList(jo);
			if (ja != null)
			{
				if (ja.length() > 0)
				{
					for (int i = 0; i < ja.length(); i++)
					{
						JSONObject jsonObj = ja.optJSONObject(i);
						String2Struct ss = new String2Struct();
						ss.s1 = jsonObj.optString("nickname");
						ss.s2 = jsonObj.optString("phone");
						lsFriends.add(ss);
					}
					showFriendsDialog();
				} else
				{
					ViewAction.showToast(this, "没有好友信息");
				}
			}

		} else if (id == 1)
		{
			// Id 1 is the created note. When the reply has a data object, this opens the detail
			// screen with its iouId and closes this form; with no data, nothing happens.
			JSONObject data = jo.optJSONObject("data");
			if (data != null)
			{
				Intent intent = new Intent(this, DebitDetailActivity.class);
				intent.putExtra("iouId", data.optString("iouId"));
				startActivity(intent);
				finish();
			}
		}
		// Returns true for every id.
		return true;
	}

	@Override
	protected void onDestroy()
	{
		// Releases vads' view bindings before the base class tears the activity down.
		vads.clear();
		super.onDestroy();
	}

	private boolean checkData()
	{
		// Blocks submission when no ID number is stored, which points the user to identity
		// verification first.
		if (StringAction.length(AppSaveData.getIdNo()) <= 0)
		{
			ViewAction.showToast(this, "请先实名认证");
			return false;
		}

		if (isLend < 0)
		{
			ViewAction.showToast(this, "请选择出借人还是借款人");
			return false;
		}
		// After the app-level checks, the last word on validity belongs to vads' own field checks.
		return vads.checkValid();
	}

	private void createiou()
	{
		URLBuilder ub = createUrlAndToken("/debit/createiou");
		// Sent in fen, as stored by editclick.
		ub.add("amountMoney", newIou.amountMoney);
		ub.add("interestRate", newIou.interestRate);
		ub.add("startTicket", newIou.startTicket);
		ub.add("endTicket", newIou.endTicket);
		ub.add("toPhone", vads.getViewText(R.id.te_to_phone));
		ub.add("toName", vads.getViewText(R.id.te_to_name));
		ub.add("payType", lsPayType.getSelectIndex());// 平台服务费付款方式 0=我、1=AA、2=对方
		ub.add("isLend", isLend);
		ub.add("purpose",lsPurpose.getSelectIndex());
		ub.add("channel",3);
		// Request id 1 sends the reply to the detail-screen branch of onDataRecv.
		sendData(ub.toString(), 1);
	}

}
