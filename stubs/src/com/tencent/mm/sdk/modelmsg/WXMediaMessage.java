// Stand-in for com.tencent.mm.sdk.modelmsg.WXMediaMessage of the WeChat share SDK.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/**
 * A shared message: the page, its title, description and thumbnail.
 */
public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public Bitmap thumbImage;

	public WXMediaMessage(WXWebpageObject object) {
		this.mediaObject = object;
	}

	public void setThumbImage(Bitmap bitmap) {
		this.thumbImage = bitmap;
	}
}
