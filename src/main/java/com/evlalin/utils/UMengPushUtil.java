/*
 * Two background tasks link and unlink the push alias. Adding stores the alias in preferences
 * before registering it. Removing reads that stored alias back, deletes it and unregisters it, so
 * the caller does not have to supply the alias again.
 */
package com.evlalin.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.umeng.message.PushAgent;

/**
 * Ties the push service to the logged-in user: the phone number is the alias pushes are sent to.
 */
public class UMengPushUtil {

	private static final String ALIAS_TYPE = "EVLALIN";

	/**
	 * An inner class, not a static one, so it is created through an UMengPushUtil instance.
	 */
	public class AddAliasTask extends AsyncTask<Void, Void, Boolean> {

		private final Context context;
		private final String alias;

		public AddAliasTask(Context context, String alias) {
			this.context = context;
			this.alias = alias;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			ActivityUtil.getSharedPreferences().edit().putString("PushAlias", alias).commit();
			// The Boolean result is the push agent's answer; nothing here reads it afterwards.
			return PushAgent.getInstance(context).addAlias(alias, ALIAS_TYPE);
		}
	}

	public class RemoveAliasTask extends AsyncTask<Void, Void, Boolean> {

		private final Context context;

		public RemoveAliasTask(Context context) {
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String alias = ActivityUtil.getSharedPreferences().getString("PushAlias", "");
			ActivityUtil.getSharedPreferences().edit().remove("PushAlias").commit();
			return PushAgent.getInstance(context).removeAlias(alias, ALIAS_TYPE);
		}
	}
}
