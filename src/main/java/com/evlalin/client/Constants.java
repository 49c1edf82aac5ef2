/*
 * Holds one app-wide flag that screens set and clear as they run.
 */
package com.evlalin.client;

public class Constants {

	/**
	 * Raised when the user has just logged in; the next screen resumed reloads its data and clears it.
	 */
	public static boolean NEED_REFRESH_LOGIN = false;
}
