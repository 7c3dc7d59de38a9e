// Stand-in written for this project: Tencent TUIKit conversation module, which no registry serves.
// The TUIKit chat screens are not rebuilt: opening a chat reads the conversation, that is, its
// messages in the in-memory V2TIMManager stand-in become read, as they do when a chat is opened.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.util;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

public class TUIConversationUtils {
    public static void startChatActivity(ConversationInfo conversationInfo) {
        if (conversationInfo == null || conversationInfo.getId() == null) {
            return;
        }
        String conversationID = (conversationInfo.isGroup() ? "group_" : "c2c_") + conversationInfo.getId();
        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount(conversationID, 0, 0, null);
    }
}
