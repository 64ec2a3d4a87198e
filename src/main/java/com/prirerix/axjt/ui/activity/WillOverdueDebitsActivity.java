/*
 * Lists the signed-in user's IOUs that are about to fall overdue. onCreate wires up the list and
 * sends the first request, and the reply arrives in onDataRecv, which rebuilds the adapter.
 * Tapping a row opens DebitDetailActivity for a result. A Refresh result sends the same request
 * again, so the list follows changes made on the detail screen.
 */
package com.prirerix.axjt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirerix.axjt.R;
import com.prirerix.axjt.entity.IOU;
import com.prirerix.axjt.global.ActivityAction;
import com.prirerix.axjt.global.ActivityType;
import com.prirerix.axjt.global.AppConst;
import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.adapter.DebitsAdapter;
import com.prirerix.axjt.ui.base.BaseActivity;
import com.telvefen.http.URLBuilder;
import com.telvefen.reflex.ClassJson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 即将逾期的借条
 */
public class WillOverdueDebitsActivity extends BaseActivity {
    private DebitsAdapter adapterObj = new DebitsAdapter();

    private AdapterView.OnItemClickListener lvClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	IOU iouObj = adapterObj.getItem(position);
        	// getItem may give null for the position, so only a found IOU opens the detail screen.
        	if (iouObj != null) {
        		Intent intent = new Intent(WillOverdueDebitsActivity.this, DebitDetailActivity.class);
        		intent.putExtra("iouId", iouObj.iouId);
        		startActivityForResult(intent, ActivityType.OtherActivity);
        	}
		}
    };

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_willoverdue_debits);
		setTitle("即将逾期");

        ListView lv_1 = (ListView)findViewById(R.id.lv_1);
        lv_1.setAdapter(adapterObj);
        lv_1.setOnItemClickListener(lvClick);
		// The empty view shows whenever the adapter holds no rows, including after a reply that
		// carries no list.
		lv_1.setEmptyView(findViewById(R.id.ll_empty));
		getDebitlist();
	}

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (requestCode == ActivityType.OtherActivity && resultCode == ActivityAction.Refresh) {
        	getDebitlist();
        }
    }

    private void getDebitlist() {
		// userId and token come from the saved login state; the reply is handled in onDataRecv.
		URLBuilder urlObj = new URLBuilder(AppConst.sBaseUrl + "/debit/willoverduelist");
		urlObj.add("userId", String.valueOf(AppSaveData.getUserId()));
		urlObj.add("token", AppSaveData.getToken());
		sendData(urlObj.toString());
    }

	@Override protected boolean onDataRecv(JSONObject jsonObjResult, int iMessage) {
    	JSONArray ja_1 = getList(jsonObjResult);
    	// Clearing first makes each reply replace the rows instead of adding to them, which
    	// matters when a Refresh reloads the list.
    	adapterObj.clear();
		if (ja_1 != null) {
        	for (int kk = 0; kk < ja_1.length(); kk ++) {
        		JSONObject jsonObj = ja_1.optJSONObject(kk);
            	// Entries that are not JSON objects are skipped; each remaining one fills a new
            	// IOU through ClassJson.
            	if (jsonObj != null) {
            		IOU objIOU = new IOU();
            		ClassJson.toObject(jsonObj, objIOU);
            		adapterObj.addItem(objIOU);
            	}
        	}
		}
		// Notified once, after the whole list is built.
		adapterObj.notifyDataSetChanged();
		return true;
	}
}
