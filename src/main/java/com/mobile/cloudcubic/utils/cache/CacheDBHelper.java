/*
 * Opens the request-cache SQLite database and creates the cache table from CacheResult's SQL on
 * first use.
 */
package com.mobile.cloudcubic.utils.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 请求缓存数据库
 */
public class CacheDBHelper extends SQLiteOpenHelper {

    public CacheDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CacheResult.getCreateTableString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the cache table and recreates it empty, so all cached rows are
        // discarded rather than migrated.
        db.execSQL(CacheSqlHelper.formDeleteTableSqlString(CacheResult.TABLE_NAME));
        onCreate(db);
    }
}
