/* Stand-in for the WeChat SDK's API: a request is recorded (WXAPIFactory.sent), nothing is delivered. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
