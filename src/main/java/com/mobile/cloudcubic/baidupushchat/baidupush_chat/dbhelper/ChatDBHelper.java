/*
 * SQLite helper for the chat database. onCreate builds the message table and the conversation list
 * table from the entity classes' create statements, and any version upgrade drops both tables and
 * recreates them, discarding the stored rows.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天数据库：消息表（ChatMicroMsg）和会话列表（ChatMicroList）；升级时重建两张表
 */
public class ChatDBHelper extends SQLiteOpenHelper {

    public ChatDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ChatMicroMsg.getCreateTableString());
        db.execSQL(ChatMicroList.getCreateTableString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + ChatMicroMsg.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ChatMicroList.TABLE_NAME);
        // Reuses onCreate so that each table's schema is defined in one place.
        onCreate(db);
    }
}
