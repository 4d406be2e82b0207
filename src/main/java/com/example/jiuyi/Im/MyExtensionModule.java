/*
 * Supplies the plugin buttons of the chat input extension by overriding the default module's
 * per-conversation list. Each call builds a new list and new plugin objects, so no plugin instance
 * is shared between conversations.
 */
package com.example.jiuyi.Im;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MyExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {

        List<IPluginModule> pluginModules = new ArrayList<>();
        ImagePlugin imagePlugin = new ImagePlugin();

        FilePlugin filePlugin = new FilePlugin();
        // Group, discussion, private and any other conversation type all end up with the same
        // single image plugin in the list.
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            pluginModules.add(imagePlugin);
        } else if (conversationType.equals(Conversation.ConversationType.DISCUSSION)) {
            pluginModules.add(imagePlugin);
        } else if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            pluginModules.add(imagePlugin);
        } else {
            pluginModules.add(imagePlugin);
        }

        return pluginModules;
    }

}
