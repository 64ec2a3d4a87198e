/*
 * Looks up dishonesty records for the name and phone passed in the starting Intent. It requests
 * /account/getcredit through createUrlAndToken as soon as the screen is created. The reply's list
 * is mapped entry by entry onto IOU objects and shown in lv_1 through DiscreditAdapter.
 */
package com.prirerix.axjt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.prirerix.axjt.R;
import com.prirerix.axjt.entity.IOU;
import com.prirerix.axjt.ui.adapter.DiscreditAdapter;
import com.prirerix.axjt.ui.base.BaseActivity;
import com.telvefen.http.URLBuilder;
import com.telvefen.reflex.ClassJson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 失信查询
 */
public class DiscreditsActivity extends BaseActivity {
    private DiscreditAdapter adapterObj = new DiscreditAdapter();
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_discredits);
		setTitle("失信查询");
		
        ((ListView)findViewById(R.id.lv_1)).setAdapter(adapterObj);
        Intent intent = getIntent();
        String sName = intent.getStringExtra("name");
        String sPhone = intent.getStringExtra("phone");
		// getStringExtra returns null for a missing extra, and that null is passed on to
		// urlObj.add as it is.
		getCredit(sName, sPhone);
	}
    
	private void getCredit(String sName, String sPhone) {
		URLBuilder urlObj = createUrlAndToken("/account/getcredit");
		urlObj.add("name", sName);
		urlObj.add("phone", sPhone);
		sendData(urlObj.toString());
	}
	
	@Override protected boolean onDataRecv(JSONObject jsonObjResult, int iMessage) {
    	// The adapter is cleared before filling, so a missing or empty list leaves the list view
    	// empty. Entries that are not JSON objects are skipped.
    	JSONArray ja_1 = getList(jsonObjResult);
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
