package com.naver.glink.android.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Naver cafe (Glink) SDK (not served by a registry; the cafe is not rebuilt).
 * It keeps the cafe it was initialised with and records each call in EVENTS ("init:" and the
 * cafe id, "startHome", "stop"), so a test or the example can read them. The home opens only
 * once initialised.
 */
public class Glink {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static Integer cafeId;

    public static void init(Context context, String clientId, String clientSecret, int cafeId) {
        Glink.cafeId = cafeId;
        EVENTS.add("init:" + cafeId);
    }

    public static void startHome(Activity activity) {
        if (cafeId != null) {
            EVENTS.add("startHome");
        }
    }

    public static void stop(Context context) {
        EVENTS.add("stop");
    }
}
