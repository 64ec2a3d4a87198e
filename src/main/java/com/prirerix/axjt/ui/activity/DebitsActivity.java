/*
 * Shows the user's IOUs in four tabs (pending confirmation, in effect, finished, overdue), each
 * loaded from its own /debit/ endpoint with the stored user id and token. Selecting a tab fetches
 * that list and moves an orange underline, and onDataRecv replaces the adapter contents with the
 * reply. A once-per-second RunnableHandler, started on resume and removed on pause, redraws the
 * rows only while the first tab is shown. Tapping a row opens DebitDetailActivity, and a Refresh
 * result reloads the checked tab.
 */
package com.prirerix.axjt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prirerix.axjt.R;
import com.prirerix.axjt.entity.IOU;
import com.prirerix.axjt.global.ActivityAction;
import com.prirerix.axjt.global.ActivityType;
import com.prirerix.axjt.global.AppConst;
import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.adapter.DebitsAdapter;
import com.prirerix.axjt.ui.base.BaseActivity;
import com.telvefen.http.URLBuilder;
import com.telvefen.os.timer.RunnableHandler;
import com.telvefen.os.view.ViewAction;
import com.telvefen.reflex.ClassJson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 借条中心
 */
public class DebitsActivity extends BaseActivity {
    /**
     * The index is the tab's position in rg_1, so this order must match the radio buttons; for
     * example, index 2 requests /debit/finishlist.
     */
    private static String[] lsUrl = {
    	"payandconfirmlist",    ///< 待确认
    	"ongoinglist",		    ///< 生效中
    	"finishlist",		    ///< 已完成
    	"overduelist",		    ///< 已逾期
    };
    private DebitsAdapter adapterObj = new DebitsAdapter();
    /**
     * These are resolved from resources in onCreate and stay 0 until then.
     */
    private int cOrange = 0;
    private int cWhite = 0;

    private AdapterView.OnItemClickListener lvClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	IOU iouObj = adapterObj.getItem(position);
        	if (iouObj != null) {
        		Intent intent = new Intent(DebitsActivity.this, DebitDetailActivity.class);
        		intent.putExtra("iouId", iouObj.iouId);
        		startActivityForResult(intent, ActivityType.OtherActivity);
        	}
		}
    };
    
    /**
     * Colors the child of tab_line at iIndex orange and every other child white. For example, with
     * four children and iIndex 1, children 0, 2 and 3 turn white.
     */
    private void setSelected(int iViewId, int iIndex) {
    	ViewGroup gp = (ViewGroup)findViewById(R.id.tab_line);
    	for (int kk = 0; kk < gp.getChildCount(); kk ++) {
    		View vv= gp.getChildAt(kk);
    		if (kk == iIndex) vv.setBackgroundColor(cOrange);
    		else vv.setBackgroundColor(cWhite);
    	}
    }
    
    // 正在显示的标签页
    private int iShowTab = 0;
    private RadioGroup.OnCheckedChangeListener lsn_change = new RadioGroup.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    		if (!occObj.canClick()) {
    			// 点击过快时退回正在显示的标签页, 标签与列表保持一致
    			ViewAction.setRadioButton(group, iShowTab);
    			return;
    		}
        	// Converts the checked id to a 0-based position, which indexes both lsUrl and the
        	// tab_line children. iShowTab is updated only after an accepted change.
        	int index = ViewAction.getRadioButtonIndexById(group, checkedId);
        	getDebitlist(index);
        	setSelected(R.id.tab_line, index);
        	iShowTab = index;
        }}; 
		
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_debits);
		setTitle("借条中心");
		
		View vRoot = this.getView();
        cOrange = this.getResources().getColor(R.color.cOrange);
        cWhite = this.getResources().getColor(R.color.cWhite);
        // 选中初始的标签页
        RadioGroup rg_1 = (RadioGroup)vRoot.findViewById(R.id.rg_1);
        rg_1.setOnCheckedChangeListener(lsn_change);
        Intent intent = getIntent();
        // The caller can choose the starting tab with the "tab" extra, which defaults to 0.
        int iTab = intent.getIntExtra("tab", 0);
        RadioButton rbObj = ViewAction.getRadioButton(rg_1, iTab);
        // The listener is attached before this, so the check can go through lsn_change; if no
        // button is found at iTab, nothing is checked.
        if (rbObj != null) rbObj.setChecked(true);

        ListView lv_1 = (ListView)findViewById(R.id.lv_1);
        lv_1.setAdapter(adapterObj);
        lv_1.setOnItemClickListener(lvClick);
		lv_1.setEmptyView(findViewById(R.id.ll_empty));
		// Requests the starting tab's list directly, whether or not setChecked above triggered
		// lsn_change.
		getDebitlist(iTab);
	}
	
    // 倒计时的处理程序
    private RunnableHandler rh = new RunnableHandler() {
        public void doAction() {
       		// Only the first tab, payandconfirmlist, is redrawn on each tick.
       		if (ViewAction.getRadioGroupChecked((RadioGroup)findViewById(R.id.rg_1)) == 0) {
        		adapterObj.notifyDataSetChanged();
       		}
        }
    };
    
    @Override public void onStart() {
        super.onStart();
        // init and resetStartTicket run on start, while the runnable itself only begins in
        // onResume.
        rh.init(AppConst.ciPerSecond);
        rh.resetStartTicket();
    }

    @Override public void onPause() {
    	// The runnable is removed before super.onPause, so no tick runs while the screen is not in
    	// front.
    	rh.removeRunnable();
    	super.onPause();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Only a Refresh result from a screen started with OtherActivity reloads the list of the
        // currently checked tab.
        if (requestCode == ActivityType.OtherActivity && resultCode == ActivityAction.Refresh) {
        	getDebitlist(ViewAction.getRadioGroupChecked((RadioGroup)findViewById(R.id.rg_1)));
        }
    }

    @Override public void onResume() {
        super.onResume();
	    rh.startRunnable();
    }

    private void getDebitlist(int iIndex) {
		// For index 1 this builds sBaseUrl + "/debit/ongoinglist". The token is added by hand here
		// rather than through createUrlAndToken.
		URLBuilder urlObj = new URLBuilder(AppConst.sBaseUrl + "/debit/" + lsUrl[iIndex]);
		urlObj.add("userId", String.valueOf(AppSaveData.getUserId()));
		urlObj.add("token", AppSaveData.getToken());
		sendData(urlObj.toString());
    }
	
	@Override protected boolean onDataRecv(JSONObject jsonObjResult, int iMessage) {
    	JSONArray ja_1 = getList(jsonObjResult);
    	// The adapter is cleared first, so a reply with a missing or empty list shows ll_empty.
    	// Entries that are not JSON objects are skipped, and ClassJson maps the rest onto IOU
    	// fields.
    	adapterObj.clear();
		if (ja_1 != null && ja_1.length() > 0) {
        	for (int kk = 0; kk < ja_1.length(); kk ++) {
        		JSONObject jsonObj = ja_1.optJSONObject(kk);
            	if (jsonObj != null) {
            		IOU objIOU = new IOU();
            		ClassJson.toObject(jsonObj, objIOU);
            		adapterObj.addItem(objIOU);
            	}
        	}
		}
		adapterObj.notifyDataSetChanged();
		return true;
	}
}
