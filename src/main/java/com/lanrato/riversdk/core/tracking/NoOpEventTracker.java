/*
 * Implements every EventTracker method with an empty body, so each call is accepted and discarded
 * without reaching an analytics backend.
 */
package com.lanrato.riversdk.core.tracking;

import java.util.Map;

/**
 * <p>描述：不做任何上报的空实现</p>
 */
public class NoOpEventTracker implements EventTracker {
    @Override
    public void logEventMap(String eventName, Map<String,Object> eventValue) {

    }

    @Override
    public void logEventWithParams(String eventName, String eventKey, Map<String,Object> eventValue) {

    }

    @Override
    public void logEvent(String eventName, String eventValue) {

    }

    @Override
    public void logEventWithValue(String eventName, String eventKey, String eventValue) {

    }
}
