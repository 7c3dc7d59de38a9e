// Stand-in written for this project: RongCloud IM kit (io.rong.imkit), which no registry serves.
// Keeps the plugin modules the app registers; each conversation's input bar (RongExtension) shows
// their plugins.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<DefaultExtensionModule> modules = new ArrayList<>();

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public void registerExtensionModule(DefaultExtensionModule module) {
        if (module != null && !modules.contains(module)) {
            modules.add(module);
        }
    }

    List<DefaultExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }
}
