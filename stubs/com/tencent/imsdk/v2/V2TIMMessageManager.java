// Stand-in written for this project: Tencent IM SDK (com.tencent.imsdk.v2), which no registry serves.
// Holds the message listeners that the in-memory V2TIMManager hands received messages to.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {
    final List<V2TIMAdvancedMsgListener> listeners = new ArrayList<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** 与某用户的单聊消息，按时间先后（count 条以内，lastMsg 不为空时取它之前的） */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        // History is read from memory and handed to the callback at once on the caller's thread,
        // where the SDK loads it asynchronously.
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        callback.onSuccess(V2TIMManager.getConversationManager().history("c2c_" + userID, count, lastMsg));
    }

    /** 群的消息，按时间先后（所有群成员看到的同一份，count 条以内） */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        callback.onSuccess(V2TIMManager.getConversationManager().groupHistory(groupID, count, lastMsg));
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }
}
