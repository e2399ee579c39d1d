package com.peltetra.framework;

/**
 * <p>描述：用户插件。插件以 Activity 为参数构造，结果经 UserWrapper.onActionResult 回报：
 * 0 初始化成功，1 初始化失败，2 登录成功（消息为登录 JSON），5 登录失败，6 登录取消，
 * 7/8 登出成功/失败，15/16 切换账号成功/失败</p>
 */
public interface InterfaceUser {
    void login();

    void setDebugMode(boolean debug);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();
}
