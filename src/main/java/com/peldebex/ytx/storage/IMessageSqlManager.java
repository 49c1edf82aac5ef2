/*
 * Stores and reads chat messages by session id, using the tables ContactSqlManager.open() creates.
 */
package com.peldebex.ytx.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages sent in each chat (by the contact's id), in the app's database.
 */
public class IMessageSqlManager {

	public static void insertMessage(String sessionId, String content) {
		SQLiteDatabase db = ContactSqlManager.open();
		try {
			ContentValues values = new ContentValues();
			values.put("sessionid", sessionId);
			values.put("content", content);
			// The time is saved but not read back here; queryMessages orders by id.
			values.put("time", Long.valueOf(System.currentTimeMillis()));
			db.insert("IM_MESSAGE", null, values);
		} finally {
			db.close();
		}
	}

	/** The chat's messages, oldest first. */
	public static List<String> queryMessages(String sessionId) {
		List<String> messages = new ArrayList<String>();
		SQLiteDatabase db = ContactSqlManager.open();
		try {
			// The autoincrement id follows insertion order, so ORDER BY id lists messages oldest
			// first; ChattingActivity passes "" rather than null when no recipient is given.
			Cursor cursor = db.rawQuery("SELECT content FROM IM_MESSAGE WHERE sessionid = ? ORDER BY id", new String[] { sessionId });
			while (cursor.moveToNext()) {
				messages.add(cursor.getString(0));
			}
			cursor.close();
		} finally {
			db.close();
		}
		return messages;
	}
}
