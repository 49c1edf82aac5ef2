/* Stand-in for Umeng push: the app's push settings are accepted; no push service is reached. */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance = null;

	public static PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}

	public void setDebugMode(boolean debug) {
	}

	public void setPushIntentServiceClass(Class<?> serviceClass) {
	}

	public void setMergeNotificaiton(boolean merge) {
	}

	public void onAppStart() {
	}

	public boolean addAlias(String alias, String type) {
		return true;
	}

	public boolean removeAlias(String alias, String type) {
		return true;
	}
}
