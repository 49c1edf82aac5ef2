package com.evlalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.Store;
import cn.android.volley.Response;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evlalin.BackendTest;
import com.evlalin.R;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.ActivityUtil;
import com.peldebex.ytx.common.utils.ECPreferenceSettings;
import com.peldebex.ytx.common.utils.ECPreferences;
import com.speedtong.sdk.ECDevice;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends BackendTest {

	/** Logs in through the login screen; answers the screen. */
	static LoginActivity logIn(String telphone, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userNameEditText)).setText(telphone);
		((EditText) login.findViewById(R.id.pwdEditText)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		settle();
		return login;
	}

	@Test
	public void logInSavesTokenAndSignsInToChat() throws Exception {
		Store.User user = backend.store.addUser("13900000401", "abc123");
		user.realName = "李雷";
		LoginActivity login = logIn("13900000401", "abc123");

		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(user, backend.store.tokens.get(ActivityUtil.getSharedPreferences().getString("Base-Token", "")));
		assertEquals(user.subAccountSid + "," + user.subToken + "," + user.voipAccount + "," + user.voipPwd + ",李雷",
				ECPreferences.getSharedPreferences().getString(ECPreferenceSettings.SETTINGS_REGIST_AUTO.getId(), null));
		assertEquals(user.voipAccount, ECDevice.getUserId());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		backend.store.addUser("13900000402", "abc123");
		LoginActivity login = logIn("13900000402", "abc124");

		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals("", ActivityUtil.getSharedPreferences().getString("Base-Token", ""));
	}

	@Test
	public void logOutFromSettings() throws Exception {
		Store.User user = backend.store.addUser("13900000403", "abc123");
		logIn("13900000403", "abc123");
		SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
		View logout = settings.findViewById(R.id.btn_logout);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		settle();

		assertEquals("用户已安全退出", ShadowToast.getTextOfLatestToast());
		assertEquals("", ActivityUtil.getSharedPreferences().getString("Base-Token", ""));
		assertFalse(backend.store.tokens.containsValue(user));
		assertNull(ECDevice.getUserId());
		assertEquals("", ECPreferences.getSharedPreferences().getString(ECPreferenceSettings.SETTINGS_REGIST_AUTO.getId(), null));
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(SystemSettingsActivity.FROM_LOGOUT, next.getIntExtra("FROM", 0));
		assertTrue(settings.isFinishing());
	}

	private final StringBuilder answer = new StringBuilder();

	private void send(String name, String... params) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		answer.setLength(0);
		screen.addToRequestQueue(new JSONRequest(screen, name, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				answer.append(json);
			}
		}), null);
		settle();
	}

	/** The registration screens need the start screen (integration); their calls, in their order. */
	@Test
	public void registersWithTheSmsCodeOnly() throws Exception {
		send("CheckTelphone", "telphone", "13800000000");
		assertTrue(answer.toString(), answer.toString().contains("\"msg\":\"该手机号已注册\""));
		send("CheckTelphone", "telphone", "13900000404");
		assertTrue(answer.toString(), answer.toString().contains("\"status\":\"SUCCESS\""));
		send("SMS_SEND", "telphone", "13900000404");
		String code = backend.store.smsCodes.get("13900000404");
		String wrong = code.equals("0000") ? "1111" : "0000";
		send("SMS_CHECK", "telphone", "13900000404", "vcode", wrong);
		assertTrue(answer.toString(), answer.toString().contains("\"msg\":\"验证码错误\""));
		send("REGIST_PWD_SET", "telphone", "13900000404", "vcode", wrong, "password", "abc123");
		assertFalse(backend.store.users.containsKey("13900000404"));

		send("SMS_CHECK", "telphone", "13900000404", "vcode", code);
		assertTrue(answer.toString(), answer.toString().contains("\"status\":\"SUCCESS\""));
		send("REGIST_PWD_SET", "telphone", "13900000404", "vcode", code, "password", "abc123");
		Store.User user = backend.store.users.get("13900000404");
		assertTrue(answer.toString(), answer.toString().contains("\"voipAccount\":\"" + user.voipAccount + "\""));
		assertEquals(user, backend.store.tokens.get(ActivityUtil.getSharedPreferences().getString("Base-Token", "")));
		assertTrue(logIn("13900000404", "abc123").isFinishing());
	}
}
