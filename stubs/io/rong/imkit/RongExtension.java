// Stand-in written for this project: RongCloud IM kit (io.rong.imkit), which no registry serves.
// The chat input bar of one conversation: shows the registered modules' plugins as buttons (icon and
// title), starts their activities for a result through the fragment that shows it, and hands the
// result back to the plugin.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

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
        removeAllViews();
        for (DefaultExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(conversationType)) {
                TextView button = new TextView(getContext());
                button.setText(plugin.obtainTitle(getContext()));
                button.setGravity(Gravity.CENTER);
                button.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
                button.setOnClickListener(v -> plugin.onClick(fragment, this));
                addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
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
