/*
 * Caches response text by key in the response table: insertResponse writes or overwrites the row
 * for a key and stamps it with the current time, and queryResponse returns its content. Both go
 * through one lazily created instance and close the database when they finish, so each call opens
 * it again.
 */
package com.evlalin.client.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ResponseDBHelper extends BaseDBHelper {

	private static ResponseDBHelper instance = null;

	public static ResponseDBHelper getInstance() {
		if (instance == null) {
			instance = new ResponseDBHelper();
		}
		return instance;
	}

	/**
	 * 插入或修改最新的一条记录
	 */
	public boolean insertResponse(String key, String content) {
		boolean result = false;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			// 判断是否存在一条记录
			String sql = "SELECT content FROM " + RESPONSE_TABLE + " WHERE key = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { key });
			// No row for the key means a fresh insert; otherwise the existing row is updated in
			// place, so repeated writes for a key keep a single row.
			if (cursor.getCount() == 0) {
				Log.e("+++", "插入 一条数据。");
				// 插入 一条数据
				ContentValues values = new ContentValues();
				values.put("key", key);
				values.put("content", content);
				values.put("time", Long.valueOf(System.currentTimeMillis()));
				long ret = db.insert(RESPONSE_TABLE, null, values);
				if (ret == -1) {
					result = false;
				} else {
					result = true;
				}
			} else {
				Log.e("+++", "修改 一条数据。");
				// 修改 一条数据
				ContentValues values = new ContentValues();
				values.put("content", content);
				values.put("time", Long.valueOf(System.currentTimeMillis()));
				int ret = db.update(RESPONSE_TABLE, values, "key = ?", new String[] { key });
				// Reports true only when exactly one row was changed.
				if (ret == 1) {
					result = true;
				} else {
					result = false;
				}
			}
			cursor.close();
		} catch (Exception ex) {
			result = false;
			ex.printStackTrace();
		} finally {
			db.close();
		}

		return result;
	}

	/**
	 * 查询响应内容
	 */
	public String queryResponse(String key) {
		String result = null;
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			String sql = "SELECT content, time FROM " + RESPONSE_TABLE + " WHERE key = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { key });

			// Only the first matching row's content is read; null is returned when no row matches
			// or the query throws.
			if (cursor.moveToFirst()) {
				result = cursor.getString(0);
			}

			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			Log.e("+++", "查询 一条数据:" + result);
			db.close();
		}

		return result;
	}
}
