/*
 * Replaces RongCloud IM's io.rong.imkit.RongExtensionManager (not served by any registry):
 * working replacement, the registry of input modules.
 */
package io.rong.imkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the registered extension modules, in registration order. */
public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>();

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (module != null && !modules.contains(module)) modules.add(module);
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }

    /** Drops every module (RongIM.init starts again from the default one). */
    void clear() {
        modules.clear();
    }
}
