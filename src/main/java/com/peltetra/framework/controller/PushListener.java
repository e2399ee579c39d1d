package com.peltetra.framework.controller;

/**
 * <p>描述：推送初始化回调</p>
 */
public interface PushListener {
    /**
     * The push plugin received its token, given as msg.
     */
    void onPushInitSuccess(String msg);

    void onPushInitFail(String msg);
}
