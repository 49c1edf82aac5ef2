/*
 * Robolectric shadows that let a tab screen run its own TabActivity and TabHost code. Each tab's
 * embedded activity is built through Robolectric and tracked by its tab id.
 */
package com.evlalin;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part of the start screen's tabs. Robolectric replaces TabActivity's and TabHost's
 * (and its tabs') workings with fakes that show no tab content, and cannot launch the activities that
 * LocalActivityManager embeds (ActivityThread.startActivityNow). These shadows give TabActivity
 * and TabHost back their own code, and build each tab's activity with Robolectric, kept by its
 * tag and paused when another tab shows, its window handed to the TabHost as on a device.
 */
public class HostTabs {

	/**
	 * Declares no method of its own, so it only takes the default TabActivity shadow's place and
	 * inherits ShadowActivityGroup.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivities {

		/**
		 * Controllers of every tab activity built so far, keyed by tab id. Entries are never
		 * removed, so a tab shown again reuses its activity.
		 */
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
		/**
		 * Id of the tab shown last; null until the first startActivity.
		 */
		private String current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// Switching from "a" to "b" pauses "a" first; asking again for the tab already shown
			// pauses nothing.
			if (current != null && !current.equals(id)) {
				started.get(current).pause();
			}
			ActivityController<? extends Activity> controller = started.get(id);
			if (controller == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// Runs the whole launch sequence at once, so the tab's views exist before its
				// window is returned.
				controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
				started.put(id, controller);
			} else if (!id.equals(current)) {
				controller.resume();
			}
			current = id;
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> controller = started.get(id);
			return controller == null ? null : controller.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// Null before any tab has started, since current is still null and the map holds no
			// null key.
			return getActivity(current);
		}
	}
}
