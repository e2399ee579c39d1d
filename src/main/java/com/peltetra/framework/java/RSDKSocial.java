/*
 * Drives social plugins, type 3. The methods without an id use firstPlugin, and the ones with an
 * id look the plugin up. Invites go through the private invite, which checks for InterfaceSocial
 * and passes on a Hashtable copy of the info.
 */
package com.peltetra.framework.java;

import com.peltetra.Util.PTLog;
import com.peltetra.framework.InterfaceSocial;
import com.peltetra.framework.PluginWrapper;

import java.util.Hashtable;
import java.util.Map;

/**
 * <p>描述：社交插件（类型 3）：邀请、好友与自己的信息</p>
 */
public class RSDKSocial extends RSDKPluginCategory {
    private static final RSDKSocial INSTANCE = new RSDKSocial();

    private RSDKSocial() {
        super(3);
    }

    public static RSDKSocial getInstance() {
        return INSTANCE;
    }

    /**
     * Calls the first social plugin's method of that name.
     */
    public void callFunction(String functionName, RSDKParam param) {
        // With no social plugin loaded, firstPlugin is null and invoke only logs. A non-null param
        // is required, because getValue is called before anything is checked.
        invoke(firstPlugin(), functionName, param.getValue());
    }

    public void inviteFriend(String pluginId, Map<String, String> info) {
        invite(PluginWrapper.getPlugin(pluginId), info);
    }

    /**
     * Invites through the first social plugin.
     */
    public void inviteFriend(Map<String, String> info) {
        invite(firstPlugin(), info);
    }

    private void invite(Object plugin, Map<String, String> info) {
        // A null or non-social plugin is logged, not called. A null key or value in the info makes
        // the Hashtable copy throw.
        if (plugin instanceof InterfaceSocial) {
            ((InterfaceSocial) plugin).inviteFriend(new Hashtable<>(info));
        } else {
            PTLog.tag("TIPS").e("no social plugin");
        }
    }
}
