/*
 * Shares through share plugins, type 2. The overload that takes an id and the one without an id
 * both lead to the private share. That method checks the plugin type and passes on a Hashtable
 * copy of the info.
 */
package com.peltetra.framework.java;

import com.peltetra.Util.PTLog;
import com.peltetra.framework.InterfaceShare;
import com.peltetra.framework.PluginWrapper;

import java.util.Hashtable;
import java.util.Map;

/**
 * <p>描述：分享插件（类型 2）</p>
 */
public class RSDKShare extends RSDKPluginCategory {
    private static final RSDKShare INSTANCE = new RSDKShare();

    private RSDKShare() {
        super(2);
    }

    public static RSDKShare getInstance() {
        return INSTANCE;
    }

    public void share(String pluginId, Map<String, String> info) {
        share(PluginWrapper.getPlugin(pluginId), info);
    }

    /**
     * Shares through the first share plugin.
     */
    public void share(Map<String, String> info) {
        share(firstPlugin(), info);
    }

    private void share(Object plugin, Map<String, String> info) {
        // A null plugin, from an unknown id or from having no share plugin loaded, fails the
        // instanceof check and is logged rather than causing an NPE. The Hashtable copy throws a
        // NullPointerException if the info has a null key or value.
        if (plugin instanceof InterfaceShare) {
            ((InterfaceShare) plugin).share(new Hashtable<>(info));
        } else {
            PTLog.tag("TIPS").e("no share plugin");
        }
    }
}
