/*
 * Offers four ways to log an event: a single key and value, a key with a map, a JSON string, or a
 * bare map.
 */
package com.lanrato.riversdk.core.tracking;

import java.util.Map;

/**
 * <p>描述：事件上报接口</p>
 */
public interface EventTracker {
    void logEventWithValue(String eventName, String eventKey, String eventValue);

    void logEventWithParams(String eventName, String eventKey, Map<String, Object> params);

    void logEvent(String eventName, String params);

    void logEventMap(String eventName, Map<String, Object> params);
}
