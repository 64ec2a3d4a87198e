// Stand-in for com.yintong.secure.service.PayService of the LianLian pay SDK (billing). It takes no
// payment: every pay() answers unpaid (ret_code 1006) unless a test has called setPaid(true). Then
// it tells the order's notify_url, as the pay service tells a merchant's server, and answers 0000.
package com.yintong.secure.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yintong.android.app.IPayService;
import com.yintong.android.app.IRemoteServiceCallback;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PayService extends Service {
	private static volatile boolean bPaid = false;

	/** For tests only: whether pay() pays */
	public static void setPaid(boolean paid) {
		bPaid = paid;
	}

	private final IPayService.Stub binder = new IPayService.Stub() {
		@Override
		public String pay(String json) {
			try {
				if (!bPaid) {
					return new JSONObject().put("ret_code", "1006").put("ret_msg", "用户中途取消支付").toString();
				}
				JSONObject order = new JSONObject(json);
				JSONObject notice = new JSONObject()
						.put("no_order", order.optString("no_order"))
						.put("money_order", order.optString("money_order"))
						.put("result_pay", "SUCCESS")
						.put("oid_paybill", String.valueOf(System.currentTimeMillis()));
				notifyMerchant(order.getString("notify_url"), notice.toString());
				return notice.put("ret_code", "0000").put("ret_msg", "交易成功").toString();
			} catch (Exception e) {
				return "{\"ret_code\":\"1001\",\"ret_msg\":" + JSONObject.quote(e.toString()) + "}";
			}
		}

		@Override
		public void registerCallback(IRemoteServiceCallback callback) {
			// Shows no screens, so it never calls back
		}

		@Override
		public void unregisterCallback(IRemoteServiceCallback callback) {
		}
	};

	/** POSTs the payment notice to the merchant's server */
	private static void notifyMerchant(String sUrl, String sNotice) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(sUrl).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(sNotice.getBytes("UTF-8"));
			out.close();
			conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
