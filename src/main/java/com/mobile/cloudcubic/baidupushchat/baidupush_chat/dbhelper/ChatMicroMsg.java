/*
 * Stores individual chat messages in the message table and reads back one conversation at a time.
 * insert always appends a row; update rewrites rows matched by the message's server id together
 * with the owner's mobile. The reader filters by owner and partner mobile, orders by the
 * AUTOINCREMENT key so rows come back in the order they were inserted, and decodes status, sender
 * side and body with the same numeric codes the writers use. The database handle is supplied and
 * closed by the caller.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ImageMsgBody;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.Message;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgSendStatus;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgType;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.TextMsgBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatMicroMsg {

	public static final String TABLE_NAME = "message";
	
	private SQLiteDatabase myDatabase;
	
	/**
	 * Column keys must match those used by the writers and the reader below, or getColumnIndex
	 * returns -1 and the read fails.
	 */
	public static String getCreateTableString() {
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("msgId", "integer PRIMARY KEY AUTOINCREMENT");//消息主键
		// Holds the Message's msgId; together with userMobile it is the key update matches on.
		fields.put("msgSvrId", "varchar");//消息服务器id
		
		fields.put("type", "integer");//消息类型:1.文字；3.图片（大图）
		fields.put("sendStatus", "integer");//发送状态:0.发送中；1.发送成功；2.发送失败；
		fields.put("isSend", "integer");
		
		fields.put("createTime", "bigint");//创建时间
		
		fields.put("userId", "varchar");// 用户userId
		fields.put("userName", "varchar");// 用户名称
		fields.put("userMobile", "varchar");// 用户mobile
		fields.put("userChatMobile", "varchar");// 用户聊天的对象mobile；
		fields.put("portraitUrl", "varchar");// 用户头像
		fields.put("deviceId", "varchar");//百度 deviceId
		fields.put("deviceChatId", "varchar");//百度 聊天对象deviceId
		
		fields.put("content", "varchar");//内容
		fields.put("imgPath", "varchar");//图片地址
		
		return ChatSqlHelper.formCreateTableSqlString(TABLE_NAME, fields);
	}
	
	public ChatMicroMsg(SQLiteDatabase myDatabase) {
		this.myDatabase = myDatabase;
	}
	
	/**
	 * Always adds a new row without checking for an existing one, so inserting the same message
	 * twice stores two rows; returns the new row id, or 0 when msg is null or a constraint error
	 * is caught.
	 */
	public long insert(Message msg) {
		if(msg != null) {
			ContentValues cv = new ContentValues();
			
			cv.put("type", msg.getChatType());
			cv.put("msgSvrId", msg.getMsgId());
			// FAILED is stored as 2, SENT as 1, any other status as 0.
			cv.put("sendStatus", msg.getSentStatus() == MsgSendStatus.FAILED ? 2 : msg.getSentStatus() == MsgSendStatus.SENT ? 1 : 0);
			// getSenderId must not be null, since equals is called on it.
			cv.put("isSend", msg.getSenderId().equals("right") ? 1 : 0);
			cv.put("createTime", msg.getSentTime());
			cv.put("userId", msg.getUserId());
			cv.put("userName", msg.getUserName());
			cv.put("userMobile", msg.getUserMobile());
			cv.put("userChatMobile", msg.getUserChatMobile());
			cv.put("portraitUrl", msg.getPortraitUrl());
			cv.put("deviceId", msg.getDeviceId());
			cv.put("deviceChatId", msg.getDeviceChatId());
			
			// Only the field matching the body type is filled; the other is stored as an empty
			// string.
			cv.put("content", msg.getBody() instanceof TextMsgBody ? ((TextMsgBody) msg.getBody()).getMessage() : "");
			cv.put("imgPath", msg.getBody() instanceof ImageMsgBody ? ((ImageMsgBody) msg.getBody()).getThumbUrl() : "");
			
			try {
				return myDatabase.insertOrThrow(TABLE_NAME, null, cv);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}
		return 0L;
	}
	
	/**
	 * Rewrites every column on rows with this msgId and owner mobile, so the same msgId under
	 * another owner mobile is left alone; returns the number of rows changed.
	 */
	public long update(Message msg) {
		if(msg != null) {
			ContentValues cv = new ContentValues();
			
			cv.put("type", msg.getChatType());
			cv.put("msgSvrId", msg.getMsgId());
			cv.put("sendStatus", msg.getSentStatus() == MsgSendStatus.FAILED ? 2 : msg.getSentStatus() == MsgSendStatus.SENT ? 1 : 0);
			cv.put("isSend", msg.getSenderId().equals("right") ? 1 : 0);
			cv.put("createTime", msg.getSentTime());
			cv.put("userId", msg.getUserId());
			cv.put("userName", msg.getUserName());
			cv.put("userMobile", msg.getUserMobile());
			cv.put("userChatMobile", msg.getUserChatMobile());
			cv.put("portraitUrl", msg.getPortraitUrl());
			cv.put("deviceId", msg.getDeviceId());
			cv.put("deviceChatId", msg.getDeviceChatId());
			
			cv.put("content", msg.getBody() instanceof TextMsgBody ? ((TextMsgBody) msg.getBody()).getMessage() : "");
			cv.put("imgPath", msg.getBody() instanceof ImageMsgBody ? ((ImageMsgBody) msg.getBody()).getThumbUrl() : "");
			
			try {
				return myDatabase.update(TABLE_NAME, cv, "msgSvrId=? AND userMobile=?", new String[] { msg.getMsgId(), msg.getUserMobile() } );
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}
		return 0L;
	}

	public List<Message> findByActiveUserId(String mobile, String chat_mobile) {
		Cursor result = null;
		List<Message> messages = new ArrayList<Message>();
		
		// AUTOINCREMENT gives each new row a larger msgId, so sorting on it returns messages
		// oldest-inserted first.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE userMobile=? AND userChatMobile=? order by msgId";
		result = myDatabase.rawQuery(sql, new String[] { mobile, chat_mobile });
		if (result != null) {
			while (result.moveToNext()) {
				int dbType = result.getInt(result.getColumnIndex("type"));
				int isSend = result.getInt(result.getColumnIndex("isSend"));
				
				Message msg = new Message();
				msg.setPortraitUrl( result.getString(result.getColumnIndex("portraitUrl")) );
				// uuid and msgId both come from msgSvrId, so a message read back can be passed
				// straight to update and match its own row.
				msg.setUuid(result.getString(result.getColumnIndex("msgSvrId")));
				msg.setMsgId(result.getString(result.getColumnIndex("msgSvrId")));
				// isSend 1 puts the sender on "right" and the target on "left"; 0 swaps them.
				msg.setSenderId(isSend == 1 ? "right" : "left"); // 发送方：
				msg.setTargetId(isSend == 0 ? "right" : "left"); // 接收方：
				msg.setSentTime(result.getLong(result.getColumnIndex("createTime")));
				
				msg.setUserName( result.getString(result.getColumnIndex("userName")) );
				msg.setUserMobile(result.getString(result.getColumnIndex("userMobile")));
				msg.setUserChatMobile( result.getString(result.getColumnIndex("userChatMobile")) );
				
				// Any stored value other than 1 or 2 reads back as SENDING.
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
				
				messages.add(msg);
			}
			result.close();
		}
		return messages;
	}
}
