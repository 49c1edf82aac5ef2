/*
 * Opens a single-version SQLite database and creates one table of keyed text responses with a
 * write time, which subclasses reach through the public table name.
 */
package com.evlalin.client.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evlalin.HiApplication;

/**
 * Opens EVLALIN.db through the application context, so helpers can be created without passing a
 * Context.
 */
public class BaseDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "EVLALIN.db";
	private static final int DATABASE_VERSION = 1;

	public static final String RESPONSE_TABLE = "RESPONSE_TABLE";

	public BaseDBHelper() {
		// The context comes from the application singleton, so HiApplication must be set up before
		// any helper is constructed.
		super(HiApplication.getInstance().getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// The key column has no UNIQUE constraint, so one row per key is kept only by how
			// callers write, and time holds the long value they store.
			String responseSql = "CREATE TABLE " + RESPONSE_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, content TEXT, time INTEGER)";
			db.execSQL(responseSql);
			Log.e("database", "---成功创建数据库---");
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("database", "---创建数据库失败---");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
