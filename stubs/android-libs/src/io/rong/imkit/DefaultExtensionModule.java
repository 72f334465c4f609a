/*
 * Replaces RongCloud IM's io.rong.imkit.DefaultExtensionModule (not served by any registry):
 * working replacement, the module RongIM.init registers.
 */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

/** The default input module: the image plugin for every conversation type. */
public class DefaultExtensionModule implements IExtensionModule {

    public DefaultExtensionModule() {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        return plugins;
    }
}
