/*
 * Keeps the chat module's signed-in user in one static field shared by the whole process.
 */
package com.peldebex.ytx.ui.manager;

import com.peldebex.ytx.core.ClientUser;

/**
 * Keeps the chat module's client user.
 */
public class CCPAppManager {

	/**
	 * Null until setClientUser runs; SDKCoreHelper.init reads it.
	 */
	private static ClientUser clientUser = null;

	public static ClientUser getClientUser() {
		return clientUser;
	}

	public static void setClientUser(ClientUser user) {
		clientUser = user;
	}
}
