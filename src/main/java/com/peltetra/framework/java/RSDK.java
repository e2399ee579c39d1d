package com.peltetra.framework.java;

import android.content.Context;
import android.text.TextUtils;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;

/**
 * <p>描述：插件系统入口：读取配置、加载插件，并保存应用 key 与调试开关</p>
 */
public class RSDK {
    private static final RSDK INSTANCE = new RSDK();

    private String mAppKey = "";
    private String mLoginServerUrl = "";
    private boolean mDebug = false;

    public static RSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the settings, loads the plugins and then tells PluginWrapper.loadPluginCallback that
     * loading ended.
     *
     * @param loginServerUrl the access-token URL; empty takes the one in the settings
     */
    public void initPluginSystem(Context context, String appKey, String appSecret, String privateKey, String loginServerUrl) {
        mAppKey = appKey;
        Wrapper.init(context);
        mLoginServerUrl = TextUtils.isEmpty(loginServerUrl) ? Wrapper.getServerUrl("accessTokenUrl") : loginServerUrl;
        PluginWrapper.loadPlugins(context);
        if (PluginWrapper.loadPluginCallback != null) {
            PluginWrapper.loadPluginCallback.loadEnd();
        }
    }

    /**
     * Drops the plugins; the next init loads them again.
     */
    public void release() {
        PluginWrapper.release();
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getLoginServerUrl() {
        return mLoginServerUrl;
    }

    public static String getSubAppId() {
        return Wrapper.getSetting("subAppId");
    }

    public static String getChannelAppId() {
        return Wrapper.getSetting("channelAppId");
    }
}
