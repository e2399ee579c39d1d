package com.lanrato.riversdk.core.analytics;

/**
 * <p>描述：游戏事件参数的key定义</p>
 */
public interface EventKeys extends Tracker {

    /**
     * event events的key
     */
    final static String EVENT_KEY = "event_key";
    /**
     * event  events的value
     */
    final static String EVENT_VALUE = "event_value";

}
