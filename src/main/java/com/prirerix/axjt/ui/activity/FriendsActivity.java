/*
 * Shows the signed-in user's friend list: onCreate attaches a ContactsAdapter to the list view and
 * requests /account/getfriend, and onDataRecv replaces the adapter's contents with the returned
 * array.
 */
package com.prirerix.axjt.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.prirerix.axjt.R;
import com.prirerix.axjt.ui.adapter.ContactsAdapter;
import com.prirerix.axjt.ui.base.BaseActivity;
import com.telvefen.os.view.ViewAction;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsActivity extends BaseActivity {

    private ContactsAdapter adapterObj = new ContactsAdapter();

    private View.OnClickListener oclsner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!occObj.canClick()) return;
            if(view.getId() == R.id.iv_title_2) {
                showOneButtonDialog("提示","双方补上借条后，会自动成为好友哟~");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_friends);
        setTitle("我的好友");

        View view = getView();
        ViewAction.setImageView(view,R.id.iv_title_2,R.drawable.bjt_icon_idea);
        ViewAction.setViewClick(view, R.id.iv_title_2, oclsner);

        ListView lvListView = (ListView) findViewById(R.id.lv_1);
        lvListView.setAdapter(adapterObj);

        getIntent();
        getFriends();
    }

    // 获取好友列表
    private void getFriends() {
        sendData(createUrlAndToken("/account/getfriend").toString(), 0);
    }

    @Override
    protected boolean onDataRecv(JSONObject jsonObject, int msgType) {
        JSONArray jsonArray = getList(jsonObject);
        // Clearing before the length check means a missing or empty list leaves an empty view
        // instead of stale entries, and notifyDataSetChanged runs in both cases.
        adapterObj.clear();
        if(jsonArray != null && jsonArray.length()>0) {
            adapterObj.addItem(jsonArray);
        }
        adapterObj.notifyDataSetChanged();
        return true;
    }

}
