/*
 * Receives which of two buttons the user pressed, confirm or cancel.
 */
package com.lanrato.riversdk.core.callback;

/**
 * <p>描述：确认/取消按钮的回调</p>
 */
public interface ConfirmCallback {

    void onConfirm();

    void onCancel();
}
