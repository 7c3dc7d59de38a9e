// Stand-in written for this project: RongCloud IM SDK (io.rong.imlib), which no registry serves.
// The RongCloud server can't be had: this client keeps the conversations and messages sent in
// memory and reports each send as done through the callbacks.
package io.rong.imlib;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.typingmessage.TypingStatus;

public class RongIMClient {
    /**
     * Only four codes exist in this stub, where the SDK's ErrorCode has many more.
     */
    public enum ErrorCode {
        UNKNOWN(-1), RC_CONN_TOKEN_INCORRECT(31004), RC_NET_CHANNEL_INVALID(30001), PARAMETER_ERROR(33003);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static TypingStatusListener typingStatusListener;

    /** 会话键（类型:目标ID） -> 该会话的消息 */
    private final Map<String, List<Message>> conversations = new LinkedHashMap<>();
    private String currentUserId;
    private int lastMessageId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    /** 融云服务器把 token 解析为用户；本地没有服务器，token 本身即代表连接的用户 */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        // Here the callback runs at once on the calling thread, unlike the SDK, whose connect
        // reports back asynchronously after reaching the server.
        if (TextUtils.isEmpty(token)) {
            INSTANCE.currentUserId = null;
            if (callback != null) {
                callback.onError(ErrorCode.RC_CONN_TOKEN_INCORRECT);
            }
        } else {
            INSTANCE.currentUserId = token;
            if (callback != null) {
                callback.onSuccess(token);
            }
        }
        return INSTANCE;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** 保存一条发出的消息；参数不全时返回错误码 */
    public ErrorCode saveSentMessage(Message message) {
        if (message == null || message.getConversationType() == null || TextUtils.isEmpty(message.getTargetId())
                || message.getContent() == null) {
            return ErrorCode.PARAMETER_ERROR;
        }
        String key = message.getConversationType().getName() + ":" + message.getTargetId();
        List<Message> list = conversations.get(key);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(key, list);
        }
        message.setMessageId(++lastMessageId);
        message.setSentTime(System.currentTimeMillis());
        list.add(message);
        return null;
    }

    /** 会话中 oldestMessageId 之前（为 -1 时从最新起）的 count 条消息，新的在前 */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        // History comes only from messages saved through saveSentMessage in this process, and the
        // callback runs at once; the SDK reads its local message store and answers asynchronously.
        List<Message> all = type == null ? null : conversations.get(type.getName() + ":" + targetId);
        List<Message> found = new ArrayList<>();
        for (int i = all == null ? -1 : all.size() - 1; i >= 0 && found.size() < count; i--) {
            if (oldestMessageId < 0 || all.get(i).getMessageId() < oldestMessageId) {
                found.add(all.get(i));
            }
        }
        callback.onSuccess(found);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed = type != null && conversations.remove(type.getName() + ":" + targetId) != null;
        if (callback != null) {
            callback.onSuccess(removed);
        }
    }
}
