/*
 * Told when an SDK screen appears and again when it is closed.
 */
package com.lanrato.riversdk.core.callback;

/**
 * <p>描述：SDK界面显示与关闭的回调</p>
 */
public interface ShowViewCallback {
    void onViewShow();

    void onViewDismiss();
}
