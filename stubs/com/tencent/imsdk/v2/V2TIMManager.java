// Stand-in written for this project: Tencent IM SDK (com.tencent.imsdk.v2), which no registry serves.
// The IM cloud can't be had: login succeeds locally for the user the app passes, and the messages
// the app sends are kept in memory (V2TIMConversationManager), in the sender's conversation and,
// unread, in the recipient's; the recipient gets them when logged in (here, or at its next login).
// A group's messages are kept once for the group, read by each member who opens its chat, and in
// each member's conversation (unread but the sender's) once the company's server has imported the group.
// The company's server sends its notices from the notice kind's account (sendServerMessage), unread.
// As the SDK does, it calls the app's listeners on the main thread, whichever thread logs in, sends or
// answers (a start screen's own thread, the company's server stand-in's).
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager();

    /** 各账号在云端的昵称（公司服务器导入的用户名），键为账号 */
    private final Map<String, String> nicknames = new ConcurrentHashMap<>();

    private int loginStatus = V2TIM_STATUS_LOGOUT;
    private String loginUser;

    private V2TIMManager() {
    }

    /** Runs a call of the app's listeners on the main thread: now when the caller is on it, else posted to it. */
    static void onMain(Runnable call) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return INSTANCE.conversationManager;
    }

    public static V2TIMMessageManager getMessageManager() {
        return INSTANCE.messageManager;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return INSTANCE.friendshipManager;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            if (callback != null) {
                callback.onError(ERR_INVALID_PARAMETERS, "userID or userSig is empty");
            }
            return;
        }
        loginUser = userID;
        loginStatus = V2TIM_STATUS_LOGINED;
        if (callback != null) {
            callback.onSuccess();
        }
        conversationManager.syncUnread();
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        loginStatus = V2TIM_STATUS_LOGOUT;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /**
     * 云端的导入账号（服务端接口，公司服务器替身 ChatActions 调用，App 不调用）：账号及其昵称（用户名），
     * 与该账号的会话以此昵称为显示名（App 设的备注优先）
     */
    public void importAccount(String userID, String nickname) {
        if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(nickname)) {
            nicknames.put(userID, nickname);
        }
    }

    String nickname(String userID) {
        return userID == null ? null : nicknames.get(userID);
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        if (loginStatus != V2TIM_STATUS_LOGINED) {
            if (callback != null) {
                callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
            }
            return null;
        }
        if (TextUtils.isEmpty(userID) || text == null) {
            if (callback != null) {
                callback.onError(ERR_INVALID_PARAMETERS, "invalid userID or text");
            }
            return null;
        }
        V2TIMMessage message = new V2TIMMessage();
        message.msgID = UUID.randomUUID().toString();
        message.sender = loginUser;
        message.nickName = nickname(loginUser);
        message.userID = userID;
        message.friendRemark = friendshipManager.remarks.get(userID);
        message.textElem = new V2TIMTextElem(text);
        message.timestamp = System.currentTimeMillis();
        boolean toSelf = userID.equals(loginUser);
        message.read = !toSelf;
        conversationManager.addMessage(loginUser, message);
        if (!toSelf) {
            // 对方收到的副本：未读，记在对方与发送者的会话里
            V2TIMMessage received = new V2TIMMessage();
            received.msgID = message.msgID;
            received.sender = loginUser;
            received.nickName = message.nickName;
            received.userID = loginUser;
            received.textElem = message.textElem;
            received.timestamp = message.timestamp;
            conversationManager.addMessage(userID, received);
        }
        if (callback != null) {
            callback.onSuccess(message);
        }
        if (toSelf) {
            onMain(() -> {
                for (V2TIMAdvancedMsgListener listener : new ArrayList<>(messageManager.listeners)) {
                    listener.onRecvNewMessage(message);
                }
            });
        }
        return message.msgID;
    }

    /**
     * 云端的单发单聊消息（服务端接口，公司服务器替身 ChatActions.notice 调用，App 不调用）：以 from 账号（如通知类型 10028）发给 to，
     * 未读地记在 to 与 from 的会话里；from、time 与 random 相同的消息只记一次（云端去重）
     */
    public void sendServerMessage(String from, String to, String text, long time, int random) {
        V2TIMMessage received = new V2TIMMessage();
        received.msgID = from + "-" + time + "-" + random;
        received.sender = from;
        received.userID = from;
        received.textElem = new V2TIMTextElem(text);
        received.timestamp = time;
        conversationManager.addMessage(to, received);
    }

    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        if (loginStatus != V2TIM_STATUS_LOGINED || TextUtils.isEmpty(groupID) || text == null) {
            if (callback != null) {
                callback.onError(loginStatus != V2TIM_STATUS_LOGINED ? ERR_SDK_NOT_LOGGED_IN : ERR_INVALID_PARAMETERS, "not logged in or invalid groupID");
            }
            return null;
        }
        V2TIMMessage message = new V2TIMMessage();
        message.msgID = UUID.randomUUID().toString();
        message.sender = loginUser;
        message.groupID = groupID;
        message.textElem = new V2TIMTextElem(text);
        message.timestamp = System.currentTimeMillis();
        message.read = true;
        conversationManager.addGroupMessage(message);
        if (callback != null) {
            callback.onSuccess(message);
        }
        return message.msgID;
    }
}
