/*
 * Receives the player's own social info string, or a failure message.
 */
package com.peltetra.framework.controller;

/**
 * <p>描述：获取自己社交信息的回调</p>
 */
public interface GetMyInfoListener {
    void onGetMyInfoSuccess(String info);

    void onGetMyInfoFail(String msg);
}
