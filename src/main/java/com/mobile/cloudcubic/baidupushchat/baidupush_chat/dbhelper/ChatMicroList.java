/*
 * Maps conversation-list entries (ContactsMessageList plus the latest Message shown for that
 * partner) to rows of the contactslist table and back. The table is keyed in practice by
 * userChatMobile: insert first looks that value up through findByActiveContactsId and falls back
 * to update when a row exists. Both writers encode send status, sender side and body into plain
 * columns; both readers decode them with the same rules. The class holds only the database handle
 * it is given and does not open or close it, so the caller owns that handle's lifetime.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ContactsMessageList;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ImageMsgBody;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.Message;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgSendStatus;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgType;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.TextMsgBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatMicroList {
	public static final String TABLE_NAME = "contactslist";
	
	private SQLiteDatabase myDatabase;
	
	/**
	 * Column names here must match the keys used in the ContentValues and getColumnIndex calls
	 * below; a missing column makes getColumnIndex return -1 and the following getInt or getString
	 * fail.
	 */
	public static String getCreateTableString() {
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("clId", "integer PRIMARY KEY AUTOINCREMENT");//聊天列表主键
		fields.put("contactsId", "int");//列表记录的id
		fields.put("isRoofP", "int");//是否是置顶
		
		// Readers build a body only for 1 and 3; any other value keeps its number in chatType but
		// gets no body.
		fields.put("type", "integer");//消息类型:1.文字；3.图片（大图）
		fields.put("sendStatus", "integer");//发送状态:0.发送中；1.发送成功；2.发送失败
		// Written as 1 when the message's sender id is "right", else 0; readers turn it back into
		// sender and target sides.
		fields.put("isSend", "integer");
		
		fields.put("createTime", "bigint");//创建时间
		// Second sort key for the list query, after isRoofP.
		fields.put("roofPTime", "bigint");//置顶时间
		
		fields.put("userId", "varchar");// 用户userId
		fields.put("userName", "varchar");// 用户名称
		fields.put("userMobile", "varchar");// 用户mobile
		// Lookup key for both the existence check in insert and the WHERE clause in update.
		fields.put("userChatMobile", "varchar");// 用户聊天的对象mobile；
		fields.put("portraitUrl", "varchar");// 用户头像
		fields.put("deviceId", "varchar");//百度 deviceId
		fields.put("deviceChatId", "varchar");//百度 聊天对象deviceId
		
		fields.put("content", "varchar");//内容
		fields.put("imgPath", "varchar");//图片地址
		
		return ChatSqlHelper.formCreateTableSqlString(TABLE_NAME, fields);
	}
	
	public ChatMicroList(SQLiteDatabase myDatabase) {
		this.myDatabase = myDatabase;
	}
	
	/**
	 * Returns the new row id, or the count of updated rows when the partner already has a row, or
	 * 0 when msg is null or the insert hits a constraint error.
	 */
	public long insert(ContactsMessageList contactsMessage) {
		Message msg = contactsMessage.getMsg();
		if(msg != null) {
			// The entry's user mobile is what gets stored in userChatMobile below, so this checks
			// for a row with the same partner value that insert would write.
			if(findByActiveContactsId(contactsMessage.getUserMobile()).size() > 0)
				return update(contactsMessage);
			
			ContentValues cv = new ContentValues();
			
			cv.put("type", msg.getChatType());
			cv.put("contactsId", msg.getContactsId());
			cv.put("isRoofP", contactsMessage.getIsRoofP());
			// Encodes status as FAILED to 2, SENT to 1, anything else to 0; e.g. a SENDING message
			// is stored as 0.
			cv.put("sendStatus", msg.getSentStatus() == MsgSendStatus.FAILED ? 2 : msg.getSentStatus() == MsgSendStatus.SENT ? 1 : 0);
			// getSenderId must not be null here, since equals is called on it.
			cv.put("isSend", msg.getSenderId().equals("right") ? 1 : 0);
			cv.put("createTime", msg.getSentTime());
			cv.put("roofPTime", contactsMessage.getRoofPTime());
			cv.put("userId", msg.getUserId());
			cv.put("userName", contactsMessage.getUserName());
			cv.put("userMobile", msg.getUserMobile());
			// The entry's user mobile goes into the partner column; both readers copy
			// userChatMobile back into setUserMobile, keeping the round trip consistent.
			cv.put("userChatMobile", contactsMessage.getUserMobile());
			cv.put("portraitUrl", contactsMessage.getPortraitUrl());
			cv.put("deviceId", msg.getDeviceId());
			cv.put("deviceChatId", msg.getDeviceChatId());
			// A non-text body stores empty content and a non-image body stores an empty imgPath,
			// so each row keeps only the field its type uses.
			cv.put("content", msg.getBody() instanceof TextMsgBody ? ( (TextMsgBody) msg.getBody() ).getMessage() : "");
			cv.put("imgPath", msg.getBody() instanceof ImageMsgBody ? ( (ImageMsgBody) msg.getBody() ).getThumbUrl() : "");
			
			try {
				// insertOrThrow raises SQLiteConstraintException on a constraint violation; it is
				// caught so the caller sees 0, while other SQL errors still propagate.
				return myDatabase.insertOrThrow(TABLE_NAME, null, cv);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}
		return 0L;
	}

	/**
	 * Overwrites every column, with the same encoding as insert, on all rows whose userChatMobile
	 * equals the message's chat mobile.
	 */
	public long update(ContactsMessageList contactsMessage) {
		Message msg = contactsMessage.getMsg();
		if(msg != null) {
			ContentValues cv = new ContentValues();
			
			cv.put("type", msg.getChatType());
			cv.put("contactsId", msg.getContactsId());
			cv.put("isRoofP", contactsMessage.getIsRoofP());
			cv.put("sendStatus", msg.getSentStatus() == MsgSendStatus.FAILED ? 2 : msg.getSentStatus() == MsgSendStatus.SENT ? 1 : 0);
			cv.put("isSend", msg.getSenderId().equals("right") ? 1 : 0);
			cv.put("createTime", msg.getSentTime());
			cv.put("roofPTime", contactsMessage.getRoofPTime());
			cv.put("userId", msg.getUserId());
			cv.put("userName", contactsMessage.getUserName());
			cv.put("userMobile", msg.getUserMobile());
			cv.put("userChatMobile", contactsMessage.getUserMobile());
			cv.put("portraitUrl", contactsMessage.getPortraitUrl());
			cv.put("deviceId", msg.getDeviceId());
			cv.put("deviceChatId", msg.getDeviceChatId());
			cv.put("content", msg.getBody() instanceof TextMsgBody ? ( (TextMsgBody) msg.getBody() ).getMessage() : "");
			cv.put("imgPath", msg.getBody() instanceof ImageMsgBody ? ( (ImageMsgBody) msg.getBody() ).getThumbUrl() : "");
			
			try {
				// SQLiteDatabase.update returns the number of rows changed; 0 means no row
				// matched.
				return myDatabase.update(TABLE_NAME, cv, "userChatMobile=?", new String[] { msg.getUserChatMobile() } );
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}
		return 0L;
	}

	/**
	 * Reads every row of the table with no filter and rebuilds an entry plus its latest message
	 * from each.
	 */
	public List<ContactsMessageList> findByActiveUserId() {
		Cursor result = null;
		List<ContactsMessageList> contactsMessages = new ArrayList<ContactsMessageList>();
		
		// Pinned rows (isRoofP 1) come first, each group newest roofPTime first; rows (1,500),
		// (0,900), (1,700) come back as (1,700), (1,500), (0,900).
		String sql = "SELECT * FROM " + TABLE_NAME + " order by isRoofP desc , roofPTime desc";
		// The query has no placeholders, so an empty argument array is passed.
		result = myDatabase.rawQuery(sql, new String[] { });
		if (result != null) {
			while (result.moveToNext()) {
				int dbType = result.getInt(result.getColumnIndex("type"));
				int isSend = result.getInt(result.getColumnIndex("isSend"));
				
				ContactsMessageList contactsMessage = new ContactsMessageList();
				
				Message msg = new Message();
				msg.setPortraitUrl( result.getString(result.getColumnIndex("portraitUrl")) );
				contactsMessage.setPortraitUrl( result.getString(result.getColumnIndex("portraitUrl")) );
				// The uuid is the contactsId read as text, so contactsId 42 gives uuid "42".
				msg.setUuid(result.getString(result.getColumnIndex("contactsId")));
				msg.setContactsId(result.getInt(result.getColumnIndex("contactsId")));
				// isSend 1 gives sender "right" and target "left"; isSend 0 gives the reverse.
				msg.setSenderId(isSend == 1 ? "right" : "left"); // 发送方：
				msg.setTargetId(isSend == 0 ? "right" : "left"); // 接收方：
				
				contactsMessage.setIsRoofP( result.getInt(result.getColumnIndex("isRoofP")) );  // 1 表示置顶
				msg.setSentTime(result.getLong(result.getColumnIndex("createTime")));
				contactsMessage.setRoofPTime( result.getLong(result.getColumnIndex("roofPTime")) );
				
				msg.setUserName( result.getString(result.getColumnIndex("userName")) );
				contactsMessage.setUserName( result.getString(result.getColumnIndex("userName")) );
				msg.setUserMobile(result.getString(result.getColumnIndex("userMobile")));
				msg.setUserChatMobile( result.getString(result.getColumnIndex("userChatMobile")) );
				contactsMessage.setUserMobile( result.getString(result.getColumnIndex("userChatMobile")) );
				
				// Decodes the insert encoding; any stored value other than 1 or 2 reads back as
				// SENDING.
				int sendStatus = result.getInt(result.getColumnIndex("sendStatus"));
				if (sendStatus == 2) { // 未发送成功
					msg.setSentStatus(MsgSendStatus.FAILED);
				} else if (sendStatus == 1) {
					msg.setSentStatus(MsgSendStatus.SENT);
				} else {
					msg.setSentStatus(MsgSendStatus.SENDING);
				}

				// 根据数据库中的type设置消息体
				if (dbType == 1) { // 文本
					msg.setMsgType(MsgType.TEXT);
					TextMsgBody textBody = new TextMsgBody();
					textBody.setMessage( result.getString(result.getColumnIndex("content")) );
					msg.setBody(textBody);
				}  else if (dbType == 3) { // 图片
					msg.setMsgType(MsgType.IMAGE);
					ImageMsgBody imageBody = new ImageMsgBody();
					imageBody.setThumbUrl( result.getString(result.getColumnIndex("imgPath")) );
					msg.setBody(imageBody);
				}
				msg.setChatType(dbType);
				
				msg.setDeviceId( result.getString(result.getColumnIndex("deviceId")) );
				msg.setDeviceChatId( result.getString(result.getColumnIndex("deviceChatId")) );
				
				contactsMessage.setMsg(msg);
				
				contactsMessages.add(contactsMessage);
			}
			// Closed only after the loop has copied every row into plain objects, so the returned
			// list does not depend on the cursor.
			result.close();
		}
		return contactsMessages;
	}
	
	/**
	 * Same row-to-object mapping as findByActiveUserId but limited to one partner; insert treats a
	 * non-empty result as "row exists".
	 */
	public List<ContactsMessageList> findByActiveContactsId(String chatMobile) {
		Cursor result = null;
		List<ContactsMessageList> contactsMessages = new ArrayList<ContactsMessageList>();
		
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE userChatMobile=?";
		result = myDatabase.rawQuery(sql, new String[] { chatMobile });
		if (result != null) {
			while (result.moveToNext()) {
				int dbType = result.getInt(result.getColumnIndex("type"));
				int isSend = result.getInt(result.getColumnIndex("isSend"));
				
				ContactsMessageList contactsMessage = new ContactsMessageList();
				
				Message msg = new Message();
				msg.setPortraitUrl( result.getString(result.getColumnIndex("portraitUrl")) );
				contactsMessage.setPortraitUrl( result.getString(result.getColumnIndex("portraitUrl")) );
				msg.setUuid(result.getString(result.getColumnIndex("contactsId")));
				msg.setContactsId(result.getInt(result.getColumnIndex("contactsId")));
				msg.setSenderId(isSend == 1 ? "right" : "left"); // 发送方：
				msg.setTargetId(isSend == 0 ? "right" : "left"); // 接收方：
				
				contactsMessage.setIsRoofP( result.getInt(result.getColumnIndex("isRoofP")) );  // 1 表示置顶
				msg.setSentTime(result.getLong(result.getColumnIndex("createTime")));
				contactsMessage.setRoofPTime( result.getLong(result.getColumnIndex("roofPTime")) );
				
				msg.setUserName( result.getString(result.getColumnIndex("userName")) );
				contactsMessage.setUserName( result.getString(result.getColumnIndex("userName")) );
				msg.setUserMobile(result.getString(result.getColumnIndex("userMobile")));
				msg.setUserChatMobile( result.getString(result.getColumnIndex("userChatMobile")) );
				contactsMessage.setUserMobile( result.getString(result.getColumnIndex("userChatMobile")) );
				
				int sendStatus = result.getInt(result.getColumnIndex("sendStatus"));
				if (sendStatus == 2) { // 未发送成功
					msg.setSentStatus(MsgSendStatus.FAILED);
				} else if (sendStatus == 1) {
					msg.setSentStatus(MsgSendStatus.SENT);
				} else {
					msg.setSentStatus(MsgSendStatus.SENDING);
				}

				// 根据数据库中的type设置消息体
				if (dbType == 1) { // 文本
					msg.setMsgType(MsgType.TEXT);
					TextMsgBody textBody = new TextMsgBody();
					textBody.setMessage( result.getString(result.getColumnIndex("content")) );
					msg.setBody(textBody);
				}  else if (dbType == 3) { // 图片
					msg.setMsgType(MsgType.IMAGE);
					ImageMsgBody imageBody = new ImageMsgBody();
					imageBody.setThumbUrl( result.getString(result.getColumnIndex("imgPath")) );
					msg.setBody(imageBody);
				}
				msg.setChatType(dbType);
				
				msg.setDeviceId( result.getString(result.getColumnIndex("deviceId")) );
				msg.setDeviceChatId( result.getString(result.getColumnIndex("deviceChatId")) );
				
				contactsMessage.setMsg(msg);
				
				contactsMessages.add(contactsMessage);
			}
			result.close();
		}
		return contactsMessages;
	}
	
}
