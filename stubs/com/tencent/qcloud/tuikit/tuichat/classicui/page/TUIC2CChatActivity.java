// Stand-in written for this project: Tencent TUIKit chat page (com.tencent.qcloud.tuikit.tuichat), which no
// registry serves. A one-to-one chat (or a group's, with IS_GROUP): its title, the messages of the conversation in the in-memory
// V2TIMManager stand-in (read once the page opens) and an input bar whose send button sends the typed
// text; an empty text is not sent.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

/**
 * Builds its page in code and shows only text: up to 100 history messages as plain rows, redrawn
 * after each successful send, with errors ignored. IS_GROUP switches it to group sending and group
 * history, unlike TUIKit, where TUIC2CChatActivity serves one-to-one chats only and groups open
 * TUIGroupChatActivity.
 */
public class TUIC2CChatActivity extends Activity {
    public static final String CHAT_ID = "chatId";
    public static final String CHAT_NAME = "chatName";
    public static final String IS_GROUP = "isGroup";

    private String chatId;
    private boolean group;
    private LinearLayout messageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatId = getIntent().getStringExtra(CHAT_ID);
        group = getIntent().getBooleanExtra(IS_GROUP, false);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(CHAT_NAME));
        page.addView(title);
        messageList = new LinearLayout(this);
        messageList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(messageList);
        page.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
        LinearLayout input = new LinearLayout(this);
        final EditText text = new EditText(this);
        text.setHint("请输入消息");
        input.addView(text, new LinearLayout.LayoutParams(0, -2, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String typed = text.getText().toString();
            if (typed.trim().isEmpty()) {
                return;
            }
            V2TIMValueCallback<V2TIMMessage> sent = new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage message) {
                    text.setText("");
                    showMessages();
                }

                @Override
                public void onError(int code, String desc) {
                }
            };
            if (group) {
                V2TIMManager.getInstance().sendGroupTextMessage(typed, chatId, 0, sent);
            } else {
                V2TIMManager.getInstance().sendC2CTextMessage(typed, chatId, sent);
            }
        });
        input.addView(send);
        page.addView(input);
        setContentView(page);
        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount((group ? "group_" : "c2c_") + chatId, 0, 0, null);
        showMessages();
    }

    private void showMessages() {
        V2TIMValueCallback<List<V2TIMMessage>> shown = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                messageList.removeAllViews();
                for (V2TIMMessage message : messages) {
                    TextView row = new TextView(TUIC2CChatActivity.this);
                    row.setText(message.getTextElem() == null ? "" : message.getTextElem().getText());
                    messageList.addView(row);
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        };
        if (group) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatId, 100, null, shown);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatId, 100, null, shown);
        }
    }
}
