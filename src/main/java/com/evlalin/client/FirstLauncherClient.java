/*
 * Sends a launcher broadcast asking for a home-screen shortcut to MainActivity, then records in
 * the shared preferences that this was done, so later calls return at once.
 */
package com.evlalin.client;

import android.app.Activity;
import android.content.Intent;

import com.evlalin.R;
import com.evlalin.activity.MainActivity;
import com.evlalin.utils.ActivityUtil;

/**
 * What the app does on its first start only: it puts its shortcut on the home screen.
 */
public class FirstLauncherClient {

	public static void firstRun(Activity activity) {
		if (ActivityUtil.getSharedPreferences().getBoolean("FIRST_RUN_DONE", false)) {
			return;
		}
		Intent launch = new Intent(activity, MainActivity.class);
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// Asks the launcher not to add a second icon when one with this name already exists.
		shortcut.putExtra("duplicate", false);
		activity.sendBroadcast(shortcut);
		ActivityUtil.getSharedPreferences().edit().putBoolean("FIRST_RUN_DONE", true).commit();
	}
}
