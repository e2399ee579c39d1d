/*
 * Converts an OkHttp response into the typed result that HttpCallback.parse returns.
 */
package com.lanrato.riversdk.net.okhttp.plus.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * <p>描述：把响应转换成回调需要的结果</p>
 */
public abstract class Parser<T> {

    public abstract T parse(Response response) throws IOException;
}
