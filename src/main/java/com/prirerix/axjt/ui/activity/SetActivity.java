/*
 * Settings screen with three actions. The first is a fingerprint-login check box whose state is
 * saved through AppSaveData as soon as it changes. The second is a clear-cache row that shows the
 * temp directory's size and empties it when tapped. The third is a logout button that opens a
 * two-button confirmation dialog. A single click listener handles the row, the button and the
 * dialog's OK button, whose confirmation sends the user to the login screen.
 */
package com.prirerix.axjt.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.prirerix.axjt.R;
import com.prirerix.axjt.global.AppPath;
import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.base.BaseActivity;
import com.prirerix.axjt.ui.tools.GotoActivity;
import com.prirerix.axjt.ui.widgets.ViewAndDataSync;
import com.telvefen.os.view.ViewAction;
import com.telvefen.string.StringAction;

import org.json.JSONObject;

public class SetActivity extends BaseActivity {

	private String sPathSpace;
	private ViewAndDataSync vads = new ViewAndDataSync();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_set);
		setTitle("设置");

		View view = getView();
		vads.setRootView(view);
		vads.setText1(R.id.ll_finger, "指纹登录");
		CheckBox cbFinger = (CheckBox)findViewById(R.id.ll_finger).findViewById(R.id.cb_1);
		// The stored value is set before the listener is attached, so this initial state is not
		// written back to AppSaveData.
		cbFinger.setChecked(AppSaveData.hasFinger());
		cbFinger.setOnCheckedChangeListener(viewCheckChange);
		
		vads.setText1(R.id.ll_clear, "清理缓存");
		long pathSpace = AppPath.getFileSizes(AppPath.getTmpPath(this));
		// Sizes below 10240 are shown as a bare number with no unit. Larger sizes are multiplied
		// by 100 after unit division and passed to StringAction.FenToYuan with a K, M or G suffix.
		// For example, 5242880 bytes falls in the second branch and gives 5242880*100/1024 =
		// 512000 before the "K" is added. All divisions truncate.
		if (pathSpace < 1024*10){
			sPathSpace = String.valueOf(pathSpace);
		}else if (pathSpace < 1024*10*1024) {
			sPathSpace = StringAction.FenToYuan(pathSpace * 100/1024) + "K";
		}else if (pathSpace < Integer.MAX_VALUE) {
			sPathSpace = StringAction.FenToYuan(pathSpace * 100/1024/1024) + "M";
		}else{
			sPathSpace = StringAction.FenToYuan(pathSpace * 100/1024/1024/1024) + "G";
		}
		vads.setText2(R.id.ll_clear, sPathSpace);
		ViewAction.setViewClick(view, R.id.ll_clear, viewClick);
		ViewAction.setViewClick(view, R.id.bt_1, viewClick);
	}
	
	private CompoundButton.OnCheckedChangeListener viewCheckChange = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			AppSaveData.setFinger(isChecked);
			
		}
		
	};
	
	private View.OnClickListener viewClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// bt_dialog_ok belongs to the confirmation dialog, which receives this same listener
			// from the bt_1 branch below.
			if (v.getId() == R.id.bt_dialog_ok) {
				dismissDialog();
				GotoActivity.gotoLogin(SetActivity.this);
			}
			else if (v.getId() == R.id.ll_clear) {
				// The toast still reports the size measured in onCreate, because the label is
				// reset to "0" only after clearing.
				ViewAction.showToast(SetActivity.this, "清理" + sPathSpace + "空间");
				AppPath.clearTmpData(SetActivity.this);
				sPathSpace = "0";
				vads.setText2(R.id.ll_clear, sPathSpace);
			}
			else if (v.getId() == R.id.bt_1) {
				showTwoButtonDialog(
						"提示", 
						"确定要退出当前账号",
						viewClick
				);
			}
		}
		
	};

	@Override
	protected boolean onDataRecv(JSONObject dataJSon, int operator) {
		// No requests are sent from this screen.
		return true;
	}

}
