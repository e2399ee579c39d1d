/*
 * Builds event payloads and hands them on. The public methods fill a map with shared context
 * fields (platform, network, language, versions, user, role and the current play id) and pass it
 * to dispatchEvent, which sends it to the Tracker callback, records the event name in EventStorage
 * and calls every ConditionEventListener. The variants differ in payload shape: trackEvent sends
 * the fields flat, trackEventJson parses a JSON string first, and trackEventWithKey and
 * trackEventWithMapValue serialize the whole map to JSON and send it as the single value of a
 * caller-chosen key. trackGameEvent takes a separate path through an EventKeys config.
 */
package com.lanrato.riversdk.core.report;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.JsonUtils;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.analytics.EventKeys;
import com.lanrato.riversdk.core.analytics.Tracker;
import com.lanrato.riversdk.core.conditionevent.ConditionEventListener;
import com.lanrato.riversdk.core.eventstore.EventStorage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:数据统计上报工具类
 */

public class TrackEventHelper {

    public static final String TAG = "TrackEventUtil";

    /**
     * Description: 上传事件<Map>
     *
     * @param context
     * @param eventKey
     * @param eventValue
     */
    public static void trackEvent(Context context, String eventKey, Map<String, Object> eventValue, Tracker callback, List<ConditionEventListener> conditionEventList) {
        // fillCommonParams writes into the caller's map, so the caller sees the added fields
        // afterwards, and a common field overwrites a caller value that has the same key.
        LogHelper.i(TAG, "trackEvent eventName=" + eventKey + ", data=" + eventValue.toString());
        // fill with common params
        fillCommonParams(eventValue);
        dispatchEvent(context, eventKey, eventValue, callback, conditionEventList);
    }

    public static void trackEventJson(Context context, String eventKey, String properties, Tracker callback, List<ConditionEventListener> conditionEventList) {
        LogHelper.i(TAG, "trackEvent eventName=" + eventKey + ", properities=" + properties);

        Map<String, Object> eventValue = new HashMap<String, Object>();

        // The raw Map target means Gson fills the map with its default types; for example, JSON
        // numbers become Double.
        try {
            // json转Map
            Map<String, Object> mapValue = JsonUtils.getGson().fromJson(properties, Map.class);
            if (mapValue != null) {
                eventValue.putAll(mapValue);
            }
            // Parsed entries go in first and fillCommonParams runs afterwards inside trackEvent,
            // so common fields win on a key clash; malformed JSON is only printed and no event is
            // sent.
            trackEvent(context, eventKey, eventValue, callback, conditionEventList);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public static void trackEventWithKey(Context context, String eventKey, String key, String properties, Tracker callback, List<ConditionEventListener> conditionEventList) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Here common fields go in first and parsed properties are merged over them, the opposite
        // precedence to trackEventJson.
        fillCommonParams(eventValue);
        Gson gson = JsonUtils.getGson();

        // With no properties, the payload is only the common fields, serialized and wrapped under
        // key.
        if (TextUtils.isEmpty(properties)) {
            properties = gson.toJson(eventValue);

            eventValue.clear();
            eventValue.put(key, properties);
            LogHelper.i(TAG, "trackEvent eventName=" + eventKey + ", key=" + key + ", properities=" + properties);
            dispatchEvent(context, eventKey, eventValue, callback, conditionEventList);
            return;
        }

        try {
            // json转Map
            Map<String, Object> mapValue = gson.fromJson(properties, Map.class);
            if (mapValue != null) {
                eventValue.putAll(mapValue);
            }

            // Wrapping example: key "data" with properties {"lvl":"5"} dispatches a map with one
            // entry, data, whose value is the JSON text of the common fields plus lvl.
            properties = gson.toJson(eventValue);
            eventValue.clear();
            eventValue.put(key, properties);
            LogHelper.i(TAG, "trackEvent eventName=" + eventKey + ", key=" + key + ", properities=" + properties);
            dispatchEvent(context, eventKey, eventValue, callback, conditionEventList);
        } catch (JsonSyntaxException e) {
            // On malformed JSON nothing is dispatched.
            e.printStackTrace();
        }
    }

    public static void trackEventWithMapValue(Context context, String eventKey, String key, Map<String, Object> eventValue, Tracker callback, List<ConditionEventListener> conditionEventList) {
        // Changes the caller's map, then sends only its JSON text under key rather than the map
        // itself.
        fillCommonParams(eventValue);
        Gson gson = JsonUtils.getGson();

        String properties = gson.toJson(eventValue);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(key, properties);
        LogHelper.i(TAG, "trackEvent eventName=" + eventKey + ", key=" + key + ", eventValue=" + properties);
        dispatchEvent(context, eventKey, data, callback, conditionEventList);
    }

    /**
     * @param context           上下文
     * @param eventKey          事件名
     * @param eventValue        事件值
     * @param callback          数据回调
     * @param conditionEventList 条件事件列表
     */
    private static void dispatchEvent(Context context, String eventKey, Map<String, Object> eventValue, Tracker callback, List<ConditionEventListener> conditionEventList) {
        // With no callback the event is dropped entirely: it is not stored and no listener hears
        // of it.
        if (callback != null) {
            callback.trackEvent(context, eventKey, eventValue);
            // Storage and listeners run only after the callback has been given the event.
            EventStorage.getInstance().recordEvent(context, eventKey);
            notifyListeners(context, eventKey, eventValue, conditionEventList);
        }
    }

    /**
     * Description: 上传事件
     *
     * @param context     上下文
     * @param logEvent    事件编码
     * @param eventKey    事件key
     * @param eventValue  事件值
     * @param config      事件配置
     * @param listeners 条件监听事件
     */
    public static void trackGameEvent(Context context, String logEvent, String eventKey, String eventValue, EventKeys config, List<ConditionEventListener> listeners) {
        LogHelper.i(TAG, "trackGameEvent eventName=" + logEvent + ", eventKey=" + eventKey + ". eventValue=" + eventValue);
        // Without a config nothing is sent, stored or passed to listeners.
        if (config != null) {
            Map<String, Object> data = new HashMap<>();
            data.put(EventKeys.EVENT_KEY, eventKey);
            data.put(EventKeys.EVENT_VALUE, eventValue);
            config.trackEvent(context, logEvent, data);
            // Recorded under eventKey, not under logEvent, which is the name passed to
            // config.trackEvent; listeners also receive eventKey.
            EventStorage.getInstance().recordEvent(context, eventKey);
            notifyListeners(context, eventKey, data, listeners);
        }
    }

    private static void notifyListeners(Context context, String eventKey, Map<String, Object> eventValue, List<ConditionEventListener> conditionEventList) {
        // A null or empty list skips notification; listeners are called in list order on the
        // caller's thread.
        if (conditionEventList != null && !conditionEventList.isEmpty()) {
            for (ConditionEventListener conditionEventListener : conditionEventList) {
                conditionEventListener.handleEvent(context, eventKey, eventValue);
            }
        }
    }

    /**
     * Description: 添加通用属性
     *
     * @param eventValue
     */
    public static void fillCommonParams(Map<String, Object> eventValue) {
        // 发布平台
        String publishPlatForm = SdkContext.getInstance().getSdkConfig().getStringData("RiverSDK.PublishPlatform");
        eventValue.put("publishPlatForm", publishPlatForm);
        // 网络类型
        String netType = SdkContext.getInstance().getNetType();
        eventValue.put("netType", netType);
        // 系统语言
        String language = SdkContext.getInstance().getLanguage();
        eventValue.put("language", language);
        // 游戏语言
        String appLanguage = UserInfo.getInstance().getAppLanguage();
        eventValue.put("appLanguage", appLanguage);
        // sdk版本
        eventValue.put("sdkVersion", SdkContext.getInstance().getSdkVersion());
        // sdk版本名
        eventValue.put("sdkVersionName", SdkContext.getInstance().getSdkVersionName());

        String ptCode = SdkContext.getInstance().getGameConfig().getStringData("PTCODE");
        eventValue.put("ptCode", ptCode);
        // channelId is read from the same RiverSDK.PublishPlatform entry as publishPlatForm, so
        // both fields carry the same value.
        String channelId = SdkContext.getInstance().getSdkConfig().getStringData("RiverSDK.PublishPlatform");
        eventValue.put("channelId", channelId);
        //时区
        String timeZone = SdkContext.getInstance().getTimeZone();
        eventValue.put("timeZone", timeZone);
        //电量
        String battery = SdkContext.getInstance().getBattery();
        eventValue.put("battery", battery);
        //分辨率
        String ratio = SdkContext.getInstance().getRatio();
        eventValue.put("ratio", ratio);
        //玩家是否新用户
        String isFirst = String.valueOf(UserInfo.getInstance().getIsFirst());
        eventValue.put("isFirst", isFirst);
        //分包标识
        String isDblink = String.valueOf(UserInfo.getInstance().getIsDblink());
        eventValue.put("Isdblink", isDblink);
        //第三方平台
        String thirdPlatForm = UserInfo.getInstance().getThirdPlatform();
        eventValue.put("thirdPlatForm", thirdPlatForm);

        String userId = UserInfo.getInstance().getUserId();
        String loginAccount = UserInfo.getInstance().getLoginAccount();
        String gameId = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        // Taken when the map is filled, so each payload gets the time it was built, in
        // milliseconds since the epoch.
        String timestamp = String.valueOf(System.currentTimeMillis());
        eventValue.put("loginAccount", loginAccount);
        eventValue.put("gameId", gameId);
        eventValue.put("gameCode", gameCode);
        eventValue.put("userId", userId);
        eventValue.put("timeStamp", timestamp);

        String roleId = UserInfo.getInstance().getRoleId();
        String roleName = UserInfo.getInstance().getRoleName();
        String serverId = UserInfo.getInstance().getServerId();
        eventValue.put("role_id", roleId);
        eventValue.put("role_name", roleName);
        eventValue.put("serverId", serverId);

        // Null until the first foreground entry has produced a play id, so early events carry
        // play_id as null.
        eventValue.put("play_id", DataMonitorImpl.getInstance().getPlayId());
    }

    /**
     * 根据条件移除url里面url后面的问号部分
     * @param eventValue
     */
    public static void stripUrlQuery(Map<String, Object> eventValue) {
        // Only the url entry is changed, and its value is read as a String.
        final String key = "url";
        String value = (String) eventValue.get(key);
        if (!TextUtils.isEmpty(value)) {
            int endIndex = value.indexOf("?");
            // A ? at index 0 is left alone; otherwise the query is cut, so for example
            // page/list?id=7 becomes page/list.
            if (endIndex > 0) {
                value = value.substring(0, endIndex);
            }
            // Written back even when no ? was found, which leaves the value unchanged.
            eventValue.put(key, value);
        }
    }
}
