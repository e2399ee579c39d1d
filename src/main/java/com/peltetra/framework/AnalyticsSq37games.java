/*
 * Bridges a generic analytics interface to the River SDK, AppsFlyer and Firebase, where only
 * logEvent with data does any work. A "completed_login" event reports server and role to the River
 * SDK. A "custom" event carries a JSON string whose single key/value pair goes to both AppsFlyer
 * and Firebase. The constructor stores the context in a static field that logEvent then reads, so
 * it must run first.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsSq37games implements InterfaceAnalytics{
    private static final String TAG = "AnalyticsSq37games";

    /**
     * Static, so each new instance overwrites the context that every instance uses.
     */
    private static  Context mContext = null;
    private static  InterfaceAnalytics mAnalyticsInterface = null;

    public AnalyticsSq37games(Context context) {
        mContext = (Activity) context;
        mAnalyticsInterface = this;
        //read developer info here
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
    }


    @Override
    public void startSession() {

    }

    @Override
    public void stopSession() {

    }

    @Override
    public void setSessionContinueMillis(int milliseconds) {

    }

    @Override
    public void setCaptureUncaughtException(boolean enabled) {

    }

    @Override
    public void setDebugMode(boolean debugEnabled) {

    }

    @Override
    public void logError(String errorId, String message) {

    }

    @Override
    public void logEvent(String eventId) {

    }

    /*
     * almost all event Id in function of SDK
     */
    @Override
    public void logEvent(String eventId, Hashtable<String, String> datas) {
        Log.d(TAG, "logEvent(String, Hashtable) invoked!");
        Log.d(TAG, "eventId = " + eventId);
        Log.d(TAG, "events = " + datas);
        // Every field is read before the branch, and a key missing from the table yields null. A
        // null table throws NullPointerException here.
        String roleID = datas.get("game_user_id");
        String roleName = datas.get("game_user_name");
        String roleLevel = datas.get("level");
        String serverID = datas.get("server_id");
        String serverName = datas.get("server_name");
        // A null eventId throws here, while the "custom" check below uses a null-safe comparison.
        if(eventId.equals("completed_login")){
            Sq37gamesWrapper.getInstance().riverSDKApi.sqSDKReportServerCode((Activity)mContext, serverID, roleID, roleName);
        }else if(eventId.equals("completed_registration") || eventId.equals("user_update")) {

        }else if("custom".equals(eventId)) {
            Log.d(TAG, "AppsFlyer custom analytics invoke!");
            String customEventNameValue = datas.get("custom_event_name");
            JSONObject customEvents = null;
            try {
                Log.d(TAG, "EVENT_NAME_CUSTOM start! ====" + " EVENT_PARAM_CUSTOM_EVENT_NAME:---" + customEventNameValue);
                // Expects an object such as
                // {"eventName":"lvl","eventKey":"level","eventValue":"5"}, which sends event "lvl"
                // with level="5". Invalid JSON is caught below, and then neither service gets the
                // event.
                customEvents = new JSONObject(customEventNameValue);
                // optString gives "" for a missing key, so an absent eventKey still sends an entry
                // under the empty key.
                String customEventName = customEvents.optString("eventName");
                String eventKey = customEvents.optString("eventKey");
                String eventValue = customEvents.optString("eventValue");

                Map<String, Object> eventValueMap = new HashMap<String, Object>();
                eventValueMap.put(eventKey, eventValue);
                // AppsFlyer receives the event before Firebase.
                AppsFlyerLib.getInstance().trackEvent(mContext, customEventName, eventValueMap);
                Log.d(TAG, "AppsFlyer custom analytics success!");

                Bundle params = new Bundle();
                params.putString(eventKey, eventValue);
                FirebaseAnalytics.getInstance(mContext).logEvent(customEventName, params);
                Log.d(TAG, "FireBase custom analytics success!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs at error level with the stack trace, then prints the trace to standard error as well.
     */
    private void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    @Override
    public void logTimedEventBegin(String eventId) {

    }

    @Override
    public void logTimedEventEnd(String eventId) {

    }

    @Override
    public String getSDKVersion() {
        // Returns null rather than a version string, so callers must tolerate null.
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public String getPluginId() {
        return null;
    }
}
