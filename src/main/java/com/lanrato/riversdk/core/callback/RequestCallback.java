/*
 * Result of a network request: the parsed response, such as a JSONObject, or an error text.
 */
package com.lanrato.riversdk.core.callback;

/**
 * <p>描述：网络请求结果回调</p>
 */
public interface RequestCallback<T> {

    void callbackSuccess(T result);

    void callbackError(String text);
}
