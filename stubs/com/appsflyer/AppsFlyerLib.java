package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK (af-android-sdk does not resolve as a jar): only what the SDK
 * calls. Tracked events are kept in memory, in order, so a test or the example can read them.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** Each tracked event as its name and values. */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        EVENTS.add(new Event(eventName, eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues)));
    }
}
