// Stand-in written for this project: RongCloud IM kit (io.rong.imkit), which no registry serves.
// The conversation page: holds the input bar (RongExtension) of the conversation named by its
// "rong://<package>/conversation/<type>?targetId=..." URI (set by setUri, else the hosting
// activity's intent data, as the kit reads it) and hands activity results back to it.
// The message list needs the RongCloud server and is not rebuilt.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

import io.rong.imkit.RongExtension;
import io.rong.imlib.model.Conversation;

public class ConversationFragment extends DispatchResultFragment {
    private RongExtension extension;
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
        return extension;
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
