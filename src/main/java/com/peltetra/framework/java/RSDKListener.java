/*
 * Callback that receives a plugin category's result code and message, on the main thread.
 */
package com.peltetra.framework.java;

/**
 * <p>描述：一类插件的结果回调，code 为插件回报的结果码</p>
 */
public interface RSDKListener {
    void onCallBack(int code, String message);
}
