/*
 * Keeps a stack of activities in a single shared instance. pushActivity appends, popActivity drops
 * the last one pushed, and getAllActivity hands back the live list itself, so a caller's changes
 * to it change the stack.
 */
package com.evlalin.client;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first.
 */
public class ActivityManager {

	private static ActivityManager instance = null;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	/** Removes the newest activity. */
	public void popActivity() {
		if (!activities.isEmpty()) {
			activities.remove(activities.size() - 1);
		}
	}

	public List<Activity> getAllActivity() {
		return activities;
	}
}
