/*
 * Checks Util.initYTX after a full exit has been recorded: it saves the chat auto sign-in line,
 * clears the exit flag and signs in as the user's voip account. The dto carries the store user's
 * chat credentials, and the UserName preference holds the only name set for the user.
 */
package com.evlalin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import backend.Store;

import com.evlalin.BackendTest;
import com.norvolix.hello.dto.app.ImSubAccountsAppDto;
import com.peldebex.ytx.common.utils.ECPreferenceSettings;
import com.peldebex.ytx.common.utils.ECPreferences;
import com.speedtong.sdk.ECDevice;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UtilTest extends BackendTest {

	@Test
	public void chatSignInAfterAFullExitUsesTheUserNameWithoutARealName() throws Exception {
		Store.User user = backend.store.addUser("13900001201", "123456");
		ImSubAccountsAppDto dto = new ImSubAccountsAppDto();
		dto.setVoipAccount(user.voipAccount);
		dto.setVoipPwd(user.voipPwd);
		dto.setSubAccountSid(user.subAccountSid);
		dto.setSubToken(user.subToken);
		ActivityUtil.getSharedPreferences().edit().putString("UserName", "13900001201").commit();
		ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_FULLY_EXIT, true, true);

		Util.initYTX(dto, Robolectric.buildActivity(Activity.class).setup().get());

		// The saved line is the sid, token, voip account, password and UserName joined by commas.
		// The last field is the UserName, because the user has no real name.
		assertEquals(user.subAccountSid + "," + user.subToken + "," + user.voipAccount + "," + user.voipPwd + ",13900001201",
				ECPreferences.getSharedPreferences().getString(ECPreferenceSettings.SETTINGS_REGIST_AUTO.getId(), null));
		// getBoolean defaults to true here, so reading false shows that initYTX wrote the flag
		// back to false.
		assertFalse(ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.SETTINGS_FULLY_EXIT.getId(), true));
		assertEquals(user.voipAccount, ECDevice.getUserId());
	}
}
