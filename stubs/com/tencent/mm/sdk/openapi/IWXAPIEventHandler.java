/* Stand-in for the WeChat SDK's handler of WeChat's answers, as the app's entry activity gets them. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
