// Stand-in written for this project: Tencent TUIKit conversation list (com.tencent.qcloud.tuikit.tuiconversation),
// which no registry serves. Lists the logged-in user's conversations of the in-memory V2TIMManager stand-in,
// newest first, each with its name, last message and unread count, and reloads on every change. As the
// app's build of the kit does, it tells the hosting screen when the list is loaded ("Loding.set") and
// which conversation was tapped ("Intent.set.click": userId, userTitle, isGroup), and opens that chat; a notice
// account's (5-character id, as the app's FragmentIM names them) it leaves to the hosting screen.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils;

import java.util.List;

public class ConversationListLayout extends LinearLayout {
    private final V2TIMConversationListener listener = new V2TIMConversationListener() {
        @Override
        public void onNewConversation(List<V2TIMConversation> conversationList) {
            load();
        }

        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            load();
        }
    };

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        V2TIMManager.getConversationManager().addConversationListener(listener);
        load();
    }

    @Override
    protected void onDetachedFromWindow() {
        V2TIMManager.getConversationManager().removeConversationListener(listener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible && isAttachedToWindow()) {
            load();
        }
    }

    private void load() {
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                removeAllViews();
                for (V2TIMConversation conversation : result.getConversationList()) {
                    addView(row(conversation));
                }
                getContext().sendBroadcast(new Intent("Loding.set").setPackage(getContext().getPackageName()));
            }

            @Override
            public void onError(int code, String desc) {
                getContext().sendBroadcast(new Intent("Loding.set").setPackage(getContext().getPackageName()));
            }
        });
    }

    private LinearLayout row(final V2TIMConversation conversation) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        // the conversation's name over its last message, the unread count beside them
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(VERTICAL);
        TextView name = new TextView(getContext());
        name.setText(conversation.getShowName());
        texts.addView(name);
        TextView last = new TextView(getContext());
        V2TIMMessage message = conversation.getLastMessage();
        last.setText(message == null || message.getTextElem() == null ? "" : message.getTextElem().getText());
        texts.addView(last);
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (conversation.getUnreadCount() > 0) {
            TextView unread = new TextView(getContext());
            unread.setText(String.valueOf(conversation.getUnreadCount()));
            row.addView(unread);
        }
        row.setOnClickListener(v -> {
            boolean group = conversation.getGroupID() != null;
            String id = group ? conversation.getGroupID() : conversation.getUserID();
            getContext().sendBroadcast(new Intent("Intent.set.click").setPackage(getContext().getPackageName())
                    .putExtra("userId", id).putExtra("userTitle", conversation.getShowName()).putExtra("isGroup", group));
            if (!group && id.length() == 5) {
                // 通知账号的会话：由宿主页按通知类型打开它的页面，不开聊天
                return;
            }
            ConversationInfo info = new ConversationInfo();
            info.setGroup(group);
            info.setId(id);
            info.setTitle(conversation.getShowName());
            info.setConversationId(conversation.getConversationID());
            TUIConversationUtils.startChatActivity(info);
        });
        return row;
    }
}
