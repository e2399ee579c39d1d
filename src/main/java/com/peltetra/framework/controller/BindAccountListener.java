/*
 * Receives the outcome of binding an account: success, failure or cancel.
 */
package com.peltetra.framework.controller;

/**
 * <p>描述：绑定账号结果回调</p>
 */
public interface BindAccountListener {
    void onBindSuccess(String msg);

    void onBindFail(String msg);

    void onBindcancel();
}
