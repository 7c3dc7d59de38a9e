// Stand-in written for this project: Tencent IM SDK (com.tencent.imsdk.v2), which no registry serves.
// Keeps each user's conversations in memory, counts the logged-in user's unread messages and tells the
// conversation listeners the app added about every change (a remark the app sets included), on the main thread
// (V2TIMManager.onMain). A group imported by the company's server (its name and members) has each message kept
// in every member's own conversation, unread but the sender's; a message already kept (same ID) is kept once.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class V2TIMConversationManager {
    private final List<V2TIMConversationListener> listeners = new ArrayList<>();
    /** 每个群的消息（云端的一份，群成员打开群聊时读取），键为群ID */
    private final Map<String, List<V2TIMMessage>> groups = new HashMap<>();
    /** 每个登录用户各自的会话表，键为会话ID */
    private final Map<String, LinkedHashMap<String, V2TIMConversation>> stores = new ConcurrentHashMap<>();
    /** 各群的名称与成员账号（公司服务器导入云端的群资料），键为群ID */
    private final Map<String, String> groupNames = new ConcurrentHashMap<>();
    private final Map<String, List<String>> groupMembers = new ConcurrentHashMap<>();

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            long total = totalUnread();
            if (total > 0 && V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
                V2TIMManager.onMain(() -> listener.onTotalUnreadMessageCountChanged(total));
            }
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Answers at once on the caller's thread, where the SDK calls back asynchronously; nextSeq is
     * used here as an index into the list sorted by last message time, newest first, so nextSeq 20
     * with count 10 over 25 conversations gives entries 20 to 24, next seq 25 and finished true.
     */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        if (callback == null) {
            return;
        }
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (nextSeq < 0 || count <= 0) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "invalid nextSeq or count");
            return;
        }
        List<V2TIMConversation> all = new ArrayList<>(store().values());
        Collections.sort(all, (a, b) -> Long.compare(b.lastTime(), a.lastTime()));
        int from = (int) Math.min(nextSeq, all.size());
        int to = Math.min(from + count, all.size());
        callback.onSuccess(new V2TIMConversationResult(new ArrayList<>(all.subList(from, to)), to, to >= all.size()));
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        if (callback == null) {
            return;
        }
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        callback.onSuccess(totalUnread());
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            if (callback != null) {
                callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            }
            return;
        }
        long before = totalUnread();
        store().remove(conversationID);
        if (callback != null) {
            callback.onSuccess();
        }
        notifyUnread(before);
    }

    /** 将会话的消息全部标记为已读（打开会话时调用） */
    public void cleanConversationUnreadMessageCount(String conversationID, long cleanTimestamp, long cleanSequence, V2TIMCallback callback) {
        V2TIMConversation conversation = store().get(conversationID);
        if (conversation == null) {
            if (callback != null) {
                callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "conversation not found");
            }
            return;
        }
        long before = totalUnread();
        for (V2TIMMessage message : conversation.messages) {
            message.read = true;
        }
        if (callback != null) {
            callback.onSuccess();
        }
        if (before != totalUnread()) {
            changed(conversation, false);
        }
        notifyUnread(before);
    }

    List<V2TIMMessage> history(String conversationID, int count, V2TIMMessage lastMsg) {
        V2TIMConversation conversation = store().get(conversationID);
        List<V2TIMMessage> all = conversation == null ? new ArrayList<V2TIMMessage>() : conversation.messages;
        int to = lastMsg == null ? all.size() : Math.max(0, all.indexOf(lastMsg));
        return new ArrayList<>(all.subList(Math.max(0, to - count), to));
    }

    List<V2TIMMessage> groupHistory(String groupID, int count, V2TIMMessage lastMsg) {
        List<V2TIMMessage> all = groups.containsKey(groupID) ? groups.get(groupID) : new ArrayList<V2TIMMessage>();
        int to = lastMsg == null ? all.size() : Math.max(0, all.indexOf(lastMsg));
        return new ArrayList<>(all.subList(Math.max(0, to - count), to));
    }

    /**
     * 云端的导入群组及成员（服务端接口，公司服务器替身 ChatActions 的 ImportGroupToTencentCloudIM 调用，App 不调用）：
     * 群名为群会话的显示名，成员各自的群会话收到此后的群消息
     */
    public void importGroup(String groupID, String name, List<String> members) {
        groupNames.put(groupID, name);
        groupMembers.put(groupID, new ArrayList<>(members));
    }

    String groupName(String groupID) {
        return groupNames.containsKey(groupID) ? groupNames.get(groupID) : groupID;
    }

    /** 记下一条群消息，并记入发送者的群会话；其他成员各得一份未读副本，记在各自的群会话里 */
    void addGroupMessage(V2TIMMessage message) {
        List<V2TIMMessage> list = groups.get(message.groupID);
        if (list == null) {
            list = new ArrayList<>();
            groups.put(message.groupID, list);
        }
        list.add(message);
        addMessage(message.sender, message);
        List<String> members = groupMembers.get(message.groupID);
        for (String member : members == null ? new ArrayList<String>() : members) {
            if (!member.equals(message.sender)) {
                V2TIMMessage received = new V2TIMMessage();
                received.msgID = message.msgID;
                received.sender = message.sender;
                received.nickName = message.nickName;
                received.groupID = message.groupID;
                received.textElem = message.textElem;
                received.timestamp = message.timestamp;
                addMessage(member, received);
            }
        }
    }

    /** 登录用户给对方设了备注（setFriendInfo）：与对方的会话显示名随之改变，告诉会话监听 */
    void remarkChanged(String userID) {
        V2TIMConversation conversation = store().get("c2c_" + userID);
        if (conversation == null) {
            return;
        }
        changed(conversation, false);
    }

    /** 登录后同步：把该用户已有的未读总数告诉会话监听 */
    void syncUnread() {
        notifyUnread(0);
    }

    /** 把一条消息记入 owner 的所属会话（已有同一消息ID的不再记）；owner 为当前登录用户时通知会话监听 */
    void addMessage(String owner, V2TIMMessage message) {
        String id = message.groupID != null ? "group_" + message.groupID : "c2c_" + message.userID;
        long before = totalUnread();
        LinkedHashMap<String, V2TIMConversation> store = store(owner);
        V2TIMConversation conversation = store.get(id);
        boolean isNew = conversation == null;
        if (isNew) {
            conversation = new V2TIMConversation(id, message.groupID == null ? message.userID : null, message.groupID);
            store.put(id, conversation);
        }
        for (V2TIMMessage kept : conversation.messages) {
            if (kept.msgID.equals(message.msgID)) {
                return;
            }
        }
        conversation.messages.add(message);
        if (!owner.equals(V2TIMManager.getInstance().getLoginUser())) {
            return;
        }
        changed(conversation, isNew);
        notifyUnread(before);
    }

    /** Tells the conversation listeners, on the main thread, of a new or changed conversation. */
    private void changed(V2TIMConversation conversation, boolean isNew) {
        V2TIMManager.onMain(() -> {
            for (V2TIMConversationListener listener : new ArrayList<>(listeners)) {
                if (isNew) {
                    listener.onNewConversation(Collections.singletonList(conversation));
                } else {
                    listener.onConversationChanged(Collections.singletonList(conversation));
                }
            }
        });
    }

    private void notifyUnread(long before) {
        long now = totalUnread();
        if (now != before) {
            V2TIMManager.onMain(() -> {
                for (V2TIMConversationListener listener : new ArrayList<>(listeners)) {
                    listener.onTotalUnreadMessageCountChanged(now);
                }
            });
        }
    }

    private long totalUnread() {
        long total = 0;
        for (V2TIMConversation conversation : store().values()) {
            total += conversation.unreadCount();
        }
        return total;
    }

    private LinkedHashMap<String, V2TIMConversation> store() {
        return store(V2TIMManager.getInstance().getLoginUser());
    }

    private LinkedHashMap<String, V2TIMConversation> store(String user) {
        String key = user == null ? "" : user;
        LinkedHashMap<String, V2TIMConversation> store = stores.get(key);
        if (store == null) {
            store = new LinkedHashMap<>();
            stores.put(key, store);
        }
        return store;
    }
}
