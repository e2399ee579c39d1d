package com.peltetra.framework.java;

import android.text.TextUtils;

import com.peltetra.Util.PTLog;
import com.peltetra.framework.GameUserInfo;
import com.peltetra.framework.InterfaceUser;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserWrapper;

/**
 * <p>描述：用户插件（类型 0）：登录与按方法名调用；结果经 UserWrapper.onActionResult 到达监听</p>
 */
public class RSDKUser extends RSDKPluginCategory {
    private static final RSDKUser INSTANCE = new RSDKUser();

    private RSDKUser() {
        super(0);
    }

    public static RSDKUser getInstance() {
        return INSTANCE;
    }

    /**
     * Logs in through the user plugin with that id.
     */
    public void login(String pluginId) {
        Object plugin = PluginWrapper.getPlugin(pluginId);
        if (plugin instanceof InterfaceUser) {
            ((InterfaceUser) plugin).login();
        } else {
            PTLog.tag("TIPS").e("no user plugin " + pluginId);
        }
    }

    /**
     * Multi-account login: through the plugin with that id, or, with an empty id, through every
     * user plugin that is not a customer-service plugin. A non-empty custom data replaces the one
     * the game gave.
     */
    public void login(String pluginId, String customData) {
        if (!TextUtils.isEmpty(customData)) {
            UserWrapper.setCustomData(customData);
        }
        if (!TextUtils.isEmpty(pluginId)) {
            login(pluginId);
            return;
        }
        for (String id : getPluginId()) {
            if (!isFunctionSupported(id, "isCustomerServicePlugin")) {
                login(id);
            }
        }
    }

    /**
     * Hands the role to the plugin's setGameUserInfo, when it has one.
     */
    public static void setGameUserInfo(String pluginId, GameUserInfo info) {
        if (INSTANCE.isFunctionSupported(pluginId, "setGameUserInfo")) {
            INSTANCE.invoke(PluginWrapper.getPlugin(pluginId), "setGameUserInfo", info);
        }
    }
}
