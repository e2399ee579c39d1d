/*
 * Turns a Bundle into a string-to-string form map for an HTTP request.
 */
package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import java.util.HashMap;

/**
 * <p>描述：请求参数，由Bundle中的字符串值构成</p>
 */
public class RequestEntity extends HashMap<String, String> {

    public RequestEntity(Bundle bundle) {
        for (String key : bundle.keySet()) {
            // getString gives null for a missing or non-string value, and that is sent as "", so
            // an int in the bundle is sent empty.
            String value = bundle.getString(key);
            put(key, value == null ? "" : value);
        }
    }
}
