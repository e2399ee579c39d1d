/*
 * Acts as the central GameEventTracker. Each specific tracker builds a parameter map for one kind
 * of failure, timing or UI event and hands it, with a fixed custom event name and event key, to
 * TrackEventHelper together with the default Tracker and a shared listener list. The list starts
 * with a FirebaseConditionEventHandler, grows through addListener, and is handed by reference to
 * trackers made by createTracker. Purchase failures depend on earlier state: setPurchaseInfo arms
 * a pending flag that the first matching failure report clears, and login failures use the type
 * from setUserType. logEventWithKeys alone sends through the EventKeys object instead of the
 * default Tracker.
 */
package com.lanrato.riversdk.core.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.JsonUtils;
import com.lanrato.riversdk.core.report.TrackEventHelper;
import com.lanrato.riversdk.core.analytics.EventKeys;
import com.lanrato.riversdk.core.analytics.Tracker;
import com.lanrato.riversdk.core.conditionevent.ConditionEventListener;
import com.lanrato.riversdk.core.conditionevent.FirebaseConditionEventHandler;
import com.lanrato.riversdk.core.eventkeys.EventNames;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>描述：事件处理的主要类</p>
 */
public class TrackEventHandler implements GameEventTracker {
    public static final String TAG = "TrackEventHandler";
    private Context context;
    private Tracker tracker;
    /**
     * This Tracker is used only by logEventWithKeys; the other logging paths use tracker.
     */
    private EventKeys eventKeys;

    private List<ConditionEventListener> listeners;

    private UserType userType;
    private PurchaseInfo purchaseInfo;

    /**
     * Armed by setPurchaseInfo and cleared after one failure report, so repeated failures for the
     * same purchase are reported once.
     */
    private boolean purchasePending;//正在支付流程中

    public TrackEventHandler(Context context, Tracker tracker, EventKeys eventKeys) {
        this.context = context;
        this.tracker = tracker;
        this.eventKeys = eventKeys;

        // Must run in the constructor: addListener and createTracker use the list without a null
        // check.
        initListeners();
    }

    private void initListeners() {
        listeners = new ArrayList<>();
        listeners.add(new FirebaseConditionEventHandler());
    }

    @Override
    public void addListener(ConditionEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public EventTracker createTracker(Tracker subTracker) {
        // The same list object is shared, not copied, so listeners added later also appear in the
        // list of trackers created earlier.
        return new RealEventTracker(context, subTracker, listeners);
    }

    @Override
    public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
        // Each new purchase re-arms failure reporting, even if an earlier failure was never
        // reported.
        this.purchasePending = true;
    }

    @Override
    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    @Override
    public void trackPurchaseFailed(Map<String, Object> eventValue) {
        // Skipped when no purchase is pending, no info is held, or isReward() returns "1"; in
        // those cases nothing is logged and the pending flag is left as it is.
        if (purchasePending && null != purchaseInfo && !"1".equals(purchaseInfo.isReward())) {//正常支付
            // Writes the purchase fields into the caller's map, so that map must be mutable and
            // non-null; same-named keys the caller put are overwritten.
            fillPurchaseInfo(eventValue);

            // The store name saved under RiverSDK.Store becomes the event key; null or empty falls
            // back to googlePlay.
            String eventKey = SdkContext.getInstance().getKeyValueStore().getStringData("RiverSDK.Store");
            if (TextUtils.isEmpty(eventKey)) {
                eventKey = "googlePlay";
            }

            logEventWithParams(EventNames.CUSTOM_PURCHASE_FAILED, eventKey, eventValue);
            purchasePending = false;
        }
    }

    @Override
    public void trackLoginFailed(Map<String, Object> eventValue) {
        // An empty name, which a null or unmapped user type gives, suppresses the report.
        String eventKey = userTypeName(userType);
        if (!TextUtils.isEmpty(eventKey)) {
            logEventWithParams(EventNames.CUSTOM_LOGIN_FAILED, eventKey, eventValue);
        }
    }

    @Override
    public void trackWebLoadFailed(String url, String description, int errorCode) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(EventNames.URL, url);
        eventValue.put(EventNames.DESCRIPTION, description);
        // errorCode goes in as a boxed Integer, e.g. 404 rather than "404".
        eventValue.put(EventNames.CODE, errorCode);
        TrackEventHelper.stripUrlQuery(eventValue);
        logEventWithParams(EventNames.CUSTOM_WEB_LOAD_FAILED, EventNames.WEBVIEW, eventValue);
    }

    @Override
    public void trackAddServerFailed(String serverId, String roleId, String roleName, int errorCode, String errorMsg) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(EventNames.SERVER_ID, serverId);
        eventValue.put(EventNames.ROLE_ID, roleId);
        eventValue.put(EventNames.ROLE_NAME, roleName);
        eventValue.put(EventNames.ERROR_CODE, errorCode);
        eventValue.put(EventNames.MSG, errorMsg);

        logEventWithParams(EventNames.CUSTOM_ADD_SERVER_FAILED, EventNames.ADD_SERVER, eventValue);
    }

    @Override
    public void trackWebLoadFinish(String url) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(EventNames.URL, url);
        TrackEventHelper.stripUrlQuery(eventValue);
        logEventWithParams(EventNames.CUSTOM_WEB_LOADING_FINISH, EventNames.WEBVIEW, eventValue);
    }

    @Override
    public void trackWebLoadTime(String webContent) {
        Gson gson = JsonUtils.getGson();
        Map<String, Object> eventValue = new HashMap<>();
        // webContent must be a JSON object: Gson returns null for null or empty input, and putAll
        // would then throw a NullPointerException.
        Map<String, Object> parsedValue = gson.fromJson(webContent,Map.class);
        eventValue.putAll(parsedValue);
        logEventWithParams(EventNames.CUSTOM_WEB_LOAD_TIME, EventNames.LOAD_TIME, eventValue);
    }

    @Override
    public void trackApiElapsedTime(Map<String, Object> eventValue) {
        TrackEventHelper.stripUrlQuery(eventValue);
        logEventWithParams(EventNames.CUSTOM_API_ELAPSED_TIME, EventNames.NET_CONNECT, eventValue);
    }

    @Override
    public void trackPlayTime(long playTime) {
        Map<String, Object> eventValue = new HashMap<>();
        // formatTime treats the value as epoch milliseconds, so 90000 formats as 1970-01-01
        // 00:01:30 when the default zone is UTC.
        eventValue.put(EventNames.PLAY_TIME, formatTime(playTime));
        logEventWithParams(EventNames.CUSTOM_PLAY_TIME, EventNames.PLAY_TIME, eventValue);
    }

    private String formatTime(long playTime) {
        Date date = new Date(playTime);
        // Because the formatter is created per call, no SimpleDateFormat instance, a class that is
        // not thread-safe, is shared; output follows the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    @Override
    public void trackFloatView(Map<String, Object> eventValue) {
        // The caller's map is logged as passed, under the FLOATVIEW key.
        logEventWithParams(EventNames.CUSTOM_FLOATVIEW, EventNames.FLOATVIEW, eventValue);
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
    public void logEventMap(String eventName, Map<String, Object> params) {
        TrackEventHelper.trackEvent(context, eventName, params, tracker, listeners);
    }

    @Override
    public void logEventWithJson(String eventName, final String eventKey, String json, String msg) {
        Gson gson = JsonUtils.getGson();
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(EventNames.MSG, msg);
        // msg is put first, so a "msg" field in the JSON replaces it through putAll; e.g. msg
        // "timeout" with json {"msg":"x"} logs "x".
        if (!TextUtils.isEmpty(json)) {
            Map<String, Object> parsedValue = gson.fromJson(json, Map.class);
            eventValue.putAll(parsedValue);
            logEventWithParams(eventName, eventKey, eventValue);
        } else {
            // Empty or null json still logs, with msg as the only parameter.
            logEventWithParams(eventName, eventKey, eventValue);
        }
    }

    @Override
    public void logEventWithKeys(String eventName, String key, String value) {
        TrackEventHelper.trackGameEvent(context, eventName, key, value, eventKeys, listeners);
    }

    @Override
    public void logEvent(String eventName, String params) {
        TrackEventHelper.trackEventJson(context, eventName, params, tracker, listeners);
    }

    /**
     * Keys are literal strings; serverId, roleId and roleName equal EventNames.SERVER_ID, ROLE_ID
     * and ROLE_NAME.
     */
    private void fillPurchaseInfo(Map<String, Object> eventValue) {
        if (null != purchaseInfo) {
            eventValue.put("productId", purchaseInfo.getProductId());
            eventValue.put("serverId", purchaseInfo.getServerId());
            eventValue.put("roleId", purchaseInfo.getRoleId());
            eventValue.put("roleName", purchaseInfo.getRoleName());
            eventValue.put("roleLevel", purchaseInfo.getRoleLevel());
            eventValue.put("cpOrderId", purchaseInfo.getCpOrderId());
            eventValue.put("remark", purchaseInfo.getRemark());
            eventValue.put("isReward", purchaseInfo.isReward());
        }
    }

    /**
     * Maps each login type to the event key of its login-failure report; NORMAL_TYPE maps to
     * "dirlogin", the value of EventNames.DIRLOGIN, and any other constant maps to an empty
     * string, which trackLoginFailed treats as do-not-report.
     */
    private String userTypeName(UserType type) {
        String typeName;
        // Before setUserType there is no type, and like an unmapped one it gives "".
        if (type == null) {
            return "";
        }
        switch (type) {
            case GOOGLE_TYPE:
                typeName = "google";
                break;

            case FACEBOOK_TYPE:
                typeName = "facebook";
                break;

            case TWITTER_TYPE:
                typeName = "twitter";
                break;

            case LINE_TYPE:
                typeName = "line";
                break;

            case NAVER_TYPE:
                typeName = "naver";
                break;

            case HUAWEI_TYPE:
                typeName = "huawei";
                break;

            case MIGRATE_CODE:
                typeName = "migrate_code";
                break;

            case NORMAL_TYPE:
                typeName = "dirlogin";
                break;

            default:
                typeName = "";
                break;
        }
        return typeName;
    }
}
