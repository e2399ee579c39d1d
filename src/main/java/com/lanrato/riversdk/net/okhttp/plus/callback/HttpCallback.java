package com.lanrato.riversdk.net.okhttp.plus.callback;

import com.lanrato.riversdk.net.okhttp.plus.parser.Parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * <p>描述：请求回调，在主线程调用；有响应即 onSuccess（带响应码），传输失败即 onFailure</p>
 */
public abstract class HttpCallback<T> {
    private final Parser<T> parser;

    public HttpCallback(Parser<T> parser) {
        this.parser = parser;
    }

    /**
     * Runs on the request thread, before the result is handed to the main thread.
     */
    public T parse(Response response) throws IOException {
        return parser.parse(response);
    }

    public abstract void onSuccess(int code, T result);

    public abstract void onFailure(Throwable throwable);
}
