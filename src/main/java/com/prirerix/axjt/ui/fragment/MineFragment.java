/*
 * Shows the account page: two amount tiles, a grid of entries, and a header with the user's name
 * and phone. onCreateView fills in default labels and icons through a ViewAndDataSync bound to the
 * inflated root, and routes each entry's click to one shared listener. onStart then requests the
 * user record every time the fragment starts, and onDataRecv writes the reply both into the views
 * and into AppSaveData. Because the stored id number decides whether tapping the header opens
 * AuthActivity, the header's action depends on the last reply that was saved.
 */
package com.prirerix.axjt.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.axjt.R;
import com.prirerix.axjt.global.ActivityType;
import com.prirerix.axjt.global.AppConst;
import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.activity.AboutActivity;
import com.prirerix.axjt.ui.activity.AuthActivity;
import com.prirerix.axjt.ui.activity.DebitsActivity;
import com.prirerix.axjt.ui.activity.FriendsActivity;
import com.prirerix.axjt.ui.activity.SetActivity;
import com.prirerix.axjt.ui.activity.ShareCreditActivity;
import com.prirerix.axjt.ui.activity.UserCreditActivity;
import com.prirerix.axjt.ui.base.BaseFragment;
import com.prirerix.axjt.ui.widgets.ViewAndDataSync;
import com.telvefen.http.URLBuilder;
import com.telvefen.os.view.ViewAction;
import com.telvefen.string.StringAction;

import org.json.JSONObject;

public class MineFragment extends BaseFragment {
	private int cBlue = 0;
	private int cOrange = 0;
	private int cWhite = 0;
	/**
	 * Holds the label and icon bindings for the tiles; set up in onCreateView, updated in
	 * onDataRecv and cleared in onDestroy.
	 */
	private ViewAndDataSync vads = new ViewAndDataSync();

	private View.OnClickListener oclsner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every branch sits behind occObj.canClick(); when it returns false the tap is
			// dropped.
			if (!occObj.canClick()) return;
			int id = v.getId();
			if (id == R.id.ll_11) {
				Intent it = new Intent(getActivity(), DebitsActivity.class);
				it.putExtra("tab", 0);
				startActivity(it);
			} else if (id == R.id.ll_12) {
				Intent it = new Intent(getActivity(), UserCreditActivity.class);
				startActivity(it);
			} else if (id == R.id.ll_13) {
				Intent it = new Intent(getActivity(), FriendsActivity.class);
				startActivity(it);
			} else if (id == R.id.ll_23) {
				Intent it = new Intent(getActivity(), AboutActivity.class);
				startActivity(it);
			} else if (id == R.id.ll_21) {
				Intent it = new Intent(getActivity(), ShareCreditActivity.class);
				startActivity(it);
			} else if (id == R.id.ll_22) {
				followWeiXin();
			} else if (id == R.id.iv_setting) {
				Intent it = new Intent(getActivity(), SetActivity.class);
				startActivity(it);
			} else if (id == R.id.ll_head) {
				// The header leads to identity verification only while no id number is stored;
				// once onDataRecv saves one, tapping the header does nothing.
				if(StringAction.length(AppSaveData.getIdNo())==0){
					Intent it = new Intent(getActivity(), AuthActivity.class);
					startActivityForResult(it, ActivityType.OtherActivity);
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Copies a fixed account text to the clipboard and tells the user by toast to add it in the
	 * messaging app; no other app is opened from here.
	 */
	private void followWeiXin() {
		ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(
				Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("text", "补个条吧");
		cm.setPrimaryClip(clipData);
		ViewAction.showToast(getActivity(), "公众号已复制,请到微信里面添加");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initDialog(getActivity());
		View vReturn = inflater.inflate(R.layout.fragment_mine, null);
		vads.setRootView(vReturn);
		// The "0" shown here is a placeholder that onDataRecv overwrites through setText1 once the
		// user record arrives.
		vads.add2Text(R.id.tt_1, "0", "待收金额");
		vads.add2Text(R.id.tt_2, "0", "待还金额");

		vads.add2Text(R.id.ll_11, "借条中心", "查看详情");
		// The second text "无逾期" stays unless a reply reports overdue greater than 0, in which case
		// setText2 replaces it.
		vads.add2Text(R.id.ll_12, "失信查询", "无逾期");
		vads.add2Text(R.id.ll_13, "我的好友");

		vads.setImage1(R.id.ll_11, R.drawable.ic_mine_debits);
		vads.setImage1(R.id.ll_12, R.drawable.ic_mine_overdue);
		vads.setImage1(R.id.ll_13, R.drawable.ic_mine_friends);

		vads.setImage1(R.id.ll_21, R.drawable.ic_mine_share);
		vads.setImage1(R.id.ll_22, R.drawable.ic_mine_follow);
		vads.setImage1(R.id.ll_23, R.drawable.ic_mine_about);

		vads.setImage1(R.id.ll_31, R.drawable.ic_mine_up);

		vads.add2Text(R.id.ll_21, "分享我的", "平台数据");
		vads.add2Text(R.id.ll_22, "关注公众号", "补个条吧");
		vads.add2Text(R.id.ll_23, "关于我们", "我们不一样");
		
		vads.add2Text(R.id.ll_31, "APP好评", "我们不容易");

		ViewAction.setViewClick(vReturn, R.id.ll_11, oclsner);
		ViewAction.setViewClick(vReturn, R.id.ll_12, oclsner);
		ViewAction.setViewClick(vReturn, R.id.ll_13, oclsner);

		ViewAction.setViewClick(vReturn, R.id.ll_21, oclsner);
		ViewAction.setViewClick(vReturn, R.id.ll_22, oclsner);
		ViewAction.setViewClick(vReturn, R.id.ll_23, oclsner);
		
		ViewAction.setViewClick(vReturn, R.id.ll_31, oclsner);
		ViewAction.setViewClick(vReturn, R.id.iv_setting, oclsner);
		ViewAction.setViewClick(vReturn, R.id.ll_head, oclsner);
		return vReturn;
	}

	@Override
	public void onStart() {
		super.onStart();
		 // Runs on every start, not only on creation, so coming back from AuthActivity or any
		 // other screen refreshes the header and the totals.
		 getUser();
	}
	
	private void getUser(){
		URLBuilder ub = new URLBuilder(AppConst.sBaseUrl + "/account/getuser");
		ub.add("userId", String.valueOf(AppSaveData.getUserId()));
		ub.add("token",  AppSaveData.getToken());
		// The current user asks for its own record, so otherUserId repeats userId.
		ub.add("otherUserId", String.valueOf(AppSaveData.getUserId()));
		sendDataNoBlock(ub.toString(), 0);
	}
	
	/**
	 * Masks positions 3 to 6 with '*' and keeps every other character, so "13812345678" becomes
	 * "138****5678"; strings of three characters or fewer come back unchanged, and an empty string
	 * yields an empty string.
	 */
	private String hidePhone(String phone) {
		StringBuilder black = new StringBuilder();
		char[] cs = phone.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			if (i > 2 && i < 7) {
				black.append('*');
			} else {
				black.append(cs[i]);
			}
		}
		return black.toString();
	}

	@Override
	protected boolean onDataRecv(JSONObject jo, int flag) {
		JSONObject data = jo.optJSONObject("data");
		// Without a data object the views stay as they are; the method still returns true.
		if(data != null){
			String nickname = data.optString("nickname");
			// An empty nickname is treated as an unverified account: the else branch clears the
			// saved id number and name, which makes the header open AuthActivity again.
			if(StringAction.length(nickname)>0){
				AppSaveData.setIdNo(data.optString("idno"));
				AppSaveData.setUserName(nickname);
				vads.setText1(R.id.tt_1, StringAction.FenToYuan(data.optLong("totalLend")));
				vads.setText1(R.id.tt_2, StringAction.FenToYuan(data.optLong("totalBorrow")));
				int overdue = data.optInt("overdue");
				if(overdue>0){
					vads.setText2(R.id.ll_12, "逾期"+overdue+"次");
				}
				ViewAction.setTextView(getView(), R.id.iv_name, nickname);
				ViewAction.setTextView(getView(), R.id.iv_phone, hidePhone(data.optString("phone")));
				String simpleName = nickname;
				// The header badge shows at most the last two characters of the nickname, for
				// example "Alice" gives "ce".
				if(nickname.length()>2){
					simpleName = nickname.substring(nickname.length()-2);
				}
				ViewAction.setTextView(getView(), R.id.tv_head, simpleName);
			}else{
				AppSaveData.setIdNo(null);
				AppSaveData.setUserName(null);
				ViewAction.setTextView(getView(), R.id.iv_name, AppSaveData.getPhone());
				ViewAction.setTextView(getView(), R.id.iv_phone, "请先实名认证");
			}
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		vads.clear();
	}
}
