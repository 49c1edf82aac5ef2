/*
 * Runs on the IntentService worker thread. Only the two known "custom" values are handled: each is
 * stored as a true flag under its own name in the shared preferences. The broadcast goes out only
 * after that write, and commit is synchronous, so a receiver sees the flag already set.
 */
package com.evlalin.activity;

import android.app.IntentService;
import android.content.Intent;

import com.evlalin.utils.ActivityUtil;

/**
 * Receives the app's push messages. A message whose "custom" text names a red dot
 * (RED_CIRCLE_TIP_CREDIT after a credit check result, RED_CIRCLE_TIP_FRIEND after a friend's
 * request) raises that dot, and the main screen is told to show it.
 */
public class HiPushIntentService extends IntentService {

	public HiPushIntentService() {
		super("HiPushIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent or a missing extra gives null, which matches neither name, so nothing is
		// written or sent.
		String custom = intent == null ? null : intent.getStringExtra("custom");
		if ("RED_CIRCLE_TIP_CREDIT".equals(custom) || "RED_CIRCLE_TIP_FRIEND".equals(custom)) {
			ActivityUtil.getSharedPreferences().edit().putBoolean(custom, true).commit();
			sendBroadcast(new Intent(MainActivity.ACTION_RED_CIRCLE));
		}
	}
}
