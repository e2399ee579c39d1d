/*
 * Forwards one game event to AppsFlyer and Firebase, using a single parameter pair read from the
 * event_key and event_value entries of the map. eventMap must be non-null, and both entries must
 * be Strings or absent, since the casts throw otherwise.
 */
package com.lanrato.riversdk.core.analytics;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.common.log.LogHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述：游戏事件上报，事件参数取自 event_key / event_value</p>
 */
public class GameDataTracker implements EventKeys {
    @Override
    public void trackEvent(Context context, String eventKey, Map<String, Object> eventMap) {
        LogHelper.i("GameDataAnaylytics","trackEvent:" + eventKey);
        String key = (String) eventMap.get(EVENT_KEY);
        String value = (String) eventMap.get(EVENT_VALUE);

        //appsflyer
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(key,value);
        AppsFlyerLib.getInstance().trackEvent(context, eventKey, eventValue);

        //firebase事件上报
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(key,value);

        // Firebase gets the inner key as the event name, while AppsFlyer was given eventKey.
        firebaseAnalytics.logEvent(key,bundle);
    }
}
