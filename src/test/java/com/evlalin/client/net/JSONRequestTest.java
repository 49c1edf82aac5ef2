/*
 * Sends real JSONRequest objects through BaseActivity's queue to the test backend and checks both
 * the raw JSON answer and the token that logging in leaves in shared preferences. A single
 * listener writes into the answer field, and send empties that field first, so each assert sees
 * only the latest reply.
 */
package com.evlalin.client.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.android.volley.Response;

import com.evlalin.BackendTest;
import com.evlalin.activity.BaseActivity;
import com.evlalin.utils.ActivityUtil;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JSONRequestTest extends BackendTest {

	private final StringBuilder answer = new StringBuilder();

	private void send(BaseActivity screen, String name, HashMap<String, String> params) throws Exception {
		answer.setLength(0);
		screen.addToRequestQueue(new JSONRequest(screen, name, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				answer.append(json);
			}
		}), "正在请求数据...");
		settle();
	}

	@Test
	public void logsInAndSendsTheSavedToken() throws Exception {
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("telphone", "13800000000");
		params.put("password", "123456");
		send(screen, "LOGIN", params);
		assertTrue(answer.toString(), answer.toString().startsWith("{\"status\":\"SUCCESS\""));
		// LOGIN saves a non-empty Base-Token. VERIFY_TOKEN, sent with no params, then succeeds
		// with that saved token, and its answer includes the user's voip account.
		assertTrue(ActivityUtil.getSharedPreferences().getString("Base-Token", "").length() > 0);

		send(screen, "VERIFY_TOKEN", null);
		assertTrue(answer.toString(), answer.toString().contains("\"status\":\"SUCCESS\""));
		assertTrue(answer.toString(), answer.toString().contains("\"voipAccount\":\"8001"));
	}

	@Test
	public void refusesAnUnknownToken() throws Exception {
		// commit writes the forged token before the screen is built, so the request carries it.
		// The backend answers with a LOGIN status and null data, which is compared exactly.
		ActivityUtil.getSharedPreferences().edit().putString("Base-Token", "forged").commit();
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		send(screen, "VERIFY_TOKEN", null);
		assertEquals("{\"status\":\"LOGIN\",\"msg\":\"请先登录\",\"data\":null}", answer.toString());
	}
}
