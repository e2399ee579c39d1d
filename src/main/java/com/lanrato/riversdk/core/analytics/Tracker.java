/*
 * Contract for sending one named event with a parameter map to analytics.
 */
package com.lanrato.riversdk.core.analytics;

import android.content.Context;

import java.util.Map;

/**
 * <p>描述：统计事件上报接口</p>
 */
public interface Tracker {
    void trackEvent(Context context, String eventKey, Map<String,Object> eventMap);
}
