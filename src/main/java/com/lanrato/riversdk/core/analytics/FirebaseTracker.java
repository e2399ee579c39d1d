/*
 * Sends an event to Firebase Analytics under the caller's event name with an empty Bundle, so no
 * entries of the passed map reach Firebase.
 */
package com.lanrato.riversdk.core.analytics;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * <p>描述：Firebase事件上报</p>
 */
public class FirebaseTracker implements Tracker {
    @Override
    public void trackEvent(Context context, String eventKey, Map<String, Object> eventMap) {
        LogHelper.i("FirebaseDataAnalytics","trackEvent:" + eventKey);
        // getInstance is handed the Context on every call instead of keeping the analytics object
        // in a field.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(eventKey,bundle);
    }
}
