/*
 * Builds log tags with a common prefix and writes debug lines through Android's Log.
 */
package com.peldebex.ytx.common.utils;

import android.util.Log;

/**
 * The chat module's log.
 */
public class LogUtil {

	public static String getLogUtilsTag(Class<?> clazz) {
		// For ChattingActivity this gives "ytx.ChattingActivity".
		return "ytx." + clazz.getSimpleName();
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
