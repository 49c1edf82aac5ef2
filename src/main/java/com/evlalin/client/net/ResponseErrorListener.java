package com.evlalin.client.net;

import android.content.Context;
import android.widget.Toast;

import cn.android.volley.Response;

import com.android.volley.VolleyError;

/**
 * Tells the user that the network call failed, then runs todo(), which a screen overrides to put
 * its views back (stop a refresh, and so on).
 */
public class ResponseErrorListener implements Response.ErrorListener {

	private final Context context;

	public ResponseErrorListener(Context context) {
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
		todo();
	}

	/**
	 * Does nothing here; subclasses override it to restore their views after the toast.
	 */
	public void todo() {
	}
}
