/*
 * Lists the chat module's stored settings, each with its key and a default value whose Java type
 * decides what kind of value the setting accepts.
 */
package com.peldebex.ytx.common.utils;

/**
 * The chat module's settings: each with its key and its default value, whose type is the type the
 * setting holds.
 */
public enum ECPreferenceSettings {

	/** The chat sign-in, saved as "subSid,subToken,userId,userToken,userName"; "" after log out. */
	SETTINGS_REGIST_AUTO("com.peldebex.ytx.setting.regist_auto", ""),
	/** Set on log out, so that the next sign-in starts the chat SDK afresh. */
	SETTINGS_FULLY_EXIT("com.peldebex.ytx.setting.fully_exit", Boolean.FALSE);

	private final String id;
	/**
	 * ECPreferences.savePreference compares the value's type with this one, so a Boolean default
	 * only takes Boolean values and a String default only takes strings.
	 */
	private final Object defaultValue;

	ECPreferenceSettings(String id, Object defaultValue) {
		this.id = id;
		this.defaultValue = defaultValue;
	}

	public String getId() {
		return id;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}
}
