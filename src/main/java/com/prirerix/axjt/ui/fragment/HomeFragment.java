/*
 * Runs the home screen: it loads banner, icon, message and loan-count data from the server, then
 * the loan list for the selected tab, then an optional version check. Each request is sent with a
 * request code (3 home, 4 loan list, 99 version, 8989 click report), and onDataRecv routes the
 * reply by that code. A home reply requests the list, and a list reply starts the version check
 * while AppConst.bCheckVersion is set. A repeating RunnableHandler runs only between onResume and
 * onPause. On each tick it refreshes the remaining-time text of the listed loans, and on every
 * third tick it advances the banner pager.
 */
package com.prirerix.axjt.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prirerix.axjt.R;
import com.prirerix.axjt.entity.IOU;
import com.prirerix.axjt.global.ActivityAction;
import com.prirerix.axjt.global.ActivityType;
import com.prirerix.axjt.global.AppConst;
import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.activity.DebitDetailActivity;
import com.prirerix.axjt.ui.activity.DebitsActivity;
import com.prirerix.axjt.ui.activity.WebActivity;
import com.prirerix.axjt.ui.activity.WillOverdueDebitsActivity;
import com.prirerix.axjt.ui.base.BaseFragment;
import com.prirerix.axjt.ui.tools.GotoActivity;
import com.prirerix.axjt.ui.tools.LinearLayoutContain;
import com.telvefen.global.LogGlobal;
import com.telvefen.http.URLBuilder;
import com.telvefen.os.async.ImageLoader;
import com.telvefen.os.common.OsDepend;
import com.telvefen.os.timer.RunnableHandler;
import com.telvefen.os.view.ImagePagerAdapter;
import com.telvefen.os.view.ViewAction;
import com.telvefen.os.view.ViewPageDots;
import com.telvefen.reflex.ClassJson;
import com.telvefen.string.StringAction;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
	/**
	 * Banner pager, assigned in onCreateView; the timer checks it for null because ticks may
	 * arrive before the view exists.
	 */
	private ViewPager vp_1 = null;
	/**
	 * Colors stay 0 until onCreateView reads them from resources, so setSelected and addDebitList
	 * depend on that having run.
	 */
	private int cBlue = 0;
	private int cOrange = 0;
	private int cWhite = 0;
	/**
	 * Its children are highlighted by setSelected using the same position as the radio button
	 * checked in rg_1.
	 */
	private ViewGroup tab_line = null;
	/**
	 * Dot indicator under the banner: padding is set in onCreateView, the dot count is set per
	 * home reply, the selection moves with the timer, and it is cleared in onDestroy.
	 */
	private ViewPageDots vpd = new ViewPageDots(R.drawable.banner_unselect, R.drawable.banner_select);
	/**
	 * Keyed by target url, so a later entry with the same url replaces an earlier one; in the home
	 * reply, icons are added before banners, so a shared url is reported as a banner (type 1).
	 */
	private HashMap<String, ClickBlock> mapClick = new HashMap<String, ClickBlock>();
	
	/**
	 * Click-report payload: type is 0 for icons and 1 for banners, and eventId comes from the
	 * item's "id" field.
	 */
	class ClickBlock
	{
		public int type;
		public int eventId;
	}
	
	/**
	 * 即将逾期的借款列表
	 */
	private OnClickListener toWillOverdueDebitList = new OnClickListener()
	{
		public void onClick(View v) 
		{
			Intent iDebit = new Intent(getActivity(), WillOverdueDebitsActivity.class);
			startActivity(iDebit);
		}
	};
	
	/**
	 * 借款列表
	 */
	private OnClickListener toDebitList = new OnClickListener()
	{
		public void onClick(View v) 
		{
			// The tag is the Integer 0..3 set by initDebitText, forwarded as the "tab" extra.
			int tab = (Integer)v.getTag();
			Intent iDebit = new Intent(getActivity(), DebitsActivity.class);
			iDebit.putExtra("tab", tab);
			startActivity(iDebit);
		}
	};
	
	/**
	 * 跳转到网页
	 */
	private OnClickListener toWeb = new OnClickListener()
	{
		public void onClick(View v) 
		{
			String url = (String)v.getTag();
			if (url != null)
			{
				// Reports the click before opening the page; sendClick sends nothing for urls not
				// registered in mapClick.
				sendClick(url);
				Intent iWeb = new Intent(getActivity(), WebActivity.class);
				iWeb.putExtra("url", url);
				startActivity(iWeb);
			}
		}
	};
	
	/**
	 * 跳转到借款明细 
	 */
	private OnClickListener toDebitDetail = new OnClickListener()
	{
		public void onClick(View v) 
		{
			// The tag is the IOU attached by addDebitList; a view without one does nothing.
			IOU iou = (IOU)v.getTag();
			if (iou != null)
			{
				Intent iDetail = new Intent(getActivity(), DebitDetailActivity.class);
				iDetail.putExtra("iouId", iou.iouId);
				startActivity(iDetail);
			}
		}
	};
	
	/**正在显示的标签页*/
	private int iShowTab = 0;
	/**tab切换*/
	private RadioGroup.OnCheckedChangeListener lsn_change = new RadioGroup.OnCheckedChangeListener()
	{
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			if (occObj.canClick())
			{
				// Position 0 loads the list from the "formelist" endpoint and any other position
				// from "forotherlist"; iShowTab only changes when the click guard allows it.
				int index = ViewAction.getRadioButtonIndexById(group, checkedId);
				getDebitlist(index);
				setSelected(tab_line, index);
				iShowTab = index;
			}
			else
			{
				// 点击过快时退回正在显示的标签页, 标签与列表保持一致
				ViewAction.setRadioButton(group, iShowTab);
			}
		}
	};
	
	/**
	 * Counts timer ticks so the banner moves on every third tick while the remaining times refresh
	 * on every tick.
	 */
	private int iLoopCount = 0;
	private RunnableHandler rh = new RunnableHandler()
	{
		public void doAction()
		{
			iLoopCount++;
			if (iLoopCount % 3 == 0 && vp_1 != null)
			{
    			PagerAdapter pa = vp_1.getAdapter();
    			if (pa != null)
    			{
    				int total = pa.getCount();
        			if (total > 1)
        			{
        				// Wraps around: with 4 pages and page 3 showing, (3 + 1) % 4 = 0 returns
        				// to the first page.
        				int index = (vp_1.getCurrentItem() + 1) % total;
        				vp_1.setCurrentItem(index);
        				vpd.setSelected(index);
        			}
    			}
			}
			
			// Runs on every tick, even when there is no pager or only one page.
			refreshLeftTime();
		}
	};
	
	/**
	 * Colors the child at index orange and all others white; an index outside the child range
	 * leaves every child white.
	 */
	private void setSelected(ViewGroup vg, int index)
	{
		int count = vg.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View child = vg.getChildAt(i);
			if (i == index)
			{
				child.setBackgroundColor(cOrange);
			}
			else
			{
				child.setBackgroundColor(cWhite);
			}
		}
	}
	
	/**
	 * Set from the version reply (code 99) and opened when the user confirms the upgrade dialog.
	 */
	private String sApkUrl;
	/**升级到新版本*/
	private OnClickListener oclUpdate = new OnClickListener()
	{
		public void onClick(View v) 
		{
			if (occObj.canClick())
			{
				int id = v.getId();
				// Only the OK button acts: it closes the dialog and hands the apk url to whatever
				// app handles ACTION_VIEW for it.
				if (id == R.id.bt_dialog_ok)
				{
					notifyDialog.dismiss();
			    	Uri uri = Uri.parse(sApkUrl);
			    	Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			    	startActivity(it);
				}
			}
		}
	};
	
	/**检查更新*/
	private void checkVersion()
	{
		// Clearing the flag first stops later loan-list replies from starting another check.
		AppConst.bCheckVersion = false;
		
		URLBuilder ub = new URLBuilder(AppConst.sBaseUrl + "/account/androidversion");
		ub.add("version", OsDepend.getVersionName(getContext()));
		// Request code 99 sends the reply to the version case in onDataRecv.
		sendDataNoBlock(ub.toString(), 99);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// When a started screen reports Refresh, the list for the currently checked tab is
		// reloaded.
		if (requestCode == ActivityType.OtherActivity && resultCode == ActivityAction.Refresh)
		{
			RadioGroup rg_1 = (RadioGroup)getView().findViewById(R.id.rg_1);
			int index = ViewAction.getRadioGroupChecked(rg_1);
			getDebitlist(index);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Prepares the dialog used later by showTwoButtonDialog for the upgrade prompt.
		initDialog(getActivity());
		
		View view = inflater.inflate(R.layout.fragment_home, null);
		
		ViewAction.setTextView(view, R.id.tv_title_1, "补个条吧");
		
		tab_line = (ViewGroup)view.findViewById(R.id.tab_line);
		cBlue = getResources().getColor(R.color.cBlue);
		cOrange = getResources().getColor(R.color.cOrange);
		cWhite = getResources().getColor(R.color.cWhite);
		
		vp_1 = (ViewPager)view.findViewById(R.id.vp_1);
		
		// The last argument is the tab index that toDebitList passes on; only tt_1 gets red text.
		initDebitText(view, R.id.tt_1, "待确认", 0);
		initDebitText(view, R.id.tt_2, "进行中", 1);
		initDebitText(view, R.id.tt_3, "已完结", 2);
		initDebitText(view, R.id.tt_4, "已逾期", 3);
		
        ViewGroup ti_4 = (ViewGroup)view.findViewById(R.id.ti_4);
        ti_4.setOnClickListener(toWillOverdueDebitList);
		
		RadioGroup rg_1 = (RadioGroup)view.findViewById(R.id.rg_1);
		// The listener is registered before the first button is checked, so checking it below runs
		// lsn_change: this loads list 0 and highlights tab_line 0. tab_line must already be
		// assigned at that point.
		rg_1.setOnCheckedChangeListener(lsn_change);
		
		RadioButton rb_0 = ViewAction.getRadioButton(rg_1, 0);
		if (rb_0 != null)
		{
			rb_0.setChecked(true);
		}
		
		vpd.setPadding((int)getResources().getDimension(R.dimen.space_text));
		return view;
	}
	
	@Override
	public void onPause() 
	{
		// Stops ticks while the fragment is not resumed; onResume starts them again.
		rh.removeRunnable();
		super.onPause();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Home data is requested on every start, so returning to this screen reloads banners,
		// messages and counts.
		getHome();
		
		rh.init(AppConst.ciPerSecond);
		// The handler is initialised and reset here so that onResume can start it.
		rh.resetStartTicket();
	}
	
	@Override 
	public void onResume()
	{
		super.onResume();
		rh.startRunnable();
	}
	
	private void getHome()
	{
		URLBuilder ub = new URLBuilder(AppConst.sBaseUrl + "/banner/gethome");
		ub.add("userId", String.valueOf(AppSaveData.getUserId()));
		ub.add("token", AppSaveData.getToken());
		sendDataNoBlock(ub.toString(), 3);
	}
	
	/**
	 * 获取借款列表
	 */
	private void getDebitlist(int index)
	{
		URLBuilder ub = null;
		if (index == 0)
		{
			ub = new URLBuilder(AppConst.sBaseUrl + "/debit/formelist");
		}
		else
		{
			ub = new URLBuilder(AppConst.sBaseUrl + "/debit/forotherlist");
		}
		ub.add("userId", String.valueOf(AppSaveData.getUserId()));
		ub.add("token", AppSaveData.getToken());
		// Request code 4 sends the reply to addDebitList.
		sendDataNoBlock(ub.toString(), 4);
	}
	
	private void addIcon(View v, int iconId, JSONObject json)
	{
		// A missing icon entry leaves that slot as it was laid out.
		if (json != null)
		{
			// Registers the url as an icon click (type 0) so toWeb can report it.
			addClickEvent(json, 0);
			
	        ViewGroup el = (ViewGroup)v.findViewById(iconId);
	        el.setTag(json.optString("url"));
	        el.setOnClickListener(toWeb);
	        
	        
	        ImageView icon = (ImageView)el.findViewById(R.id.iv_1);
	        String image = json.optString("image");
	        ImageLoader.add(icon, image);
	        ViewAction.setTextView(el, R.id.tv_1, json.optString("title"));
	        
	        LogGlobal.log("getWidth:" + icon.getWidth());
		}
	}
	
	/**
	 * 
	 * @param type
	 * 0:待确认
	 * 1:进行中
	 * 2:已完结
	 * 3:已逾期
	 */
	private void initDebitText(View v, int id, String text, int type)
	{
		ViewGroup vg = (ViewGroup)v.findViewById(id);
		vg.setTag(type);
		vg.setOnClickListener(toDebitList);
        if (id == R.id.tt_1)
        {
        	int cRed = getResources().getColor(R.color.cRed);
        	ViewAction.setTextViewColor(vg, R.id.tv_1, cRed);
        	ViewAction.setTextViewColor(vg, R.id.tv_2, cRed);
        }
        
        ViewAction.setTextView(vg, R.id.tv_2, text);
	}

	/**
	 * Sends a report only for urls registered by addClickEvent; channel is fixed at 3, and code
	 * 8989 has no case in onDataRecv, so its reply is not processed.
	 */
	public void sendClick(String url)
	{
		ClickBlock block = mapClick.get(url);
		if (block != null)
		{
			URLBuilder ub = new URLBuilder(AppConst.sBaseUrl + "/banner/clickevent");
			ub.add("userId", String.valueOf(AppSaveData.getUserId()));
			ub.add("type", block.type);
			ub.add("eventId", block.eventId);
			ub.add("channel", 3);
			sendDataNoBlock(ub.toString(), 8989);
		}
	}
	
	private void addClickEvent(JSONObject json, int type)
	{
		String url = json.optString("url");
		ClickBlock block = new ClickBlock();
		block.type = type;
		block.eventId = json.optInt("id");
		mapClick.put(url, block);
	}
	
	/**
	 * Returns false only after a home reply that contains "confirm"; every other path returns
	 * true.
	 */
	@Override
	protected boolean onDataRecv(JSONObject json, int requestCode) 
	{
		JSONObject data = json.optJSONObject("data");
		// A reply without a "data" object is not processed for any request code.
		if (data != null)
		{
			View view = getView();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			
			switch (requestCode)
			{
			case 3: // 首页
	        	JSONArray icon = data.optJSONArray("icon");
	        	if (icon != null)
	        	{
	        		// Only the first three entries fill ti_1 to ti_3; optJSONObject gives null for
	        		// missing ones, and addIcon skips those.
	        		addIcon(view, R.id.ti_1, icon.optJSONObject(0));
	        		addIcon(view, R.id.ti_2, icon.optJSONObject(1));
	        		addIcon(view, R.id.ti_3, icon.optJSONObject(2));
	        	}
	        	
	        	JSONArray banner = data.optJSONArray("banner");
	        	if (banner != null)
	        	{
	        		// A new adapter is built for each reply, so the pages from an earlier load are
	        		// replaced.
	        		ImagePagerAdapter ipa = new ImagePagerAdapter();
	        		
	        		for (int i = 0; i < banner.length(); i++)
	        		{
	        			JSONObject jsonBanner = banner.optJSONObject(i);
	        			if (jsonBanner != null)
	        			{
	        				addClickEvent(jsonBanner, 1);
	        				
	        				String imageUrl = jsonBanner.optString("image");
	        				ImageView imageView = (ImageView)inflater.inflate(R.layout.layout_image, null);
	        				imageView.setTag(jsonBanner.optString("url"));
	        				ImageLoader.add(imageView, imageUrl);
	        				imageView.setOnClickListener(toWeb);
	        				ipa.add(imageView);
	        			}
	        		}
	        		vp_1.setAdapter(ipa);
	        		// The dots start on page 0, matching the pager's fresh adapter.
	        		vpd.init((ViewGroup)view.findViewById(R.id.ll_dots), banner.length(), 0);
	        	}
	        	
	        	JSONArray msgList = data.optJSONArray("msgList");
	        	if (msgList != null)
	        	{
	        		ViewFlipper vf = (ViewFlipper)view.findViewById(R.id.vf_1);
	        		// Cleared first so that reloading on each onStart does not append duplicate
	        		// messages.
	        		vf.removeAllViews();
	        		for (int i = 0; i < msgList.length(); i++)
	        		{
	        			TextView tv = (TextView)inflater.inflate(R.layout.layout_text, null);
	        			tv.setText(msgList.optString(i));
	        			vf.addView(tv);
	        		}
	        	}

	        	// Without "confirm" the reply is treated as a lost session and the user is sent to
	        	// login.
	        	if (data.has("confirm"))
	        	{
		        	LinearLayoutContain.setFirstText(view, R.id.tt_1, String.valueOf(data.optInt("confirm")));
		        	LinearLayoutContain.setFirstText(view, R.id.tt_2, String.valueOf(data.optInt("working")));
		        	LinearLayoutContain.setFirstText(view, R.id.tt_3, String.valueOf(data.optInt("finish")));
		        	LinearLayoutContain.setFirstText(view, R.id.tt_4, String.valueOf(data.optInt("overdue")));
		        	
		        	View lt = view.findViewById(R.id.ti_4);
		        	TextView tv_2 = (TextView)lt.findViewById(R.id.tv_2);
		        	if (tv_2 != null)
		        	{
		        		int willOverdue = data.optInt("willOverdue");
		        		// A count of 0 hides the badge, and values above 99 are capped: for
		        		// example, 150 is shown as 99.
		        		if (willOverdue == 0)
		        		{
		        			tv_2.setVisibility(View.GONE);
		        		}
		        		else
		        		{
		        			if (willOverdue > 99)
		        			{
		        				willOverdue = 99;
		        			}
		        			tv_2.setVisibility(View.VISIBLE);
		        			tv_2.setText(String.valueOf(willOverdue));
		        		}
		        	}

		        	// After the counts, the list for whichever tab is checked is reloaded.
		        	getDebitlist(ViewAction.getRadioGroupChecked((RadioGroup)view.findViewById(R.id.rg_1)));
		        	return false;
	        	}
	        	else
	        	{
	        		// 重新登录
	        		GotoActivity.gotoLogin(getActivity());
	        		return true;
	        	}
			case 4: // 借款列表 
				addDebitList(view, inflater, data);
				// The version check runs after the first list reply that finds the flag set.
				if (AppConst.bCheckVersion)
				{
					checkVersion();
				}
				break;
			case 99:
				if (data != null)
				{
					sApkUrl = data.optString("url");
				}
				// The dialog appears only when the reply gave a non-empty url.
				if (StringAction.length(sApkUrl) > 0)
				{
					showTwoButtonDialog("提示", "有新的版本需要升级，是否确定升级", oclUpdate);
				}
				break;
			}
		}
		return true;
	}
	
	@Override
	public void onDestroy() 
	{
		vpd.clear();
		super.onDestroy();
	}
	
	/**
	 * Shows either the filled list (ll_list_1) or the empty placeholder (ll_list_2), never both.
	 */
	private void addDebitList(View view, LayoutInflater inflater, JSONObject data)
	{
		LinearLayout ll_list_1 = (LinearLayout)view.findViewById(R.id.ll_list_1);
		LinearLayout ll_list_2 = (LinearLayout)view.findViewById(R.id.ll_list_2);
		
    	JSONArray list = data.optJSONArray("list");
    	if (list != null && list.length() > 0)
    	{
        	ll_list_1.setVisibility(View.VISIBLE);
        	ll_list_2.setVisibility(View.GONE);
        	
    		ll_list_1.removeAllViews();
    		
    		int userId = AppSaveData.getUserId();
    		StringBuilder sb = new StringBuilder();
    		
    		// One timestamp in seconds is shared by all rows, so their remaining times use the
    		// same reference.
    		long now = System.currentTimeMillis() / 1000;
    		
    		for (int i = 0; i < list.length(); i++)
    		{
    			JSONObject json = list.optJSONObject(i);
    			if (json != null)
    			{
    				ViewGroup el = (ViewGroup)inflater.inflate(R.layout.layout_debit_home_item, null);
	    			IOU iou = new IOU();
	    			ClassJson.toObject(json, iou);
    				ViewAction.setTextView(el, R.id.tv_11, iou.getAmount());
    				
    				sb.setLength(0);
    				// The label depends on whether the current user is the borrower; the name
    				// shown is the other party, picked by whether the current user is fromUserId.
    				if (iou.borrowUserId == userId) //我借的钱
    				{
    					sb.append("出借人:");
    				}
    				else
    				{
    					sb.append("借款人:");
    				}
    				
    				if (iou.fromUserId == userId)
    				{
    					sb.append(iou.toName);
    				}
    				else
    				{
    					sb.append(iou.fromName);
    				}
        			ViewAction.setTextView(el, R.id.tv_12, sb.toString());
    				
        			// Original IOUs show orange amounts with start and end dates; others show blue
        			// amounts with the original due date and the extended date.
        			if (iou.isOrigIOU())
        			{
            			ViewAction.setTextViewColor(el, R.id.tv_11, cOrange);
            			ViewAction.setTextView(el, R.id.tv_21, "借款日期:" + iou.getStartDate());
                        ViewAction.setTextView(el, R.id.tv_22, "还款日期:" + iou.getEndDate());
        			}
        			else
        			{
        				ViewAction.setTextViewColor(el, R.id.tv_11, cBlue);
        				ViewAction.setTextView(el, R.id.tv_21, "原还款日:" + iou.getStartDate());
                        ViewAction.setTextView(el, R.id.tv_22, "展期日期:" + iou.getEndDate());
        			}

                    ViewAction.setTextView(el, R.id.tv_3, iou.getLeftTimeHome(now));
                    // The IOU tag is read by toDebitDetail on click and by refreshLeftTime on each
                    // tick.
                    el.setTag(iou);
                    el.setOnClickListener(toDebitDetail);
        			ll_list_1.addView(el);
    			}
    		}
    	}
    	else
    	{
    		ll_list_1.setVisibility(View.GONE);
    		ll_list_2.setVisibility(View.VISIBLE);
    	}
	}
	
	/**
	 * Recomputes each row's remaining time from its IOU tag; children without a tag are skipped.
	 * It uses getView, which the timer only reaches while the fragment is resumed.
	 */
	private void refreshLeftTime()
	{
		LinearLayout ll_list = (LinearLayout)getView().findViewById(R.id.ll_list_1);
		int childCount = ll_list.getChildCount();
		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; i < childCount; i++)
		{
			View v = ll_list.getChildAt(i);
			IOU iou = (IOU)v.getTag();
			if (iou != null)
			{
	            ViewAction.setTextView(v, R.id.tv_3, iou.getLeftTimeHome(now));
			}
		}
	}
}
