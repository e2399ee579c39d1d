package com.lanrato.riversdk.core.callback;

import java.util.EnumMap;
import java.util.Map;

/**
 * <p>描述：按类型登记回调，供之后打开的界面取用</p>
 */
public class SDKCallbackInstance {

    public enum SDKCallbackType {
        /** the web payment view's ShowViewCallback */
        WEBVIEW,
        /** the SDKCallback of the purchase the native purchase view runs */
        PURCHASE
    }

    private static final SDKCallbackInstance INSTANCE = new SDKCallbackInstance();
    private final Map<SDKCallbackType, Object> callbacks = new EnumMap<>(SDKCallbackType.class);

    public static SDKCallbackInstance getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any callback registered earlier under the same type.
     */
    public synchronized void registerCallback(SDKCallbackType type, Object callback) {
        callbacks.put(type, callback);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getCallback(SDKCallbackType type) {
        return (T) callbacks.get(type);
    }
}
