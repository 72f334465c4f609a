/*
 * Restricts the RongIM chat input plugins to a single image plugin, replacing the default plugin
 * set.
 */
package com.dramedex.im.rc;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ImExtensionModule extends DefaultExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {

        // The conversation type is ignored, so every conversation type gets this same one-item
        // list.
        List<IPluginModule> pluginModules = new ArrayList<>(1);
        pluginModules.add(new ImagePlugin());
        return pluginModules;
    }
}
