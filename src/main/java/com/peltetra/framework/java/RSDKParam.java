package com.peltetra.framework.java;

import java.util.Hashtable;
import java.util.Map;

/**
 * <p>描述：按方法名调用插件时的参数：字符串、整数或键值表</p>
 */
public class RSDKParam {
    private final Object mValue;

    public RSDKParam(String value) {
        mValue = value;
    }

    public RSDKParam(int value) {
        mValue = value;
    }

    /**
     * The map reaches the plugin as a Hashtable, so a method may take a Map or a Hashtable.
     */
    public RSDKParam(Map<String, String> value) {
        mValue = new Hashtable<>(value);
    }

    public Object getValue() {
        return mValue;
    }
}
