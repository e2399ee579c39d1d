/*
 * Outcome of a business call, reported as a success with a payload, a failure or an error, each
 * with a code.
 */
package com.lanrato.riversdk.core.callback;

/**
 * <p>描述：带结果码的业务结果回调</p>
 */
public interface ResultCallback<T> {

    void onSuccess(int code, T result);

    void onFailure(int code, String msg);

    void onError(int code, String msg);
}
