/*
 * Sends every push call to all loaded push plugins, type 5. Each public method rebuilds the plugin
 * list through plugins() and calls the same method on each plugin in the order getPluginId
 * returns. When no push plugin is loaded, every call does nothing and logs nothing.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfacePush;
import com.peltetra.framework.PluginWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：推送插件（类型 5）：每个调用交给所有推送插件</p>
 */
public class RSDKPush extends RSDKPluginCategory {
    private static final RSDKPush INSTANCE = new RSDKPush();

    private RSDKPush() {
        super(5);
    }

    public static RSDKPush getInstance() {
        return INSTANCE;
    }

    /**
     * The list is rebuilt on every call, so plugins loaded or released since the last call are
     * picked up. Ids whose plugin is not an InterfacePush, including a null lookup, are skipped.
     */
    private List<InterfacePush> plugins() {
        List<InterfacePush> plugins = new ArrayList<>();
        for (String id : getPluginId()) {
            Object plugin = PluginWrapper.getPlugin(id);
            if (plugin instanceof InterfacePush) {
                plugins.add((InterfacePush) plugin);
            }
        }
        return plugins;
    }

    public void startPush() {
        // If one plugin throws, the exception propagates and the plugins after it in the list are
        // not called.
        for (InterfacePush plugin : plugins()) {
            plugin.startPush();
        }
    }

    public void closePush() {
        for (InterfacePush plugin : plugins()) {
            plugin.closePush();
        }
    }

    public void setAlias(String alias) {
        for (InterfacePush plugin : plugins()) {
            plugin.setAlias(alias);
        }
    }

    public void delAlias(String alias) {
        for (InterfacePush plugin : plugins()) {
            plugin.delAlias(alias);
        }
    }

    public void setTags(ArrayList<String> tags) {
        for (InterfacePush plugin : plugins()) {
            plugin.setTags(tags);
        }
    }

    public void delTags(ArrayList<String> tags) {
        for (InterfacePush plugin : plugins()) {
            plugin.delTags(tags);
        }
    }
}
