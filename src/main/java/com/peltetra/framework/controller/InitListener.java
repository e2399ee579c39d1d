/*
 * Reports whether initialization succeeded or failed, each with a message.
 */
package com.peltetra.framework.controller;

/**
 * <p>描述：初始化结果回调</p>
 */
public interface InitListener {
    void onInitSuccess(String msg);

    void onInitFail(String msg);
}
