/*
 * Drives phone-number sign-in on one screen. Typing an 11-character number asks the server whether
 * it is registered, and the reply switches the screen between login and registration modes. The
 * code button requests an SMS code and starts a countdown, and the main button posts the phone and
 * code to the register or SMS-login endpoint. Each request carries a command number (1 lookup, 2
 * code, 3 sign-in, 99 version check) that onDataRecv uses to route the reply. A stored token skips
 * straight to MainActivity; otherwise a version check may offer an upgrade dialog whose buttons
 * also use viewClicker.
 */
package com.prirerix.axjt.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.prirerix.axjt.R;
import com.prirerix.axjt.global.AppConst;
import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.base.BaseActivity;
import com.telvefen.http.URLBuilder;
import com.telvefen.os.common.OsDepend;
import com.telvefen.os.timer.RunnableHandler;
import com.telvefen.os.view.ViewAction;
import com.telvefen.string.StringAction;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	// 是否注册
	private boolean isRegister = false;
	// 手机号输入监听
	private TextWatcher editclick = new TextWatcher() {
		// Only a length of exactly 11 triggers the registration lookup (command 1). Any other
		// length hides the code and agreement rows, clears the status text and resets the main
		// button label, so the screen drops back to its initial state while the number is being
		// edited.
		public void afterTextChanged(Editable s) {
			if (StringAction.length(s.toString()) == 11) {
				URLBuilder urlBuilder = new URLBuilder(AppConst.sBaseUrl + "/account/isregister");
				urlBuilder.add("phone", s.toString());
				sendDataNoBlock(urlBuilder.toString(), 1);
			} else {
				View rootView = getView();
				ViewAction.setVisibility(rootView, R.id.ll_code, View.GONE);
				ViewAction.setVisibility(rootView, R.id.ll_show, View.GONE);
				ViewAction.setTextView(rootView, R.id.tv_is_register, "");
				ViewAction.setButtonText(rootView, R.id.bt_1, "获取验证码");
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
	// 页面点击
	private View.OnClickListener viewClicker = new View.OnClickListener() {
		// Dispatches on view id. The two dialog button ids come from the upgrade dialog, which is
		// given this same listener, and clicks rejected by occObj are dropped for every button.
		public void onClick(View v) {
			if (!occObj.canClick()) {
				return;
			}
			if (v.getId() == R.id.bt_code) {
				// The phone is read fresh from et_1 and kept in sPhone; the countdown starts only
				// once the server confirms, as command 2 in onDataRecv.
				sPhone = ViewAction.getEditText(getView(), R.id.et_1);
				URLBuilder urlBuilder = new URLBuilder(AppConst.sBaseUrl + "/account/getverifycode");
				urlBuilder.add("phone", sPhone);
				sendData(urlBuilder.toString(), 2);
			} else if (v.getId() == R.id.bt_1) {
				// checkValid also refreshes sPhone and sPasswd from the inputs, so the request
				// below sends exactly what is on screen.
				if (checkValid()) {
					String sUrl = null;
					if (isRegister) {
						sUrl = "/account/register";
					} else {
						sUrl = "/account/loginsms";
					}
					URLBuilder urlBuilder = new URLBuilder(AppConst.sBaseUrl + sUrl);
					urlBuilder.add("phone", sPhone);
					urlBuilder.add("verifycode", sPasswd);
					urlBuilder.add("channel", 3);
					sendData(urlBuilder.toString(), 3);
				}
			} else if (v.getId() == R.id.tv_book) {
				Intent it = new Intent(LoginActivity.this, WebActivity.class);
				it.putExtra("url", "https://www.agreement-host.example/bgtb/views/agreement/user-agreement.html");
				startActivity(it);
			} else if (v.getId() == R.id.bt_dialog_ok) {
				// The dialog is dismissed before the download address opens in a browser; a stored
				// token still lets the user go on to the main screen.
				notifyDialog.dismiss();
				Uri loadUrl = Uri.parse(sApkUrl);
				Intent intentBrowser = new Intent(Intent.ACTION_VIEW, loadUrl);
				startActivity(intentBrowser);

				if (StringAction.length(AppSaveData.getToken()) > 0) {
					gotoMain();
				}

			} else if (v.getId() == R.id.bt_dialog_cancel) {
				notifyDialog.dismiss();
				if (StringAction.length(AppSaveData.getToken()) > 0) {
					gotoMain();
				}
			}
		}
	};
	// 电话号码参数
	private String sPhone = null;
	// 验证码
	private String sPasswd = null;
	// apk连接
	private String sApkUrl = null;
	// 验证码倒计时
	private RunnableHandler codeRH = new RunnableHandler() {
		// Counts down from 60. Each doAction shows the current value and then decrements, so the
		// labels run from 60 to 2, and the call that finds 1 re-enables the button and removes the
		// runnable.
		private int iCount = 60;

		@Override
		public void startRunnable() {
			Button bt = (Button) LoginActivity.this.getView().findViewById(R.id.bt_code);
			bt.setEnabled(false);
			// Reset here so that a new request, made after the button is re-enabled, starts a full
			// countdown again.
			iCount = 60;
			startRunnable(AppConst.ciPerSecond);
		}

		@Override
		public void doAction() {
			Button bt = (Button) LoginActivity.this.getView().findViewById(R.id.bt_code);
			if (iCount > 1) {
				bt.setText("" + iCount-- + "重新发送");
			} else {
				bt.setEnabled(true);
				bt.setText("获取验证码");
				removeRunnable();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示 TitleBar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		View rootView = getView();

		EditText et = (EditText) findViewById(R.id.et_1);
		et.addTextChangedListener(editclick);
		// 获取手机号码
		String sPhone = AppSaveData.getPhone();
		// 设置手机号码
		ViewAction.setEditText(rootView, R.id.et_1, sPhone);
		// 设置长度
		ViewAction.setEditRes(rootView, R.id.et_1, 3, 13);

		ViewAction.setViewClick(rootView, R.id.bt_1, viewClicker);
		ViewAction.setViewClick(rootView, R.id.bt_code, viewClicker);
		ViewAction.setViewClick(rootView, R.id.tv_book, viewClicker);

		// 如果存在手机号码,显示登录界面
		if (StringAction.length(sPhone) > 0) {
			// A saved phone is treated as registered, so login mode is shown without waiting for a
			// lookup reply.
			showRegisterView(1);
		}
		// 获取 token
		String sToken = AppSaveData.getToken();
		// 存在token直接进入主页,否则检查版本
		if (StringAction.length(sToken) > 0) {
			// With a token the version check is skipped and this activity finishes.
			gotoMain();
		} else {
			checkVersion();
		}

	}

	// 版本校验
	private void checkVersion() {
		// The version reply comes back as command 99 and decides between the upgrade dialog and
		// the main screen.
		AppConst.bCheckVersion = false;
		URLBuilder urlBuilder = new URLBuilder(AppConst.sBaseUrl + "/account/androidversion");
		urlBuilder.add("version", OsDepend.getVersionName(this));
		sendDataNoBlock(urlBuilder.toString(), 99);
	}

	// 数据校验
	private boolean checkValid() {
		// The phone is checked before the code, so only one toast shows, for the first empty
		// field.
		sPhone = ViewAction.getEditText(getView(), R.id.et_1);
		if (StringAction.length(sPhone) > 0) {
			sPasswd = ViewAction.getEditText(getView(), R.id.et_2);
			if (StringAction.length(sPasswd) > 0) {
				return true;
			} else {
				ViewAction.showToast(this, "请输入验证码");
			}
		} else {
			ViewAction.showToast(this, "请输入用户手机号");
		}
		return false;
	}

	// 跳转到主页面
	private void gotoMain() {
		Intent it = new Intent(LoginActivity.this, MainActivity.class);
		startActivity(it);
		// finish removes the login screen from the back stack, so Back from MainActivity does not
		// return here.
		finish();
	}

	// 根据注册状态显示界面
	private void showRegisterView(int isRegister) {
		View rootView = getView();
		// Only the value 1 selects login mode. Any other value selects registration, including 0,
		// which optInt returns when the registered field is missing.
		if (isRegister == 1) {
			this.isRegister = false;
			ViewAction.setTextView(rootView, R.id.tv_is_register, "已注册，可直接登录");
			ViewAction.setTextView(rootView, R.id.tv_show, "点击“登录”即表示您同意协议：");
			ViewAction.setButtonText(rootView, R.id.bt_1, "登录");
		} else {
			this.isRegister = true;
			ViewAction.setTextView(rootView, R.id.tv_is_register, "未注册");
			ViewAction.setTextView(rootView, R.id.tv_show, "点击“完成注册”即表示您同意协议：");
			ViewAction.setButtonText(rootView, R.id.bt_1, "完成注册");
		}
		ViewAction.setVisibility(rootView, R.id.ll_code, View.VISIBLE);
		ViewAction.setVisibility(rootView, R.id.ll_show, View.VISIBLE);
	}

	@Override
	protected boolean onDataRecv(JSONObject joData, int iCmd) {
		if (iCmd == 1) {
			JSONObject data = joData.optJSONObject("data");
			if (data != null) {
				showRegisterView(data.optInt("registered"));
			}
		} else if (iCmd == 2) {
			// The countdown starts only after the server accepts the code request, not on the
			// click itself.
			codeRH.startRunnable();
			ViewAction.showToast(this, "验证码已经下发");
		} else if (iCmd == 3) {
			JSONObject data = joData.optJSONObject("data");
			if (data != null) {
				// Missing fields are stored as the optString and optInt defaults. The phone saved
				// below is the one that checkValid read for this request.
				AppSaveData.setToken(data.optString("token"));
				AppSaveData.setUserId(data.optInt("userId"));
				AppSaveData.setIdNo(data.optString("idno"));
				AppSaveData.setUserName(data.optString("nickname"));
				// 保存手机号码
				AppSaveData.setPhone(sPhone);
				gotoMain();
			} else {
				ViewAction.showToast(this, "用户为空");
			}
		} else if (iCmd == 99) {
			JSONObject data = joData.optJSONObject("data");
			if (data != null) {
				// sApkUrl keeps its earlier value when data is absent. A non-empty URL opens the
				// upgrade dialog; otherwise a token leads straight to the main screen.
				sApkUrl = data.optString("url");
			}
			if (StringAction.length(sApkUrl) > 0) {
				showTwoButtonDialogClick("提示", "有新的版本需要升级，是否确定升级", viewClicker);
			} else {
				if (StringAction.length(AppSaveData.getToken()) > 0) {
					gotoMain();
				}
			}
		}
		// Returns true for every command, including unrecognized ones.
		return true;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so that it no longer updates bt_code after the activity is gone.
		codeRH.removeRunnable();
	}
}
