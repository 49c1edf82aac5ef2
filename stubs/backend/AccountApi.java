/* The backend replacement: log in, log out, the token check and registration. */
package backend;

import com.evlalin.client.RequestEnum;
import com.norvolix.hello.dto.app.ImSubAccountsAppDto;

import java.util.Random;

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
		backend.on(RequestEnum.CheckTelphone, call -> {
			free(call, call.need("telphone"));
			return null;
		});
		backend.on(RequestEnum.SMS_SEND, call -> {
			String telphone = free(call, call.need("telphone"));
			String code = String.format("%04d", RANDOM.nextInt(10000));
			call.store.smsCodes.put(telphone, code);
			System.out.println("SMS to " + telphone + ": 验证码 " + code);
			return "验证码已发送";
		});
		backend.on(RequestEnum.SMS_CHECK, call -> {
			checkCode(call);
			return null;
		});
		backend.on(RequestEnum.REGIST_PWD_SET, call -> {
			String telphone = checkCode(call);
			String password = call.need("password");
			if (password.length() < 6 || password.length() > 16) {
				throw new Refusal("密码须为6到16位");
			}
			call.store.smsCodes.remove(telphone);
			Store.User user = call.store.addUser(telphone, password);
			call.logIn(user);
			return subAccount(user);
		});
	}

	private static final Random RANDOM = new Random();

	/** The phone number, refused when it is taken. */
	private static String free(Call call, String telphone) throws Refusal {
		if (call.store.users.containsKey(telphone)) {
			throw new Refusal("该手机号已注册");
		}
		return telphone;
	}

	/** The phone number, refused unless the code is the one last sent to it. */
	private static String checkCode(Call call) throws Refusal {
		String telphone = free(call, call.need("telphone"));
		if (!call.need("vcode").equals(call.store.smsCodes.get(telphone))) {
			throw new Refusal("验证码错误");
		}
		return telphone;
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
