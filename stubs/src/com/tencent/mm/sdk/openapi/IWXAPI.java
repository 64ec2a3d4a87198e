// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the WeChat share SDK.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * The app's handle on WeChat.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	/** True only when the WeChat app (package com.tencent.mm) is installed */
	boolean isWXAppInstalled();

	/** True when the request went out to WeChat */
	boolean sendReq(SendMessageToWX.Req req);
}
