// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the WeChat share SDK. It contacts no one:
// a request "goes out" when WeChat is installed and the app registered.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	static final String WX_PACKAGE = "com.tencent.mm";

	/**
	 * appId and checkSignature are unused; no signature is checked, unlike the SDK.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private boolean bRegistered = false;

			@Override
			public boolean registerApp(String sAppId) {
				bRegistered = isWXAppInstalled();
				return bRegistered;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return bRegistered && isWXAppInstalled() && req != null && req.message != null;
			}
		};
	}
}
