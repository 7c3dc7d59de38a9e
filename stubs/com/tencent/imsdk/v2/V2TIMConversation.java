// Stand-in written for this project: Tencent IM SDK (com.tencent.imsdk.v2), which no registry serves.
// A one-to-one ("c2c_" + userID) or group ("group_" + groupID) conversation kept in memory.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    final String conversationID;
    final String userID;
    final String groupID;
    final List<V2TIMMessage> messages = new ArrayList<>();

    V2TIMConversation(String conversationID, String userID, String groupID) {
        this.conversationID = conversationID;
        this.userID = userID;
        this.groupID = groupID;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getConversationID() {
        return conversationID;
    }

    /** 会话显示名：App 给对方设的备注（setFriendInfo），否则对方的昵称（公司服务器导入云端的用户名），否则其ID；群会话为群名 */
    public String getShowName() {
        String remark = userID == null ? null : V2TIMManager.getFriendshipManager().remarks.get(userID);
        if (remark != null && !remark.isEmpty()) {
            return remark;
        }
        String nickname = V2TIMManager.getInstance().nickname(userID);
        if (nickname != null) {
            return nickname;
        }
        return groupID != null ? V2TIMManager.getConversationManager().groupName(groupID) : userID;
    }

    public V2TIMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * The count is recomputed from the read flags of the messages held in memory on each call,
     * where the SDK returns the unread count it keeps in step with its cloud.
     */
    public int getUnreadCount() {
        return unreadCount();
    }

    int unreadCount() {
        int count = 0;
        for (V2TIMMessage message : messages) {
            if (!message.read) {
                count++;
            }
        }
        return count;
    }

    long lastTime() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).timestamp;
    }
}
