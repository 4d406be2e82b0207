// Stand-in for the RongCloud IM kit (not served): the extension modules the kit takes its input
// panel's actions from; the default module until the app registers its own.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<DefaultExtensionModule> modules = new ArrayList<>();

    private RongExtensionManager() {
        modules.add(new DefaultExtensionModule());
    }

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public List<DefaultExtensionModule> getExtensionModules() {
        return modules;
    }

    public void registerExtensionModule(DefaultExtensionModule module) {
        modules.add(module);
    }

    public void unregisterExtensionModule(DefaultExtensionModule module) {
        modules.remove(module);
    }
}
