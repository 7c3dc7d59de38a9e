// Stand-in written for this project: RongCloud IM kit (io.rong.imkit), which no registry serves.
// The conversation page: holds the input bar (RongExtension) of the conversation named by its
// "rong://<package>/conversation/<type>?targetId=..." URI (set by setUri, else the hosting
// activity's intent data, as the kit reads it) and hands activity results back to it.
// Above it, the conversation's messages in the in-memory RongIMClient (text, "[图片]" or "[文件]" and the
// file's name), read again each time the page resumes.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongExtension;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends DispatchResultFragment {
    private RongExtension extension;
    private LinearLayout messageList;
    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
        if (extension != null) {
            bind();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        extension = new RongExtension(inflater.getContext(), this);
        if (uri == null && getActivity() != null) {
            uri = getActivity().getIntent().getData();
        }
        if (uri != null) {
            bind();
        }
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        messageList = new LinearLayout(inflater.getContext());
        messageList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(messageList);
        page.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
        page.addView(extension);
        return page;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (extension.getConversationType() == null) {
            return;
        }
        // Only the latest 100 messages are shown, and nothing older can be loaded. The kit's list
        // loads earlier history as the user scrolls back.
        RongIMClient.getInstance().getHistoryMessages(extension.getConversationType(), extension.getTargetId(), -1, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        messageList.removeAllViews();
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            TextView row = new TextView(getContext());
                            row.setText(describe(messages.get(i).getContent()));
                            messageList.addView(row);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private static String describe(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        if (content instanceof ImageMessage) {
            Uri image = ((ImageMessage) content).getRemoteUri();
            return "[图片] " + (image == null ? "" : image.getLastPathSegment());
        }
        if (content instanceof FileMessage) {
            return "[文件] " + ((FileMessage) content).getName();
        }
        return "";
    }

    private void bind() {
        String type = uri.getLastPathSegment();
        extension.setConversation(type == null ? null : Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US)),
                uri.getQueryParameter("targetId"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (extension == null || !extension.onActivityPluginResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
