// Stand-in written for this project: RongCloud IM kit (io.rong.imkit), which no registry serves.
// The kit's module of chat-input plugins; the kit's own default plugins are not rebuilt, so it gives
// none, and an app's subclass adds its own.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class DefaultExtensionModule {
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
