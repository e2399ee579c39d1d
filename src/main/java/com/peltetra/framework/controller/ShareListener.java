/*
 * Reports a share's success or failure, each with a message.
 */
package com.peltetra.framework.controller;

/**
 * <p>描述：分享结果回调</p>
 */
public interface ShareListener {
    void onShareSuccess(String msg);

    void onShareFail(String msg);
}
