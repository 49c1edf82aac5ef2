/* Stand-in for the WeChat SDK's answer to a request: its error code, 0 when the request was carried out. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public int errCode;
}
