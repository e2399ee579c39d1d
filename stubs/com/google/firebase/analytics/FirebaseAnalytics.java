package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Firebase Analytics SDK (not served by a registry): only what the SDK calls.
 * Logged events are kept in memory, in order, so a test or the example can read what was reported.
 */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** Each logged event as its name and parameters. */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        EVENTS.add(new Event(name, params == null ? new Bundle() : new Bundle(params)));
    }
}
