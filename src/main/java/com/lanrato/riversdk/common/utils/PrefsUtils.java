/*
 * Typed get and put helpers over SharedPreferences, where every call names both the store file and
 * the key. Each call opens the store in private mode through prefs. Every write goes through
 * apply, so the disk write is queued and the method returns before it finishes. Reads in the same
 * process already see the new value. Getters return the given default when the key is absent.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * <p>描述：按存储名读写SharedPreferences</p>
 */
public class PrefsUtils {

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        prefs(context, name).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        return prefs(context, name).getBoolean(key, defaultValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String name, String key, String defaultValue) {
        return prefs(context, name).getString(key, defaultValue);
    }

    public static void putInt(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String name, String key, int defaultValue) {
        return prefs(context, name).getInt(key, defaultValue);
    }

    public static void putLong(Context context, String name, String key, long value) {
        prefs(context, name).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String name, String key, long defaultValue) {
        return prefs(context, name).getLong(key, defaultValue);
    }

    /**
     * Bundle里的每个值按字符串保存
     */
    public static void putBundle(Context context, String name, Bundle bundle) {
        // All of the bundle's keys go into one editor and are committed by a single apply, so they
        // land together.
        SharedPreferences.Editor editor = prefs(context, name).edit();
        for (String key : bundle.keySet()) {
            // Every value is stored as a string, so an int or boolean saved here must be read back
            // with getString, not getInt or getBoolean. A null value is stored as the text "null".
            editor.putString(key, String.valueOf(bundle.get(key)));
        }
        editor.apply();
    }
}
