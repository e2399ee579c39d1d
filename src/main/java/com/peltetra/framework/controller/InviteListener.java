/*
 * Reports whether inviting friends succeeded or failed, with a message.
 */
package com.peltetra.framework.controller;

/**
 * <p>描述：邀请好友结果回调</p>
 */
public interface InviteListener {
    void onInviteSuccess(String msg);

    void onInviteFail(String msg);
}
