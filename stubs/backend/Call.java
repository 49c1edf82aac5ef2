/* The backend replacement: one call's params and its caller. */
package backend;

import com.norvolix.hello.dto.app.AppResponseStatus;

import java.util.Map;

public class Call {

	public final Store store;
	private final Map<String, String> params;
	private final String token;
	/** Set by a call that logs a user in: sent back as the "Base-Token" header. */
	String newToken;

	Call(Store store, Map<String, String> params, String token) {
		this.store = store;
		this.params = params;
		this.token = token;
	}

	/** The param, or null. */
	public String param(String name) {
		return params.get(name);
	}

	/** The param, refused when missing or blank. */
	public String need(String name) throws Refusal {
		String value = params.get(name);
		if (value == null || value.trim().isEmpty()) {
			throw new Refusal("缺少参数 " + name);
		}
		return value.trim();
	}

	public int intParam(String name, int missing) {
		String value = params.get(name);
		return value == null || value.isEmpty() ? missing : Integer.parseInt(value.trim());
	}

	/** The logged-in caller, refused with LOGIN when the token is missing or unknown. */
	public Store.User user() throws Refusal {
		Store.User user = token == null ? null : store.tokens.get(token);
		if (user == null) {
			throw new Refusal(AppResponseStatus.LOGIN, "请先登录");
		}
		return user;
	}

	/** Logs the user in: a new token, answered in the header. */
	public void logIn(Store.User user) {
		newToken = store.newToken(user);
	}

	/** The caller's token stops working. */
	public void logOut() {
		store.tokens.remove(token);
	}
}
