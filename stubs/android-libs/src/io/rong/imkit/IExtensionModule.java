/*
 * Replaces RongCloud IM's io.rong.imkit.IExtensionModule (not served by any registry): working
 * replacement, a module that adds plugins to the conversation input.
 */
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/** Supplies the plugin buttons the input (RongExtension) shows for a conversation type. */
public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
