/*
 * Gives a new user (password "123456") the token "token-" plus its phone number in the store and
 * in "Base-Token", logging it in without the login screen.
 */
package com.evlalin.activity;

import com.evlalin.utils.ActivityUtil;

import backend.Backend;
import backend.Store;

/** A new user, logged in: known to the replacement, its token in the app's settings. */
class LoggedIn {

	static Store.User user(Backend backend, String telphone) {
		Store.User user = backend.store.addUser(telphone, "123456");
		backend.store.tokens.put("token-" + telphone, user);
		ActivityUtil.getSharedPreferences().edit().putString("Base-Token", "token-" + telphone).commit();
		return user;
	}
}
