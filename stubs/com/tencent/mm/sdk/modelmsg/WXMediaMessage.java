/* Stand-in for the WeChat SDK's media message. */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public Bitmap thumb;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/**
	 * Keeps the bitmap, where WeChat's SDK turns it into bytes in thumbData.
	 */
	public void setThumbImage(Bitmap thumb) {
		this.thumb = thumb;
	}
}
