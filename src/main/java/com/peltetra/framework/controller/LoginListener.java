package com.peltetra.framework.controller;

import com.peltetra.framework.controller.info.UserInfo;

/**
 * <p>描述：登录、切换账号、防沉迷查询与自定义方法的回调</p>
 */
public interface LoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFail(String msg);

    void onLoginCancel(String msg);

    void onAccountSwitchSuccess(String msg);

    void onAccountSwitchFail(String msg);

    void onAntiAddictionQueryAdult(String msg);

    void onAntiAddictionQueryNoAdult(String msg);

    void onAntiAddictionQueryNoCertification(String msg);

    /**
     * A user plugin result with no callback of its own; code is the plugin's code in decimal.
     */
    void onCustomFunctionCallbak(String code, String msg);
}
