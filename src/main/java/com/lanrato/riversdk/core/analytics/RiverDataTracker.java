/*
 * Sends an event to AppsFlyer with the whole caller map as its values, then logs the same event
 * name to Firebase with an empty Bundle.
 */
package com.lanrato.riversdk.core.analytics;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.common.log.LogHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * <p>描述：River相关事件统计上报</p>
 */
public class RiverDataTracker implements Tracker {
    @Override
    public void trackEvent(Context context, String eventKey, Map<String, Object> eventMap) {
        LogHelper.i("RiverDataAnalytics", "trackEvent:" + eventKey);
        // The map goes to AppsFlyer as passed, with no copying or key filtering here.
        AppsFlyerLib.getInstance().trackEvent(context, eventKey, eventMap);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(eventKey, bundle);
    }
}
