/*
 * Lets the user extend an existing IOU, passed in as the "iou" intent extra, with a new end date,
 * interest rate, already-repaid amount and fee payer. onCreate copies the original's end ticket,
 * principal, total interest and rate into newIou, then fills the form through vads and wires every
 * control to one shared click listener. Picking a date or rate, or editing the repaid amount,
 * updates newIou and calls setIOUMoneyAndInterest, which redraws the repayment summary. Confirming
 * the agreement dialog calls extendiou, and onDataRecv closes the screen with a Refresh result
 * once the reply carries data.
 */
package com.prirerix.axjt.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.prirerix.axjt.R;
import com.prirerix.axjt.common.SelectArrayList;
import com.prirerix.axjt.common.commonTools;
import com.prirerix.axjt.entity.IOU;
import com.prirerix.axjt.global.ActivityAction;
import com.prirerix.axjt.ui.base.BaseActivity;
import com.prirerix.axjt.ui.widgets.DateDialog;
import com.prirerix.axjt.ui.widgets.SpinnerDialog;
import com.prirerix.axjt.ui.widgets.ViewAndDataSync;
import com.telvefen.http.URLBuilder;
import com.telvefen.os.view.ViewAction;
import com.telvefen.string.StringAction;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ExtendIOUActivity extends BaseActivity {

    /**
     * Only seeds the date dialog; the curDate parameter of OnDatePicked shadows this field, so a
     * picked date is never stored here.
     */
    private Date curDate = new Date();
    private ViewAndDataSync vads = new ViewAndDataSync();
    private IOU mainIOU = null;
    /**
     * Amounts here are in fen, as the *100 conversions and FenToYuan show; amountMoney and
     * lastInterest keep the original's figures, because repayments are applied only to a copy in
     * setIOUMoneyAndInterest.
     */
    private IOU newIou = new IOU();           // 用来保存展期时候的数字
    /**
     * Entry i reads "i%", so a list index doubles as the rate percent.
     */
    private SelectArrayList<String> lsInterest = new SelectArrayList<String>();
    private SelectArrayList<String> lsPayType = new SelectArrayList<String>();

    private View.OnClickListener oclsner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!occObj.canClick())
                return;
            hideInput();
            if (view.getId() == R.id.ts_enddate) {
                DateDialog dlg = new DateDialog(ExtendIOUActivity.this,curDate);
                dlg.setOnDatePickListener(odplEnd);
                dlg.show();
            }
            else if(view.getId() == R.id.ts_interest_rate) {
                SpinnerDialog dlg = new SpinnerDialog(ExtendIOUActivity.this,"请选择利率",lsInterest);
                dlg.setOnSpinnerPickListener(olpSpinner);
                dlg.show();
            }
            else if(view.getId() == R.id.ts_paytype) {
                SpinnerDialog dlg = new SpinnerDialog(ExtendIOUActivity.this,"付款方式",lsPayType);
                dlg.setOnSpinnerPickListener(olpPaytype);
                dlg.show();
            }
            else if(view.getId() == R.id.bt_new) {
                // Passing oclsner as the dialog's listener routes its OK button (bt_dialog_ok)
                // back into this same handler, which is the only path that calls extendiou.
                if(checkData()) {
                    showTwoButtonDialog("提示", "该借条生成后作为电子凭证，具备法律效应，一旦创建不可修改，对方未确认前，可到详情页面撤回借条；对方确认后即刻生效，请确保借贷双方线下交易已完成。\n\n" +
                            "点击\"确定\"即表示你已知悉并授权「补个条吧」为你申请CA证书，并用于签署电子协议。",oclsner);
                }
            }
            else if(view.getId() == R.id.bt_dialog_ok) {
                notifyDialog.dismiss();
                extendiou();
            }
            else if(view.getId() == R.id.lc_pdf) {
                // Flips the agreement checkbox and enables the create button only while it is
                // checked.
                boolean bCheck = !ViewAction.getCheckBox(view,R.id.cb_1);
                ViewAction.setEnable(getView(),R.id.bt_new,bCheck);
                ViewAction.setCheckBox(view,R.id.cb_1,bCheck);
            }
            else if(view.getId() == R.id.tv_db_pdf) {
                viewPdf(mainIOU.iouId,true,false);
            }
            else if(view.getId() == R.id.iv_title_2) {
                showOneButtonDialog("提示","1、展期是指借款人在合同约定的借款期限不能偿还借款，双方协商一致，在征得出借人同意的情况下，便可延长原借款的期限。\n\n" +
                        "2、若已还部分金额需要展期的，输入已还金额，系统将自动计算（先扣利息再扣本金）最新展期金额。\n\n" +
                        "3、展期的待确认有效期为3天，到期自动关闭不做提醒，请及时通知对方确认处理。\n\n" +
                        "4、展期收取少量服务费仅用于电子签章及数据存证。");
            }
        }
    };


    private SpinnerDialog.OnSpinnerPickListener olpPaytype = new SpinnerDialog.OnSpinnerPickListener() {

        @Override
        public boolean OnSpinnerPicked(int selectIndex) {
            vads.setText2(R.id.ts_paytype,lsPayType.get(selectIndex));
            return true;
        }
    };


    // 利率修改
    private SpinnerDialog.OnSpinnerPickListener olpSpinner = new SpinnerDialog.OnSpinnerPickListener() {

        @Override
        public boolean OnSpinnerPicked(int selectIndex) {
            // The picked index is stored as the rate itself because lsInterest entry i is "i%".
            vads.setText2(R.id.ts_interest_rate,selectIndex+"%");
            newIou.interestRate = selectIndex;
            setIOUMoneyAndInterest();   // 将总价显示出来
            return true;
        }
    };

    private TextWatcher editclick = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Converts whole yuan to fen and rejects any repayment that reaches principal plus
            // prior interest, e.g. with 100000 principal and 2000 interest, entering 1020 gives
            // 102000 and clears the field.
            long iCheck = StringAction.toNumber(editable.toString()) * 100;    // 输入还款金额，并修改相关数据
            if(iCheck >= (newIou.amountMoney+newIou.lastInterest)) {
                editable.clear();
                ViewAction.showToast(ExtendIOUActivity.this,"还款金额不能大约原借条本息");
                return;
            }
            setIOUMoneyAndInterest();
        }
    };

    // 选择展期至的日期,时间必须大于原还款日期
    private DateDialog.OnDatePickListener odplEnd = new DateDialog.OnDatePickListener() {

        @Override
        public void OnCancelPicked() {
            // Only the text is cleared; newIou.endTicket keeps any earlier pick.
            vads.setText2(R.id.ts_enddate,"");
        }

        @Override
        public boolean OnDatePicked(DateDialog dlg,Date curDate,int time) {
            // Both branches return true, so an invalid date leaves the field and newIou unchanged
            // without keeping the dialog from closing.
            if(checkDateTime(vads.getViewText(R.id.tt_orig_enddate), curDate)) {
                SimpleDateFormat sdf = new SimpleDateFormat(sDateFormat);
                vads.setText2(R.id.ts_enddate, sdf.format(curDate));
                // The ticket is parsed back from the formatted text, so it holds only what
                // sDateFormat keeps of the picked date.
                newIou.endTicket = commonTools.getDateTicket(vads.getViewText(R.id.ts_enddate),sDateFormat);
                setIOUDays(newIou,R.id.tv_days);
                setIOUMoneyAndInterest();   // 将总价显示出来
                return true;
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_extendiou);
        setTitle("展期");
        // Builds rate choices 0% to 24%.
        for(int ii=0;ii<25;ii++)
            lsInterest.add(ii+"%");
        lsPayType.add("本人付款5元");
        lsPayType.add("对方付款5元");

        // The caller must supply this extra; without it the field reads below throw
        // NullPointerException.
        mainIOU = (IOU)getIntent().getSerializableExtra("iou");   // 保存借据

        // 根据iou金额设置展期的相关初始化数据
        newIou.startTicket = mainIOU.endTicket;
        newIou.amountMoney = mainIOU.amountMoney;
        // The original's full interest becomes the prior-period interest that a repayment pays off
        // first.
        newIou.lastInterest = mainIOU.getAllInterest();
        newIou.interestRate = mainIOU.interestRate;

        View view = getView();
        vads.setRootView(view);
        ViewAction.setTextView(view, R.id.tv_money, StringAction.FenToYuan(mainIOU.amountMoney));
        ViewAction.setTextView(view, R.id.tv_all_money, StringAction.FenToYuan(mainIOU.amountMoney+mainIOU.getAllInterest()));

        vads.addTextEditHint(R.id.te_repayment,"已还金额","请输入已还金额");
        vads.add2Text(R.id.tt_extend_money,"展期金额",mainIOU.getAmount());
        vads.add2Text(R.id.tt_extend_interest,"上期待还利息",StringAction.FenToYuan(mainIOU.getAllInterest())+"元");
        vads.add2Text(R.id.tt_orig_enddate,"原还款日",mainIOU.getEndDate());
        vads.add2Text(R.id.ts_enddate,"展期至","");
        // Requires the original rate to be 0–24, or get throws.
        vads.add2Text(R.id.ts_interest_rate,"年化利率",lsInterest.get(mainIOU.interestRate));
        vads.add2Text(R.id.tt_money_back,"还款方式","还本付息");
        vads.add2Text(R.id.tt_purpose,"借款用途",mainIOU.getPurpose());
        vads.add2Text(R.id.ts_paytype,"平台服务费",lsPayType.get(0));
        EditText te = (EditText)vads.getView(R.id.te_repayment);
        te.addTextChangedListener(editclick);
        // Number input allows digits only, so the repayment is always whole yuan.
        te.setInputType(InputType.TYPE_CLASS_NUMBER);

        ViewAction.setViewClick(view, R.id.ts_enddate, oclsner);
        ViewAction.setViewClick(view, R.id.ts_interest_rate, oclsner);
        ViewAction.setViewClick(view, R.id.ts_paytype, oclsner);
        ViewAction.setViewClick(view, R.id.bt_new, oclsner);
        ViewAction.setViewClick(view, R.id.lc_pdf, oclsner);
        ViewAction.setViewClick(view, R.id.tv_db_pdf, oclsner);
        ViewAction.setImageView(view, R.id.iv_title_2,R.drawable.bjt_icon_idea);
        ViewAction.setViewClick(view, R.id.iv_title_2, oclsner);
    }

    // 计算出新借条的相关资料
    protected void setIOUMoneyAndInterest() {
        // Skips the summary until principal, start and end tickets are positive and the rate is
        // non-negative, so nothing shows before a date is picked.
        long payMoney = StringAction.toNumber(vads.getViewText(R.id.te_repayment)) * 100;    // 输入还款金额，并修改相关数据
        if((newIou.amountMoney<=0 || newIou.startTicket<=0 || newIou.interestRate < 0 || newIou.endTicket <= 0)) {
            return;
        }
        // Working on a copy means each edit recomputes from the original figures instead of
        // subtracting repayments twice.
        IOU iouTmp = new IOU();
        iouTmp.startTicket = newIou.startTicket;
        iouTmp.endTicket = newIou.endTicket;
        iouTmp.interestRate = newIou.interestRate;
        iouTmp.amountMoney = newIou.amountMoney;
        iouTmp.lastInterest = newIou.lastInterest;

        // Interest is paid first: with 2000 prior interest, paying 1500 leaves 500 interest, while
        // paying 5000 zeroes the interest and cuts principal by 3000.
        if(payMoney > 0) {
            if(iouTmp.lastInterest >= payMoney)
                iouTmp.lastInterest -= payMoney;
            else {
                iouTmp.amountMoney -= (payMoney-iouTmp.lastInterest);
                iouTmp.lastInterest = 0;
            }
        }

        // The summary shows new-period interest, remaining prior interest, and the total due as
        // both plus remaining principal.
        String sinfo = StringAction.FenToYuan(iouTmp.getInterest())+"利息+"+
                StringAction.FenToYuan(iouTmp.lastInterest)+"元上期利息,到期本息"+StringAction.FenToYuan(iouTmp.getInterest()+iouTmp.amountMoney+iouTmp.lastInterest)+"元";
        vads.setText2(R.id.tt_money_back,sinfo);
    }

    @Override
    protected boolean checkDateTime(String sOrigDate, String sExtendDate) {
        // Only a positive comparison rejects, so a date equal to the original end date passes.
        if(StringAction.compareString(sOrigDate,sExtendDate)>0) {
            ViewAction.showToast(this, "展期时间必须大于原借条还款时间");
            return false;
        }
        return true;
    }

    // 创建借条前的数据校验
    private boolean checkData() {
        if(!vads.checkValid())
            return false;
        return true;
    }

    // 展期的处理
    private void extendiou() {
        URLBuilder urlBuilder = createUrlAndToken("/debit/extendiou");
        urlBuilder.add("iouId", mainIOU.iouId);
        urlBuilder.add("interestRate", newIou.interestRate);
        urlBuilder.add("endTicket", newIou.endTicket);
        // Sends the raw yuan text, not the fen value used for the on-screen summary.
        urlBuilder.add("repayment", vads.getViewText(R.id.te_repayment));
        int payType = lsPayType.getSelectIndex();
        // Maps index 0 (self pays) to 0 and index 1 (other party pays) to 2.
        urlBuilder.add("payType", payType==1?2:payType);
        urlBuilder.add("channel", 3);
        sendData(urlBuilder.toString(), 1);
    }

    @Override
    protected boolean onDataRecv(JSONObject jsonObject, int msgType) {
        JSONObject data = jsonObject.optJSONObject("data");
        if(data != null) {
            // The Refresh result tells the caller the extension was created; a reply without "data"
            // keeps the screen open.
            setResult(ActivityAction.Refresh);
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        vads.clear();
        super.onDestroy();
    }

}
