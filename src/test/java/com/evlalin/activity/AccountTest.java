/*
 * Tests logging in, logging out and registering by driving the login, settings and three
 * registration screens against the backend store. Each test then checks the saved token, the chat
 * SDK's sign-in state and which screens were started or finished. Screens opened by one another
 * are built by hand from getNextStartedActivity, and their results are handed back with
 * receiveResult. A settle() call follows each action that reaches the backend, before anything is
 * read.
 */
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
import android.widget.ListView;

import backend.Store;

import com.evlalin.BackendTest;
import com.evlalin.R;
import com.evlalin.activity.view.CappuccinoView;
import com.evlalin.utils.ActivityUtil;
import com.peldebex.ytx.common.utils.ECPreferenceSettings;
import com.peldebex.ytx.common.utils.ECPreferences;
import com.speedtong.sdk.ECDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends BackendTest {

	/** Logs in through the login screen; answers the screen. */
	static LoginActivity logIn(String telphone, String password) throws Exception {
		return logIn(new Intent(), telphone, password);
	}

	/**
	 * Taking the intent lets a caller log in on the screen the logout started, whose FROM extra
	 * changes where the login goes next.
	 */
	static LoginActivity logIn(Intent intent, String telphone, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.userNameEditText)).setText(telphone);
		((EditText) login.findViewById(R.id.pwdEditText)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		settle();
		return login;
	}

	/** The replacement answers the calls over TLS only, so the log in and its token went over HTTPS. */
	@Test
	public void logInSavesTokenAndSignsInToChat() throws Exception {
		Store.User user = backend.store.addUser("13900000401", "abc123");
		user.realName = "李雷";
		LoginActivity login = logIn("13900000401", "abc123");

		assertTrue(login.isFinishing());
		// A plain login closes the screen with RESULT_OK rather than starting the main screen,
		// unlike the login after logout below.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The token saved under "Base-Token" must resolve to this user in the store.
		assertEquals(user, backend.store.tokens.get(ActivityUtil.getSharedPreferences().getString("Base-Token", "")));
		// The chat auto-login setting is the sub account sid, sub token, VoIP account, VoIP
		// password and real name, joined by commas.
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
		// The empty default comes back, so no token was saved.
		assertEquals("", ActivityUtil.getSharedPreferences().getString("Base-Token", ""));
	}

	@Test
	public void logOutFromSettings() throws Exception {
		Store.User user = backend.store.addUser("13900000403", "abc123");
		logIn("13900000403", "abc123");
		// Built first so the test can check at the end that logging out finishes it too.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		((ListView) me.findViewById(R.id.listview)).performItemClick(null, 8, 8);
		SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class,
				shadowOf(me).getNextStartedActivity()).setup().get();
		View logout = settings.findViewById(R.id.btn_logout);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm button belongs to the SweetAlert library's layout, hence that library's R
		// class.
		confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		settle();

		assertEquals("用户已安全退出", ShadowToast.getTextOfLatestToast());
		assertEquals("", ActivityUtil.getSharedPreferences().getString("Base-Token", ""));
		assertFalse(backend.store.tokens.containsValue(user));
		// Logging out also clears the chat user, and the saved auto-login setting becomes an empty
		// string.
		assertNull(ECDevice.getUserId());
		assertEquals("", ECPreferences.getSharedPreferences().getString(ECPreferenceSettings.SETTINGS_REGIST_AUTO.getId(), null));
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(SystemSettingsActivity.FROM_LOGOUT, next.getIntExtra("FROM", 0));
		assertTrue(settings.isFinishing() && me.isFinishing() && main.isFinishing());
		// Logging in from the logout's intent starts the main screen, where a plain login only
		// finishes.
		LoginActivity login = logIn(next, "13900000403", "abc123");
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** From the "me" screen's entry through the three steps; each step closes once the last is done. */
	@Test
	public void registersThroughTheThreeSteps() throws Exception {
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		me.findViewById(R.id.regiTextView).performClick();
		RegisterActivity1 step1 = phoneStep(shadowOf(me).getNextStartedActivity(), "13900000404");
		Intent toStep2 = shadowOf(step1).getNextStartedActivity();
		ActivityController<RegisterActivity2> step2 = Robolectric.buildActivity(RegisterActivity2.class, toStep2).setup();
		// After settling, the store holds the SMS code for the number, which is typed back in as a
		// user would.
		settle();
		((CappuccinoView) step2.get().findViewById(R.id.codeView)).getEditText().setText(backend.store.smsCodes.get("13900000404"));
		step2.get().findViewById(R.id.nextBtn).performClick();
		settle();
		Intent toStep3 = shadowOf(step2.get()).getNextStartedActivity();
		RegisterActivity3 step3 = Robolectric.buildActivity(RegisterActivity3.class, toStep3).setup().get();
		((EditText) step3.findViewById(R.id.pwdEditText)).setText("abc123");
		((EditText) step3.findViewById(R.id.pwdConfirmEditText)).setText("abc123");
		// Next is expected to be enabled once both password fields hold the same text.
		assertTrue(step3.findViewById(R.id.nextBtn).isEnabled());
		step3.findViewById(R.id.nextBtn).performClick();
		settle();
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

		Store.User user = backend.store.users.get("13900000404");
		assertEquals("abc123", user.password);
		assertEquals(user, backend.store.tokens.get(ActivityUtil.getSharedPreferences().getString("Base-Token", "")));
		assertEquals(user.voipAccount, ECDevice.getUserId());
		assertEquals(MainActivity.class.getName(), shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
		assertTrue(step3.isFinishing());
		// Results are handed back by hand, last step first: step three's code goes to step two,
		// then step two's to step one, and only then does step one finish.
		shadowOf(step2.get()).receiveResult(toStep3, shadowOf(step3).getResultCode(), null);
		shadowOf(step1).receiveResult(toStep2, shadowOf(step2.get()).getResultCode(), null);
		assertTrue(step1.isFinishing());
		step2.destroy();
	}

	/**
	 * Types the number into step one and taps next. The caller checks what followed: a started
	 * step two or a refusal toast.
	 */
	private static RegisterActivity1 phoneStep(Intent intent, String telphone) throws Exception {
		RegisterActivity1 step1 = Robolectric.buildActivity(RegisterActivity1.class, intent).setup().get();
		((CappuccinoView) step1.findViewById(R.id.phoneView)).getEditText().setText(telphone);
		assertTrue(step1.findViewById(R.id.nextBtn).isEnabled());
		step1.findViewById(R.id.nextBtn).performClick();
		settle();
		return step1;
	}

	@Test
	public void takenPhoneAndWrongCodeAreRefused() throws Exception {
		// The test never adds this number, so it must already be a user in the backend's seed for
		// the taken-number toast to show.
		RegisterActivity1 step1 = phoneStep(new Intent(), "13800000000");
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(step1).getNextStartedActivity());

		// Step two is opened directly with the phone extra, skipping step one.
		ActivityController<RegisterActivity2> step2 = Robolectric.buildActivity(RegisterActivity2.class,
				new Intent().putExtra("telphone", "13900000405")).setup();
		settle();
		// Picks a code sure to differ from the stored one: "1111" when that code is "0000", else
		// "0000".
		String wrong = backend.store.smsCodes.get("13900000405").equals("0000") ? "1111" : "0000";
		((CappuccinoView) step2.get().findViewById(R.id.codeView)).getEditText().setText(wrong);
		step2.get().findViewById(R.id.nextBtn).performClick();
		settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(step2.get()).getNextStartedActivity());
		// A wrong code registers no user under the number.
		assertFalse(backend.store.users.containsKey("13900000405"));
		step2.destroy();
	}
}
