/*
 * Keeps chat contacts in the app's database and creates the contact and message tables on every
 * open, which IMessageSqlManager depends on.
 */
package com.peldebex.ytx.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evlalin.client.db.BaseDBHelper;
import com.peldebex.ytx.ui.contact.ECContacts;

import org.apache.commons.lang3.StringUtils;

/**
 * The chat contacts, in the app's database: each one kept when a chat with it is opened.
 */
public class ContactSqlManager {

	/**
	 * Runs both CREATE TABLE IF NOT EXISTS statements on each call, so the tables exist whichever
	 * class opens the database first; every caller closes the database it gets.
	 */
	static SQLiteDatabase open() {
		SQLiteDatabase db = new BaseDBHelper().getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS IM_CONTACT (contactid TEXT PRIMARY KEY, nickname TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS IM_MESSAGE (id INTEGER PRIMARY KEY AUTOINCREMENT, sessionid TEXT, content TEXT, time INTEGER)");
		return db;
	}

	/** Adds the contact, or renames it when it is there already. */
	public static void insertContact(ECContacts contact) {
		SQLiteDatabase db = open();
		try {
			ContentValues values = new ContentValues();
			values.put("contactid", contact.getContactid());
			values.put("nickname", contact.getNickname());
			// CONFLICT_REPLACE swaps in a new row for an existing contactid, so a later call with
			// a null nickname also clears the stored name.
			db.insertWithOnConflict("IM_CONTACT", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			db.close();
		}
	}

	/** The contact kept with this id, or null for a blank or unknown id. */
	public static ECContacts getContact(String id) {
		// A null, empty or whitespace-only id returns null without opening the database.
		if (StringUtils.isBlank(id)) {
			return null;
		}
		ECContacts contact = null;
		SQLiteDatabase db = open();
		try {
			Cursor cursor = db.rawQuery("SELECT nickname FROM IM_CONTACT WHERE contactid = ?", new String[] { id });
			// contactid is the primary key, so at most one row matches; with none, contact stays
			// null.
			if (cursor.moveToFirst()) {
				contact = new ECContacts(id);
				contact.setNickname(cursor.getString(0));
			}
			cursor.close();
		} finally {
			db.close();
		}
		return contact;
	}
}
