/*
 * Keeps the running Application in a static field so code without a Context can reach it, and
 * finds the newest open activity as the last entry of ActivityManager's list.
 */
package com.evlalin;

import android.app.Activity;
import android.app.Application;

import com.evlalin.client.ActivityManager;

import java.util.List;

public class HiApplication extends Application {

	/**
	 * Set in onCreate, so it stays null until the platform has created the application.
	 */
	private static HiApplication instance = null;

	public static HiApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** The newest open activity, or null when none is open. */
	public Activity getCurrentActivity() {
		List<Activity> activities = ActivityManager.getInstance().getAllActivity();
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}
}
