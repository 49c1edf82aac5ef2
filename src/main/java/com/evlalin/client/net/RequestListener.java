package com.evlalin.client.net;

import cn.android.volley.Request;

/**
 * Callback listener for finished requests
 * 
 */
public interface RequestListener {
	/**
	 * Called when a request finishes, with that request passed in.
	 */
	public void requestFinish(Request request);
}
