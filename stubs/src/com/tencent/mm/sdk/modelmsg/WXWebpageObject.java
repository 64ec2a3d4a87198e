// Stand-in for com.tencent.mm.sdk.modelmsg.WXWebpageObject of the WeChat share SDK.
package com.tencent.mm.sdk.modelmsg;

/**
 * A web page to share.
 */
public class WXWebpageObject {
	public String webpageUrl;
}
