/* The backend replacement: log in, log out and the token check. */
package backend;

import com.evlalin.client.RequestEnum;
import com.norvolix.hello.dto.app.ImSubAccountsAppDto;

class AccountApi {

	static void register(Backend backend) {
		backend.on(RequestEnum.LOGIN, call -> {
			Store.User user = call.store.users.get(call.need("telphone"));
			if (user == null || !user.password.equals(call.need("password"))) {
				throw new Refusal("手机号或密码错误");
			}
			call.logIn(user);
			return subAccount(user);
		});
		backend.on(RequestEnum.LOGOUT, call -> {
			call.user();
			call.logOut();
			return null;
		});
		backend.on(RequestEnum.VERIFY_TOKEN, call -> subAccount(call.user()));
	}

	/** What the chat module signs in with. */
	static ImSubAccountsAppDto subAccount(Store.User user) {
		ImSubAccountsAppDto dto = new ImSubAccountsAppDto();
		dto.setRealName(user.realName);
		dto.setVoipAccount(user.voipAccount);
		dto.setVoipPwd(user.voipPwd);
		dto.setSubAccountSid(user.subAccountSid);
		dto.setSubToken(user.subToken);
		return dto;
	}
}
