package com.peltetra.Util;

/**
 * <p>描述：RSDK 服务器请求的回调，在主线程回调</p>
 */
public interface SdkHttpListener {

    /**
     * The body of a response with a success status.
     */
    void onResponse(String response);

    /**
     * The request failed or the server answered an error status.
     */
    void onError();
}
