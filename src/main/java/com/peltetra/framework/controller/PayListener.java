/*
 * Reports a payment's outcome: success, failure or cancel, each with a message.
 */
package com.peltetra.framework.controller;

/**
 * <p>描述：支付结果回调</p>
 */
public interface PayListener {
    void onPaySuccess(String msg);

    void onPayFail(String msg);

    void onPayCancel(String msg);
}
