/*
 * Main screen where a RadioGroup of tabs swaps HomeFragment and MineFragment into one container,
 * and a button opens NewIOUActivity. When the fingerprint setting is on and the device runs
 * Android M or later with hardware and enrolled prints, a full-screen dialog covers the screen
 * until authentication succeeds. Cancelling that dialog finishes the activity, and its login link
 * opens the login screen. The CancellationSignal given to the authentication request is cancelled
 * in onDestroy, so the pending request ends with the activity.
 */
package com.prirerix.axjt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prirerix.axjt.R;
import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.base.BaseFragmentActivity;
import com.prirerix.axjt.ui.fragment.HomeFragment;
import com.prirerix.axjt.ui.fragment.MineFragment;
import com.prirerix.axjt.ui.tools.GotoActivity;
import com.prirerix.axjt.ui.widgets.FullScreenDialog;
import com.telvefen.os.async.ImageLoader;
import com.telvefen.os.view.ViewAction;

import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {

	// Fragment管理器
	private FragmentManager mFragmentManager = null;
	// 对话框
	private FullScreenDialog fsd = new FullScreenDialog() {
		@Override
		protected void onCancel() {
			// Backing out of the fingerprint dialog closes the activity rather than leaving its
			// content usable.
			MainActivity.this.fsd.dismiss();
			MainActivity.this.finish();
		}
	};
	
	
	// 窗口点击
	private View.OnClickListener ocl = new View.OnClickListener() {
		public void onClick(View v) {
			if (occObj.canClick()) {
				Intent intent = new Intent(MainActivity.this, NewIOUActivity.class);
				startActivity(intent);
			}
		}
	};
	// 正在显示的标签页
	private int iShowTab = 0;
	// 点击事件监听
	private RadioGroup.OnCheckedChangeListener lsn_change = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// When occObj rejects the change, the previous tab is checked again so that the
			// selection stays in step with the fragment on show.
			if (occObj.canClick()) {
				// The index is the checked button's position in the group, which SwitchFragment
				// maps to a fragment.
				int iIndex = ViewAction.getRadioButtonIndexById(group, checkedId);
				SwitchFragment(iIndex);
				iShowTab = iIndex;
			}
			// 点击过快时退回正在显示的标签页
			else ViewAction.setRadioButton(group, iShowTab);
		}
	};
	// 点击
	private View.OnClickListener viewClicker = new View.OnClickListener() {
		public void onClick(View v) {
			// The login link inside the fingerprint dialog hands over to the login screen through
			// GotoActivity.
			GotoActivity.gotoLogin(MainActivity.this);
		}
	};
	
	// 取消指纹认证
	private CancellationSignal csFinger = new CancellationSignal();

	@Override
	protected void onDestroy() {
		// Cancelling ends any pending fingerprint authentication before teardown;
		// ImageLoader.clear pairs with ImageLoader.set in onCreate.
		csFinger.cancel();
		// 图片加载
		ImageLoader.clear(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示 TitleBar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mFragmentManager = getSupportFragmentManager();

		// 获取视图
		View rootView = getView();

		// 默认选中第一个标签
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg_1);
		rg.setOnCheckedChangeListener(lsn_change);
		// Checking the first button fires lsn_change, which loads the first fragment through
		// SwitchFragment if occObj allows it.
		RadioButton rb = ViewAction.getRadioButton(rg, 0);
		if (rb != null) {
			rb.setChecked(true);
		}

		// 加载图片缓存信息
		ImageLoader.set(this);

		// 新增借条
		ViewAction.setViewClick(rootView, R.id.iv_new_iou, ocl);

		
		// 判断是否打开指纹
		if (AppSaveData.hasFinger()) {
			// 执行指纹管理
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				FingerprintManager manager = null;
				// Any failure to fetch the service leaves manager null, and fingerprint handling
				// is then skipped.
				try {
					manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
				} catch (Throwable e) {
				}
				if (manager != null) {
					if (manager.isHardwareDetected()) {
						if (manager.hasEnrolledFingerprints()) {
							View dv = LayoutInflater.from(this).inflate(R.layout.dialog_finger, null);
							ViewAction.setViewClick(dv, R.id.tv_login, viewClicker);
							// The dialog is shown before authentication starts and stays up until
							// success or cancel.
							fsd.show(this, dv);
							// 进行指纹认证
							manager.authenticate(null, csFinger, 0, new FingerprintManager.AuthenticationCallback() {
								// 当出现错误的时候回调此函数，比如多次尝试都失败了的时候，errString是错误信息
								public void onAuthenticationError(int errMsgId, CharSequence errString) {
									super.onAuthenticationError(errMsgId, errString);
									// An error only shows a toast; the dialog stays up, so the
									// user can still cancel it or use the login link.
									ViewAction.showToast(MainActivity.this, "指纹错误，请重新尝试");
								}

								public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
									super.onAuthenticationSucceeded(result);
									// Success is the only path that dismisses the dialog and
									// leaves the screen usable.
									fsd.dismiss();
								}

								// 当指纹录入信息和当前指纹不匹配时，会回调此函数
								public void onAuthenticationFailed() {
									super.onAuthenticationFailed();
								}
							}, null);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each switch builds a new fragment instance and replaces the container's contents. Index 0
	 * gives HomeFragment, and any other index gives MineFragment.
	 */
	private void SwitchFragment(int iIndex) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		if (iIndex == 0) {
			transaction.replace(R.id.fl_fragment_layout, new HomeFragment());
		} else {
			transaction.replace(R.id.fl_fragment_layout, new MineFragment());
		}
		transaction.commit();
	}

	@Override
	protected boolean onDataRecv(JSONObject joData, int iCmd) {
		// Accepts every reply without handling it.
		return true;
	}
}
