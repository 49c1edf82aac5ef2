/*
 * Starts the chat SDK with the account and password of the user CCPAppManager holds.
 */
package com.peldebex.ytx.core;

import android.content.Context;

import com.peldebex.ytx.ui.manager.CCPAppManager;
import com.speedtong.sdk.ECDevice;

/**
 * Signs the client user in to the chat SDK.
 */
public class SDKCoreHelper {

	public static void init(Context context) {
		// CCPAppManager.setClientUser must have run first; while no user is set this is null and
		// the next line throws a NullPointerException.
		ClientUser user = CCPAppManager.getClientUser();
		ECDevice.initial(context, user.getUserId(), user.getUserToken());
	}
}
