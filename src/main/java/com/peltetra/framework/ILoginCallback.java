/*
 * Each outcome carries an int result code and a message.
 */
package com.peltetra.framework;

/**
 * <p>描述：插件内部初始化与登录步骤的结果回调</p>
 */
public interface ILoginCallback {
    void onSuccessed(int result, String msg);

    void onFailed(int result, String msg);
}
