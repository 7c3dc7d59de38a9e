/*
 * Static entry points for storing and reading chat data. Each call opens the chat database through
 * ChatDBHelper with the name and version constants below, wraps the writable handle in
 * ChatMicroMsg (one row per message) or ChatMicroList (one row per conversation), runs a single
 * operation and closes the handle. Every method is static synchronized, so all of them share the
 * class-level lock and never run at the same time within the process.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ContactsMessageList;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.Message;

import java.util.List;

public class ChatDataManager {
	/**
	 * Passed as the version argument on every open, so all six methods open the file with the same
	 * version.
	 */
	public static final int DataBaseVersion = 2;
	public static final String DataBaseName = "ChatMicroMsg.db";
	
	/**
	 * The list is fully built before the database is closed, so callers can keep using it after
	 * return; messages come back in insertion order as ChatMicroMsg sorts them.
	 */
	synchronized public static List<Message> findContactByActiveUser(Context context, String use_mobile, String userChat_mobile) {//根据所属用户和用户聊天查询消息记录 
		List<Message> msgs = null;
		ChatDBHelper helper = new ChatDBHelper(context, DataBaseName, null, DataBaseVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		ChatMicroMsg chatMicroMsg = new ChatMicroMsg(db);
		msgs = chatMicroMsg.findByActiveUserId(use_mobile, userChat_mobile);
		db.close();
		return msgs;
	}

	synchronized public static void insertChat(Context context, Message msg) {//插入聊天记录
		ChatDBHelper helper = new ChatDBHelper(context, DataBaseName, null, DataBaseVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		ChatMicroMsg chatMicroMsg = new ChatMicroMsg(db);
		chatMicroMsg.insert(msg);
		db.close();
	}
	
	synchronized public static void updateChat(Context context, Message msg) {//更新聊天记录
		ChatDBHelper helper = new ChatDBHelper(context, DataBaseName, null, DataBaseVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		ChatMicroMsg chatMicroMsg = new ChatMicroMsg(db);
		chatMicroMsg.update(msg);
		db.close();
	}

	/**
	 * Returns every conversation row with pinned entries first, as ordered by ChatMicroList.
	 */
	synchronized public static List<ContactsMessageList> findContactByContactsUser(Context context) {//获取所有的聊天列表
		List<ContactsMessageList> msgs = null;
		ChatDBHelper helper = new ChatDBHelper(context, DataBaseName, null, DataBaseVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		ChatMicroList chatMicroList = new ChatMicroList(db);
		msgs = chatMicroList.findByActiveUserId();
		db.close();
		return msgs;
	}
	
	/**
	 * ChatMicroList.insert turns this into an update when a row for the same chat partner already
	 * exists, so calling it for each new message refreshes one list entry per partner.
	 */
	synchronized public static void insertChatContacts(Context context, ContactsMessageList msgList) {//插入聊天列表
		ChatDBHelper helper = new ChatDBHelper(context, DataBaseName, null, DataBaseVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		ChatMicroList chatMicroList = new ChatMicroList(db);
		chatMicroList.insert(msgList);
		db.close();
	}
	
	synchronized public static void updateChatContacts(Context context, ContactsMessageList msgList) {//更新聊天列表
		ChatDBHelper helper = new ChatDBHelper(context, DataBaseName, null, DataBaseVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		ChatMicroList chatMicroList = new ChatMicroList(db);
		chatMicroList.update(msgList);
		db.close();
	}
}
