/*
 * Key-value storage contract with typed get and put for boolean, string, int and long, each taking
 * a Context, plus a bulk putBundle. The getters take a default that is returned for an absent key.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.os.Bundle;

/**
 * <p>描述：键值存储接口</p>
 */
public interface KeyValueStore {
    void putBoolean(Context context, String key, boolean value);

    boolean getBoolean(Context context, String key, boolean defaultValue);

    void putString(Context context, String key, String value);

    String getString(Context context, String key, String defaultValue);

    int getInt(Context context, String key, int defaultValue);

    void putInt(Context context, String key, int value);

    void putBundle(Context context, Bundle bundle);

    long getLong(Context context, String key, long defaultValue);

    void putLong(Context context, String key, long value);
}
