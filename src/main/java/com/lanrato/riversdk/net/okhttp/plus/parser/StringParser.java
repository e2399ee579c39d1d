/*
 * Reads the whole response body into one string; the body can be read only once.
 */
package com.lanrato.riversdk.net.okhttp.plus.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * <p>描述：响应体按字符串返回</p>
 */
public class StringParser extends Parser<String> {

    @Override
    public String parse(Response response) throws IOException {
        return response.body().string();
    }
}
