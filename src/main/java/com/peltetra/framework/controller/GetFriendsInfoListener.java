/*
 * Receives the friends info string on success, or a failure message.
 */
package com.peltetra.framework.controller;

/**
 * <p>描述：获取好友信息的回调</p>
 */
public interface GetFriendsInfoListener {
    void onGetFriendsInfoSuccess(String info);

    void onGetFriendsInfoFail(String msg);
}
