/*
 * Stands in for the com.speedtong.sdk chat SDK's ECDevice (a cloud chat service that can't be had
 * here): it signs in locally, and accepts sent messages without delivering them, keeping a record
 * of them.
 */
package com.speedtong.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ECDevice {

	private static String userId = null;
	private static final List<String[]> sent = new ArrayList<String[]>();

	/** Signs the chat account in. */
	public static void initial(Context context, String userId, String userToken) {
		ECDevice.userId = userId;
	}

	/** Signs out. */
	public static void unInitial() {
		userId = null;
	}

	/** The account signed in, or null. */
	public static String getUserId() {
		return userId;
	}

	/** Accepts the message when an account is signed in. */
	public static boolean sendMessage(String to, String text) {
		if (userId == null) {
			return false;
		}
		sent.add(new String[] { userId, to, text });
		return true;
	}

	/** The messages accepted: from, to, text. */
	public static List<String[]> getSentMessages() {
		return sent;
	}
}
