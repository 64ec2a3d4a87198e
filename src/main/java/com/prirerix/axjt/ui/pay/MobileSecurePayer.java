/*
 * Runs one payment at a time through a bound remote pay service. pay() adjusts the JSON order
 * text, binds PayService if no binder is held, and starts a worker thread that waits on lock until
 * onServiceConnected stores the binder and notifies. The worker registers mCallback, makes the
 * blocking pay call, unregisters, unbinds and drops the binder. It then posts the result string,
 * or the exception text, to the caller's Handler with what set to myWhat. mbPaying rejects any
 * further pay() call until the worker clears it.
 */
package com.prirerix.axjt.ui.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.yintong.android.app.IPayService;
import com.yintong.android.app.IRemoteServiceCallback;
import com.yintong.secure.service.PayService;
import com.telvefen.global.LogGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {
	/**
	 * Boxed integer used only as the monitor between onServiceConnected and the worker thread
	 * started in pay().
	 */
	Integer lock = Integer.valueOf(0);

	IPayService	payService = null;
	boolean		mbPaying	= false;
	Activity	mActivity	= null;

	private ServiceConnection mSecurePayConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				synchronized (lock) {
					payService = IPayService.Stub.asInterface(service);
					lock.notify();
				}
			} catch (Exception e) {
				Log.d("MobileSecurePayer", e.getLocalizedMessage());
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			payService = null;
		}
	};

	private IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {

		// Called by the remote service to open a screen: it builds an ACTION_MAIN intent for the
		// given package and class, adds the caller pid as "CallingPid" to the supplied Bundle or a
		// new one, and starts it from the activity saved by the last pay().
		public void startActivity(String packageName, String className, int iCallingPid, Bundle bundle) throws RemoteException {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			if (bundle == null)	bundle = new Bundle();
			try {
				bundle.putInt("CallingPid", iCallingPid);
				intent.putExtras(bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.setClassName(packageName, className);
			mActivity.startActivity(intent);
		}

        public boolean isHideLoadingScreen() throws RemoteException {
        	return false;
        }

        public void payEnd(boolean isSuccess, String msg)  throws RemoteException
        {
        }
	};

	public boolean pay(final String payinfo,final Handler myHandler,final int myWhat,
                       final Activity activity,final boolean testModel) {
		// Defaults to product "0" and adds no sign_mode field.
		return pay(payinfo, myHandler, myWhat, activity, "0", false, testModel);
	}

	public boolean pay(String payinfo,final Handler myHandler,final int myWhat,
                       final Activity activity,String product,boolean sign,final boolean testModel) {
		// Returns false without touching the service while a payment is in flight; a true result
		// only means the worker thread was started.
		if (mbPaying)
			return false;
		mbPaying = true;
		try {
			if (testModel)
				payinfo = new JSONObject(payinfo).put("test_mode", "1").toString(); // 1:测试模式，0:真实交易模式（默认）
			if (sign)
				payinfo = new JSONObject(payinfo).put("sign_mode", "1").toString(); // 0:返回的数据不加签名（默认），1:返回的数据加签名
			// Each step re-parses the string, so with testModel set and product "0" the order JSON
			// gains test_mode "1" and pay_product "0". If parsing fails, payinfo keeps whatever
			// was built before the failure.
			payinfo = new JSONObject(payinfo).put("pay_product", product).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mActivity = activity;
		// bind the service.
		if (payService == null) {
			mActivity.getApplicationContext().bindService(new Intent(activity,
					PayService.class), mSecurePayConnection,
					Context.BIND_AUTO_CREATE);
		}

		final String payinfo_final = payinfo;
		new Thread(new Runnable() {
			public void run() {
				try {
					synchronized (lock) {
						// If the binder is already present the wait is skipped; otherwise the
						// thread blocks until onServiceConnected notifies.
						if (payService == null) {
							lock.wait();
						}
					}
					payService.registerCallback(mCallback);

					String strRet = payService.pay(payinfo_final);
					// 返回支付结果
					LogGlobal.log(TAG, "服务端支付结果：" + strRet);

					// The busy flag is cleared as soon as the blocking pay call has returned,
					// before cleanup.
					mbPaying = false;
					payService
							.unregisterCallback(mCallback);
					mActivity
							.getApplicationContext().unbindService(mSecurePayConnection);
					// 解绑后不会回调onServiceDisconnected, 下次支付重新绑定
					payService = null;
					// The caller can tell success from failure only through msg.obj: here it holds
					// the service's result string, and in the catch below it holds the exception
					// text.
					Message msg = new Message();
					msg.what = myWhat;
					msg.obj = strRet;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mbPaying = false;
					Message msg = new Message();
					msg.what = myWhat;
					msg.obj = e.toString();
					myHandler.sendMessage(msg);
				}
			}
		}).start();
		return true;
	}

	static final String TAG = "MobileSecurePayer";

}
