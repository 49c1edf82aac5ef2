/*
 * WeChat opens it with its result; it hands the intent to the WeChat API, which calls onResp, and
 * then finishes itself. onResp restarts ShareActivity with the error code. The clear-top and
 * single-top flags reuse the existing ShareActivity and remove anything above it, so the code
 * arrives through onNewIntent.
 */
package com.evlalin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evlalin.activity.ShareActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a share: its error code goes back to the ShareActivity that sent it as "Result"
 * (0 when the share was sent), through ShareActivity.onNewIntent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("Result", resp.errCode);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
