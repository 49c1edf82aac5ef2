/*
 * The constructors resolve the URL from RequestEnum and set the retry count, getParams and
 * getHeaders fill the POST, and parseNetworkResponse decodes the body and stores any new token.
 * Volley's own HTTP cache is off. Caching goes through ResponseDBHelper instead, under a key made
 * from the URL and the sorted params: it is written on each success and read back when the call
 * fails. Both delivery paths end in finished, on success and on failure alike.
 */
package com.evlalin.client.net;

import android.content.Context;

import cn.android.volley.Request;
import cn.android.volley.Response;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.evlalin.client.RequestEnum;
import com.evlalin.client.db.ResponseDBHelper;
import com.evlalin.utils.ActivityUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * POSTs params to the backend call named in RequestEnum and hands the answer's JSON text to the
 * listener; the screens parse it. The login token goes with every call as "Base-Token", and a
 * "Base-Token" header in an answer (after log in or registration) is saved as the new token.
 * A cached call keeps its last answer, and gives it to the listener when the network fails.
 * The context, when it is a RequestListener, is told when the call has finished.
 */
public class JSONRequest extends Request<String> {

	private final Context context;
	private final Map<String, String> params;
	private final boolean cache;
	private final Response.Listener<String> listener;

	public JSONRequest(Context context, String name, Map<String, String> params, Response.Listener<String> listener) {
		this(context, name, params, false, listener);
	}

	public JSONRequest(Context context, String name, Map<String, String> params, boolean cache,
			Response.Listener<String> listener) {
		// Defaults to a ResponseErrorListener, which shows a toast for the failure.
		this(context, name, params, cache, listener, new ResponseErrorListener(context));
	}

	public JSONRequest(Context context, String name, Map<String, String> params, boolean cache,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		this(context, name, params, cache, true, listener, errorListener);
	}

	/**
	 * @param retry false for a call that must not be sent twice, such as a payment
	 */
	public JSONRequest(Context context, String name, Map<String, String> params, boolean cache, boolean retry,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, RequestEnum.getRequest(name).getUrl(), errorListener);
		this.context = context;
		// A null map becomes an empty one, so getParams and cacheKey need no null check.
		this.params = params == null ? new HashMap<String, String>() : params;
		this.cache = cache;
		this.listener = listener;
		setShouldCache(false);
		// With retry false the call is sent once, still with the default timeout and backoff.
		setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
				retry ? DefaultRetryPolicy.DEFAULT_MAX_RETRIES : 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		String token = ActivityUtil.getSharedPreferences().getString("Base-Token", "");
		// When no token is stored, as before login, no header is sent at all.
		if (token.length() > 0) {
			headers.put("Base-Token", token);
		}
		return headers;
	}

	/** The cache key: the URL with the params in a fixed order. */
	private String cacheKey() {
		// TreeMap prints its entries sorted by key, for example the URL followed by {city=1,
		// page=2}, so the same params give the same key whatever order the caller's map used.
		return getUrl() + new TreeMap<String, String>(params);
	}

	@Override
	protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
		String json;
		try {
			json = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return com.android.volley.Response.error(new VolleyError(e));
		}
		for (Map.Entry<String, String> header : response.headers.entrySet()) {
			// The header name is matched without regard to case, since servers may send header
			// names in any case.
			if ("Base-Token".equalsIgnoreCase(header.getKey())) {
				ActivityUtil.getSharedPreferences().edit().putString("Base-Token", header.getValue()).commit();
			}
		}
		// The null cache entry keeps Volley from storing this answer.
		return com.android.volley.Response.success(json, null);
	}

	/** On the main thread, so that two answers never share the cache's database at once. */
	@Override
	protected void deliverResponse(String response) {
		if (cache) {
			ResponseDBHelper.getInstance().insertResponse(cacheKey(), response);
		}
		listener.onResponse(response);
		finished();
	}

	@Override
	public void deliverError(VolleyError error) {
		// Only cached calls look up a stored answer. A hit goes to the normal listener, so the
		// screen cannot tell it from a fresh answer, and the error listener is skipped.
		String cached = cache ? ResponseDBHelper.getInstance().queryResponse(cacheKey()) : null;
		if (cached != null) {
			listener.onResponse(cached);
		} else {
			super.deliverError(error);
		}
		finished();
	}

	private void finished() {
		if (context instanceof RequestListener) {
			((RequestListener) context).requestFinish(this);
		}
	}
}
