// Stand-in written for this project: Tencent TUIKit conversation module, which no registry serves.
// Opening a conversation starts the kit's chat page (TUIC2CChatActivity) for it, a group's in its group mode.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.util;

import android.content.Context;
import android.content.Intent;

import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

public class TUIConversationUtils {
    public static void startChatActivity(ConversationInfo conversationInfo) {
        if (conversationInfo == null || conversationInfo.getId() == null) {
            return;
        }
        Context context = TUILogin.getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TUIC2CChatActivity.class);
        intent.putExtra(TUIC2CChatActivity.CHAT_ID, conversationInfo.getId());
        intent.putExtra(TUIC2CChatActivity.CHAT_NAME, conversationInfo.getTitle());
        intent.putExtra(TUIC2CChatActivity.IS_GROUP, conversationInfo.isGroup());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
