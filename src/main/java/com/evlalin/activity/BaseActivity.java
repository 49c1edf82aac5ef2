/*
 * Gives each screen one lazily made Volley queue, a count of requests in flight that keeps a
 * single progress dialog up until the last one finishes, and a place in ActivityManager's list
 * from onCreate until onDestroy. Every request is tagged with the activity, so onDestroy can
 * cancel all of them at once.
 */
package com.evlalin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.android.volley.Request;
import cn.android.volley.RequestQueue;
import cn.android.volley.toolbox.Volley;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evlalin.client.ActivityManager;
import com.evlalin.client.net.RequestListener;
import com.evlalin.utils.NetworkUtil;

/**
 * Every screen's base: its network calls, a progress dialog while they run, and its place among
 * the app's open activities.
 */
public class BaseActivity extends Activity implements RequestListener {

	private RequestQueue requestQueue = null;
	private SweetAlertDialog progressDialog = null;
	/**
	 * Raised by addToRequestQueue and lowered by requestFinish; overlapping requests share one
	 * dialog, which closes only when this count falls back to zero.
	 */
	private int runningRequests = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			// Cancels every request tagged with this activity, so their responses are not
			// delivered to a destroyed screen.
			requestQueue.cancelAll(this);
		}
		hideProgress();
		ActivityManager.getInstance().getAllActivity().remove(this);
	}

	/**
	 * Sends the call; while it runs, msg (when not null) shows in a progress dialog. Answers false,
	 * with a message, when there is no network.
	 */
	public boolean addToRequestQueue(Request<?> request, String msg) {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			Toast.makeText(this, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		if (msg != null) {
			showProgress(msg);
		}
		// The tag is what cancelAll in onDestroy matches on.
		request.setTag(this);
		runningRequests++;
		requestQueue.add(request);
		return true;
	}

	@Override
	public void requestFinish(Request request) {
		runningRequests--;
		// Example: two requests running give a count of 2; the first finish leaves 1 and the
		// dialog stays, the second leaves 0 and hides it. Clamping at zero keeps an unmatched
		// finish from driving the count negative and holding the dialog up later.
		if (runningRequests <= 0) {
			runningRequests = 0;
			hideProgress();
		}
	}

	public void showProgress(String msg) {
		if (isFinishing()) {
			return;
		}
		// One dialog is made and reused; later calls only change its title before showing it
		// again.
		if (progressDialog == null) {
			progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
			progressDialog.setCancelable(false);
		}
		progressDialog.setTitleText(msg);
		progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showMessage(String msg) {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(null).setContentText(msg)
				.setConfirmText("确定").show();
	}
}
