// Stand-in written for this project: RongCloud IM kit (io.rong.imkit), which no registry serves.
// The chat input bar of one conversation: hosts the plugins and starts their activities for a
// result through the fragment that shows it, handing the result back to the plugin.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private final Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private IPluginModule resultPlugin;
    private int resultRequestCode;

    public RongExtension(Context context, Fragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        resultPlugin = plugin;
        resultRequestCode = requestCode;
        fragment.startActivityForResult(intent, requestCode);
    }

    /** 把插件启动的界面返回的结果交回该插件；不是插件的请求时返回 false */
    public boolean onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        if (resultPlugin == null || requestCode != resultRequestCode) {
            return false;
        }
        IPluginModule plugin = resultPlugin;
        resultPlugin = null;
        plugin.onActivityResult(requestCode, resultCode, data);
        return true;
    }
}
