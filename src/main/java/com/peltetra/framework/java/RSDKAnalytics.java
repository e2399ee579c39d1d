package com.peltetra.framework.java;

import com.peltetra.Util.PTLog;
import com.peltetra.framework.InterfaceAnalytics;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.info.ThinkingDataInfo;

import java.util.Map;

/**
 * <p>描述：统计插件（类型 4）：事件与 ThinkingData 调用</p>
 */
public class RSDKAnalytics extends RSDKPluginCategory {
    private static final RSDKAnalytics INSTANCE = new RSDKAnalytics();

    private RSDKAnalytics() {
        super(4);
    }

    public static RSDKAnalytics getInstance() {
        return INSTANCE;
    }

    /**
     * Hands the event to the analytics plugin with that id; null values are left out.
     */
    public void logEvent(String pluginId, String eventId, Map<String, String> params) {
        Object plugin = PluginWrapper.getPlugin(pluginId);
        if (!(plugin instanceof InterfaceAnalytics)) {
            PTLog.tag("TIPS").e("no analytics plugin " + pluginId);
            return;
        }
        ((InterfaceAnalytics) plugin).logEvent(eventId, PluginWrapper.toHashtable(params));
    }

    /**
     * Calls the plugin's method of that name with the ThinkingData parameters.
     */
    public void callThinkingDataFunction(String pluginId, String functionName, ThinkingDataInfo info) {
        invoke(PluginWrapper.getPlugin(pluginId), functionName, info);
    }
}
