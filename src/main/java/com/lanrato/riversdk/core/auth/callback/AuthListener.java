/*
 * Callback for a login attempt, with separate paths for a result, an error code and a user cancel.
 */
package com.lanrato.riversdk.core.auth.callback;

/**
 * <p>描述：登录结果回调</p>
 */
public interface AuthListener<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String msg);

    void onCancel();
}
