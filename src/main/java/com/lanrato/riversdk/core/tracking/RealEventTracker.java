/*
 * Binds a Context, a Tracker and a listener list once, then routes each EventTracker method to the
 * matching TrackEventHelper call with them.
 */
package com.lanrato.riversdk.core.tracking;

import android.content.Context;

import com.lanrato.riversdk.core.report.TrackEventHelper;
import com.lanrato.riversdk.core.analytics.Tracker;
import com.lanrato.riversdk.core.conditionevent.ConditionEventListener;

import java.util.List;
import java.util.Map;

/**
 * <p>描述：通过指定的Tracker上报事件</p>
 */
public class RealEventTracker implements EventTracker {
    private Context context;
    private Tracker tracker;
    /**
     * Held by reference: TrackEventHandler.createTracker passes its own list, so listeners it adds
     * later are in this list too.
     */
    private List<ConditionEventListener> listeners;

    public RealEventTracker(Context context, Tracker tracker, List<ConditionEventListener> listeners) {
        this.context = context;
        this.tracker = tracker;
        this.listeners = listeners;
    }

    @Override
    public void logEventWithValue(String eventName, String eventKey, String eventValue) {
        TrackEventHelper.trackEventWithKey(context, eventName, eventKey, eventValue, tracker, listeners);
    }

    @Override
    public void logEventWithParams(String eventName, String eventKey, Map<String, Object> eventValue) {
        TrackEventHelper.trackEventWithMapValue(context, eventName, eventKey, eventValue, tracker, listeners);
    }

    @Override
    public void logEvent(String eventName, String params) {
        // logEvent goes to the JSON variant, so params is a JSON string, not a plain value.
        TrackEventHelper.trackEventJson(context, eventName, params, tracker, listeners);
    }

    @Override
    public void logEventMap(String eventName, Map<String, Object> params) {
        // This bare-map variant takes no event key.
        TrackEventHelper.trackEvent(context, eventName, params, tracker, listeners);
    }
}
