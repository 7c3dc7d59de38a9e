/*
 * Static entry points that each open HttpCache.db through a new CacheDBHelper, run one CacheResult
 * operation and close the database, so no connection is held between calls. Every method locks the
 * DataCacheManager class. The two writers also lock ChatDataManager.class, so they serialize with
 * any other code holding that lock.
 */
package com.mobile.cloudcubic.utils.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper.ChatDataManager;

/**
 * 数据管理
 */
public class DataCacheManager {
	public static final String DataBaseName = "HttpCache.db";
	public static final int DataBaseVersion = 1;

	/**
	 *  获取所需要的历史
	 */
	public static synchronized CacheEntity findByCacheAndId(Context context, String id) {
		CacheDBHelper myDb = new CacheDBHelper(context, DataBaseName, null,
				DataBaseVersion);
		SQLiteDatabase mySQLite = myDb.getWritableDatabase();
		CacheResult activeUsers = new CacheResult(mySQLite);
		CacheEntity activeUser = activeUsers.findByActiveUserId(id);
		// The entity's fields are already filled from the cursor, so closing the database before
		// returning leaves them intact.
		mySQLite.close();
		return activeUser;
	}
	/**
	 * 保存请求返回的结果
	 */
	public static synchronized void insertCache(Context context, CacheEntity cache) {
		synchronized (ChatDataManager.class) {
			CacheDBHelper myDb = new CacheDBHelper(context, DataBaseName, null,
					DataBaseVersion);
			SQLiteDatabase mySQLite = myDb.getWritableDatabase();
			CacheResult activeUsers = new CacheResult(mySQLite);
			activeUsers.insert(cache);
			mySQLite.close();
		}
	}

	/**
	 *  保存请求返回的结果
	 */
	public static synchronized  void updateCache(Context context, CacheEntity cache){
		synchronized (ChatDataManager.class) {
			CacheDBHelper myDb = new CacheDBHelper(context, DataBaseName, null,
					DataBaseVersion);
			SQLiteDatabase mySQLite = myDb.getWritableDatabase();
			CacheResult activeUsers = new CacheResult(mySQLite);
			// An update that matches no url changes nothing and does not fall back to insert.
			activeUsers.update(cache);
			mySQLite.close();
		}
	}
}
