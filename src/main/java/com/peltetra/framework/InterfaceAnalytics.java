package com.peltetra.framework;

import java.util.Hashtable;

/**
 * <p>描述：统计插件</p>
 */
public interface InterfaceAnalytics {
    void startSession();

    void stopSession();

    void setSessionContinueMillis(int milliseconds);

    void setCaptureUncaughtException(boolean enabled);

    void setDebugMode(boolean debug);

    void logError(String errorId, String message);

    void logEvent(String eventId);

    /**
     * One event such as "completed_login" with its parameters; null values are left out.
     */
    void logEvent(String eventId, Hashtable<String, String> params);

    void logTimedEventBegin(String eventId);

    void logTimedEventEnd(String eventId);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginId();
}
