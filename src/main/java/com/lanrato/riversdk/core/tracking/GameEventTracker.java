/*
 * Extends EventTracker with game-specific reporting helpers and the state they rely on.
 * setPurchaseInfo must come before trackPurchaseFailed, and setUserType before trackLoginFailed,
 * for those reports to be sent.
 */
package com.lanrato.riversdk.core.tracking;

import com.lanrato.riversdk.core.conditionevent.ConditionEventListener;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.analytics.Tracker;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.Map;

/**
 * <p>描述：游戏事件上报接口</p>
 */
public interface GameEventTracker extends EventTracker{

    /**
     * Returns an EventTracker that sends through the given Tracker.
     */
    EventTracker createTracker(Tracker tracker);

    void setPurchaseInfo(PurchaseInfo purchaseInfo);

    void setUserType(UserType userType);

    void trackPurchaseFailed(Map<String, Object> eventValue);

    void trackLoginFailed(Map<String, Object> eventValue);

    void trackWebLoadFailed(String url, String description, int code);

    void trackAddServerFailed(String serverId, String roleId, String roleName, int errorCode, String msg);

    void trackWebLoadFinish(String url);

    void trackWebLoadTime(String webContent);

    void trackApiElapsedTime(Map<String, Object> eventValue);

    void trackPlayTime(long playTime);

    void trackFloatView(Map<String, Object> eventLocation);

    void logEventWithKeys(String eventName, String eventKey, String eventValue);

    /**
     * msg is put into the map on every call; json, when non-empty, is parsed into extra entries.
     */
    void logEventWithJson(String eventName, final String eventKey, String json, String msg);

    void addListener(ConditionEventListener listener);

}
