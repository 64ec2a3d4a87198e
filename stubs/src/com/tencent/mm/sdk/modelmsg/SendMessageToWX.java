// Stand-in for com.tencent.mm.sdk.modelmsg.SendMessageToWX of the WeChat share SDK.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
	/**
	 * Request to share a message; scene 0 is a chat.
	 */
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
