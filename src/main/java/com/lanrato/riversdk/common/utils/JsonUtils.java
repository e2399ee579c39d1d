/*
 * Holds one Gson instance, created when the class loads and handed to each caller of getGson.
 */
package com.lanrato.riversdk.common.utils;

import com.google.gson.Gson;

/**
 * <p>描述：共用的Gson实例</p>
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
