/*
 * Loan-note record with times in epoch seconds and money in fen, plus helpers that turn them into
 * day counts, interest figures, formatted labels and countdowns, and that fill a status view.
 * Day-based checks compare the DateAction day numbers of the end, start and current times.
 * Interest, totals and the overdue penalty build on getDays and getLeftDays. Purpose labels come
 * from a static map that initPurpose must fill first.
 */
package com.prirerix.axjt.entity;

import android.view.View;

import com.prirerix.axjt.global.AppConst;
import com.prirerix.axjt.global.AppSaveData;
import com.telvefen.common.DateAction;
import com.telvefen.os.view.ViewAction;
import com.telvefen.string.StringAction;

import java.io.Serializable;
import java.util.HashMap;

public class IOU implements Serializable {
	
	/**
	 * Placeholder the date getters show when a timestamp is zero or negative.
	 */
	private static String sDefDate = "XXXX-XX-XX";
	private static String sDefDateFormat = "yyyy-MM-dd";
	public String iouId;
	public int fromUserId;
	public String fromName;
	public int toUserId; 
	public String toName;
	public long amountMoney;
	public int voucher;
	public long overdueTicket;
	public String extId;
    public String parentId;
	public int   interestRate;
	public int   status;
	public long  startTicket;
	public  long endTicket;
	public  long finishTicket;
	public  long confirmTicket;
	public  long ticket;
	public int   lendUserId;
	public int   borrowUserId;
	public int   purpose;
	public String toPhone;
	public int payType;
	public long  lastInterest;
	
	public long getEndDay() {
		// Timestamps are stored in seconds, so they are scaled to milliseconds for DateAction.
		return DateAction.getDays(endTicket*1000);
	}
	
	public long getStartDay() {
		return DateAction.getDays(startTicket*1000);
	}
	
	public long getNowDay() {
		return DateAction.getDays(System.currentTimeMillis());
	}

	public boolean isOverdue() {
		return getEndDay()<getNowDay();
	}

	public boolean isCanExtend() {
		// True once today is within ciIOUExtendDays of the end day, and also after it.
		return (getEndDay()- AppConst.ciIOUExtendDays)<getNowDay();
	}

	public boolean isIntime() {
		// Compares in seconds: creation time plus ciIOUTimeout must still be ahead of now.
		return (ticket+AppConst.ciIOUTimeout)>(System.currentTimeMillis()/1000);
	}

	public boolean isOrigIOU() {
		return StringAction.compareString(iouId,extId)==0;
	}
	
	public String getStartDate() {
		if(startTicket>0) {
			return DateAction.dateFormat(startTicket*1000,sDefDateFormat);
		}
		return sDefDate+"（以款项实际交付日为准）";
	}

	public String getCreateDate() {
		if(ticket>0) {
			return DateAction.dateFormat(ticket*1000,sDefDateFormat);
		}
		return sDefDate;
	}
	
	public String getFinishDate() {
		if(finishTicket>0) {
			return DateAction.dateFormat(finishTicket*1000,sDefDateFormat);
		}
		return sDefDate;
	}
	
	public String getEndDate() {
		if(endTicket>0) {
			return DateAction.dateFormat(endTicket*1000,sDefDateFormat);
		}
		return sDefDate;
	}
	
	public String getAmount() {
		if(amountMoney>0) {
			return StringAction.FenToYuan(amountMoney)+"元";
		}
		return "XXXX元";
	}
	
	/**
	 * The guard is on amountMoney, not lastInterest, so a zero principal hides any carried
	 * interest.
	 */
	public String getLastInterest() {
		if(amountMoney>0) {
			return StringAction.FenToYuan(lastInterest)+"元";
		}
		return "XXXX元";
	}
	
	public String getTotalInterest() {
		if(amountMoney>0) {
			// Rounds fen to jiao and prints one decimal only when it is nonzero: 820 fen gives 82,
			// so "8.2元", while 800 fen gives "8元".
			long i = (getInterest()+5)/10;
			int iLeft = (int)(i%10);
			if(iLeft==0){
				return (i/10)+"元";
			}else {
				return ((i/10) + "." + iLeft + "元");
			}
		}
		return "XXXX元";
	}
	
	public int getDays() {
		return (int)(getEndDay()-getStartDay());
	}
	
	public long getInterest() {
		if(amountMoney>0) {
			// The annual percentage rate is pro-rated by days, with every multiplication done
			// before dividing to keep integer precision, then rounded to the nearest 10 fen. For
			// example, 30 days at 10% on 100000 fen gives 821, then +5 and /10 gives 82, so 820.
			return (((getDays()*interestRate*amountMoney/365/100) + 5) / 10)*10;
		}
		return 0;
	}
	
	public long getAllInterest() {
		return getInterest()+lastInterest;
	}
	
	public String getTotalAmount() {
		if(amountMoney>0) {
			return StringAction.FenToYuan(amountMoney+lastInterest+getInterest())+"元";
		}
		return "XXXX元";
	}
	
	public String showInterestDetail() {
		// The overdue penalty is only listed while status is 3.
		long oi = status==3?getOverdueInterest():0;
		StringBuilder sb = new StringBuilder();
		sb.append("利息");sb.append(StringAction.FenToYuan(getInterest()));
		if(lastInterest>0) {
			sb.append("+");sb.append("上次待还利息");sb.append(StringAction.FenToYuan(lastInterest));
		}
		if(oi>0) {
			sb.append("+");sb.append("逾期罚息");sb.append(StringAction.FenToYuan(oi));
		}
		return sb.toString();
	}
	
	public String getInterestRate() {
		if(amountMoney>0) {
			return interestRate+"%";
		}
		return "X%";
	}
	
	public static HashMap<Integer,String> mapPurpose = new HashMap<Integer,String>();
	
	public static void initPurpose() {
		mapPurpose.put(0, "个体经营");
		mapPurpose.put(1, "消费");
		mapPurpose.put(2, "助学");

		mapPurpose.put(3, "创业");
		mapPurpose.put(4, "租房");
		mapPurpose.put(5, "旅行");

		mapPurpose.put(6, "装修");
		mapPurpose.put(7, "医疗");
		mapPurpose.put(8, "其他");
	}
	
	/**
	 * Unknown codes, or any code read before initPurpose runs, yield the fallback label.
	 */
	public String getPurpose() {
		String s = mapPurpose.get(purpose);
		return s==null?"其他":s;
	}
	
	public String getLeftTimeHome() {
		return getLeftTimeHome(System.currentTimeMillis()/1000);
	}
	
	public String getLeftTimeHome(long now) {
		String s="";
		// Counts down to creation time plus ciIOUTimeout and returns empty once that moment has
		// passed. For example, 3725 s left splits into 5 s and 62 min, so 1 h 2 min and
		// "01:02:05". Status below 2 gets the pending-payment prefix; any other status gets the
		// pending-confirmation prefix.
		if(now<(ticket+AppConst.ciIOUTimeout)) {
			int iTimeOut = (int)(ticket+AppConst.ciIOUTimeout-now);
			int iSecond = iTimeOut%60;
			iTimeOut /= 60;
			int iMinute = iTimeOut%60;
			int iHour = iTimeOut/60;
			if(status<2)
			{
				s = String.format("待支付%02d:%02d:%02d",iHour,iMinute,iSecond);
			}else {
				s = String.format("待确认%02d:%02d:%02d",iHour,iMinute,iSecond);
			}
		}
		return s;
	}
	
	public boolean isEffective() {
		return status>2 && status<9;
	}
	
	/**
	 * The label depends on the viewer: in status 0 the from-user pays, in status 1 the to-user
	 * pays, and in status 2 the from-user waits for the other party to confirm. Codes 7 and 8, and
	 * codes above 10, give an empty string.
	 */
	public String getStatus(int iUserId) {
		String s="";
		if(status<2) {
			if((status==0&&fromUserId==iUserId)
			||((status==1 || status==2)&&toUserId==iUserId)) {
				s = "待我支付";
			}else {
				s = "待TA支付";
			}
		}else if(status==2) {
			if(fromUserId==iUserId) {
				s = "待TA确认";
			}else {
				s = "待我确认";
			}
		}else if(status==3) {
			s = "进行中";
		}else if(status==4) {
			s = "已完结";
		}else if(status==5) {
			s = "已逾期";
		}else if(status==6) {
			s = "已生效";
		}else if(status==9||status==10) {
			s = "已取消";
		}
		return s;
	}
	
	public String getLeftTime() {
		String s="";
		long now = System.currentTimeMillis()/1000;
		// The viewer is the logged-in user from AppSaveData, so the label reads from that user's
		// side.
		int iUserId = AppSaveData.getUserId();
		if(now<(ticket+AppConst.ciIOUTimeout)) {
			int iTimeOut = (int)(ticket+AppConst.ciIOUTimeout-now);
			int iSecond = iTimeOut%60;
			iTimeOut /= 60;
			int iMinute = iTimeOut%60;
			int iHour = iTimeOut/60;
			s = getStatus(iUserId)+String.format("%02d:%02d:%02d",iHour,iMinute,iSecond);
		}
		return s;
	}
	
	//距离还款天数
	public int getLeftDays() {
		return (int)(getEndDay()-getNowDay());
	}
	
	public long getOverdueInterest() {
		int iLeftDays = getLeftDays();
		if(iLeftDays<0){
			// The penalty is 24% a year on the principal for each overdue day, rounded to 10 fen.
			// For example, 3 days late on 100000 fen gives 197, then 20, so 200.
			long i = ((-iLeftDays)*amountMoney*24/365/100+5)/10;
			return (i*10);
		} else {
			return 0;
		}
	}
	
	public void setStatusView(View v,int iRId,int iGId,int iNormalColor,int iRedColor) {
		// Status below 3 shows a countdown, 3 shows days to repayment, 4 shows the finish date and
		// 5 shows days overdue. Any other status hides the whole view, not just the group iGId.
		if(status<3) {
			ViewAction.setVisibility(v,iGId, View.VISIBLE);
			ViewAction.setTextViewColor(v, iRId, iNormalColor);
			ViewAction.setTextView(v, iRId,getLeftTime());
		}else if(status==3) {
			ViewAction.setVisibility(v,iGId, View.VISIBLE);
			int iLeftDays = getLeftDays();
			if(iLeftDays>0) {
				ViewAction.setTextViewColor(v, iRId, iNormalColor);
				if(iLeftDays>2) {
					ViewAction.setTextView(v,iRId, "距离还款还有"+iLeftDays+"天");
				}else {
					ViewAction.setTextView(v,iRId, "距离还款还有"+iLeftDays+"天");
				}
			}else if(iLeftDays==0) {
				ViewAction.setTextViewColor(v, iRId, iRedColor);
				ViewAction.setTextView(v,iRId, "今日到期");
			}else {
				ViewAction.setTextViewColor(v, iRId, iRedColor);
				ViewAction.setTextView(v,iRId, "已超期"+(-iLeftDays)+"天");
			}
		}else if(status==4) {
			ViewAction.setVisibility(v,iGId, View.GONE);
			ViewAction.setTextViewColor(v, iRId, iNormalColor);
			ViewAction.setTextView(v,iRId,"完结日期:"+getFinishDate());
		}else if(status==5) {
			ViewAction.setVisibility(v,iGId, View.GONE);
			int iLeftDays = getLeftDays();
			ViewAction.setTextViewColor(v, iRId, iRedColor);
			ViewAction.setTextView(v, iRId,"已逾期"+(-iLeftDays)+"天");
		}else {
			v.setVisibility(View.GONE);
		}
	}
}
