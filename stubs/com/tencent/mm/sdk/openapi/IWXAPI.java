/*
 * Stand-in for the WeChat SDK's API: a request is recorded (WXAPIFactory.sent), nothing is delivered;
 * WeChat's answer comes back to the app's WXEntryActivity, which reads it with handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
