// Stand-in written for this project: RongCloud IM kit (io.rong.imkit), which no registry serves.
// Entry of the kit: keeps the providers and listeners the app sets, sends messages through the
// in-memory RongIMClient stand-in (reported done through the callbacks) and opens conversations
// through "rong://<package>/conversation/<type>" URIs, as the kit does.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

public class RongIM {
    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String msg);
        }
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    private static final RongIM INSTANCE = new RongIM();

    static LocationProvider locationProvider;
    static ConversationBehaviorListener conversationBehaviorListener;
    static GroupInfoProvider groupInfoProvider;
    static boolean cacheGroupInfo;
    IGroupMembersProvider groupMembersProvider;
    final Map<String, Group> groupCache = new HashMap<>();
    final Map<String, UserInfo> userCache = new HashMap<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
        cacheGroupInfo = isCacheGroupInfo;
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    public void refreshGroupInfoCache(Group group) {
        if (group != null && group.getId() != null) {
            groupCache.put(group.getId(), group);
        }
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            userCache.put(userInfo.getUserId(), userInfo);
        }
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    private void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (context == null || targetId == null) {
            throw new IllegalArgumentException("context or targetId is null");
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // The callbacks below run on the caller's thread before this method returns. The kit calls
        // them later, once the server has answered.
        RongIMClient.ErrorCode error = RongIMClient.getInstance().saveSentMessage(message);
        if (callback == null) {
            return;
        }
        callback.onAttached(message);
        if (error != null) {
            callback.onError(message, error);
        } else {
            callback.onSuccess(message);
        }
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        RongIMClient.ErrorCode error = RongIMClient.getInstance().saveSentMessage(message);
        if (callback == null) {
            return;
        }
        callback.onAttached(message);
        if (error != null) {
            callback.onError(message, error);
        } else {
            // Progress jumps straight to 100 with no upload. The kit reports progress while the
            // media uploads.
            callback.onProgress(message, 100);
            callback.onSuccess(message);
        }
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, RongIMClient.SendImageMessageCallback callback) {
        RongIMClient.ErrorCode error = RongIMClient.getInstance().saveSentMessage(message);
        if (error == null && message.getContent() instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) message.getContent();
            // No upload happens, so the remote URI is set to the local one. In the kit, it becomes
            // the address the image was uploaded to.
            image.setRemoteUri(image.getLocalUri());
        }
        if (callback == null) {
            return;
        }
        callback.onAttached(message);
        if (error != null) {
            callback.onError(message, error);
        } else {
            callback.onProgress(message, 100);
            callback.onSuccess(message);
        }
    }
}
