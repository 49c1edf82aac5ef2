/*
 * Writes the chat module's settings to a private SharedPreferences file named ytx, checking each
 * value's type against the setting's default before storing it.
 */
package com.peldebex.ytx.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlalin.HiApplication;

import java.io.InvalidClassException;

/**
 * The chat module's own settings file.
 */
public class ECPreferences {

	/**
	 * Needs HiApplication.getInstance() to be set up already, since the file is opened through
	 * that application context.
	 */
	public static SharedPreferences getSharedPreferences() {
		return HiApplication.getInstance().getSharedPreferences("ytx", Context.MODE_PRIVATE);
	}

	/**
	 * Saves the value under the setting's key; a value of another type than the setting's default
	 * is refused.
	 */
	public static void savePreference(ECPreferenceSettings setting, Object value, boolean commit) throws InvalidClassException {
		// The editor is taken before the type check; if the check throws, nothing has been put in
		// or committed, so the stored value stays as it was.
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		// A null value matches neither branch and is refused like a mismatched type.
		if (setting.getDefaultValue() instanceof Boolean && value instanceof Boolean) {
			editor.putBoolean(setting.getId(), (Boolean) value);
		} else if (setting.getDefaultValue() instanceof String && value instanceof String) {
			editor.putString(setting.getId(), (String) value);
		} else {
			throw new InvalidClassException(setting.getId() + " does not hold " + value);
		}
		// commit() writes to disk before returning, and its boolean result is not used here;
		// apply() returns at once and writes in the background.
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
