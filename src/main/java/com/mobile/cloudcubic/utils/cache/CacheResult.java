/*
 * Stores cached request results in the cache_one table keyed by url, through a database handle the
 * caller opens and closes. The table has an autoincrement cacheId column plus url and result
 * columns.
 */
package com.mobile.cloudcubic.utils.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/**
 * 持久化请求缓存结果.
 */
public class CacheResult {
	public static final String TABLE_NAME = "cache_one";
	private SQLiteDatabase myDatabase;

	public CacheResult(SQLiteDatabase database) {
		myDatabase = database;
	}

	/**
	 * HashMap leaves the column order in the generated SQL unspecified, which has no effect
	 * because every column is named.
	 */
	public static String getCreateTableString() {
		HashMap<String, String> tableSql = new HashMap<String, String>();
		tableSql.put("cacheId", "integer PRIMARY KEY AUTOINCREMENT");
		tableSql.put("url", "varchar");
		tableSql.put("result", "varchar");
		return CacheSqlHelper.formCreateTableSqlString(TABLE_NAME, tableSql);
	}

	/**
	 * Returns the new row id, or 0 for null input or a constraint failure. url has no UNIQUE
	 * constraint, so inserting the same url twice adds a second row.
	 */
	public long insert(CacheEntity cacheBean) {
		long rowId = 0;
		if (cacheBean != null) {
			ContentValues values = new ContentValues();
			values.put("url", cacheBean.url);
			values.put("result", cacheBean.result);
			try {
				rowId = myDatabase.insertOrThrow(TABLE_NAME, null, values);
			} catch (SQLiteConstraintException e) {
				// 重复插入
				e.printStackTrace();
			}
		}
		return rowId;
	}

	public long update(CacheEntity cacheBean) {
		long rowId = 0;
		if (cacheBean != null) {
			ContentValues values = new ContentValues();
			values.put("url", cacheBean.url);
			values.put("result", cacheBean.result);
			try {
				// update returns the number of affected rows, which is 0 when no row has this url.
				rowId = myDatabase.update(TABLE_NAME, values, "url=?",
						new String[] {cacheBean.url});
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}
		return rowId;
	}

	/**
	 * Despite the name, this looks up by url. It always returns an entity, and both fields stay
	 * null when no row matches.
	 */
	public CacheEntity findByActiveUserId(String id) {
		Cursor cursor = myDatabase.rawQuery("SELECT * FROM " + TABLE_NAME
				+ " WHERE " + "url" + "=?", new String[] {id});
		CacheEntity cacheBean = new CacheEntity();
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					cacheBean.url = cursor
							.getString(cursor.getColumnIndex("url"));
					cacheBean.result = cursor.getString(cursor
							.getColumnIndex("result"));
					cursor.close();
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return cacheBean;
	}

}
