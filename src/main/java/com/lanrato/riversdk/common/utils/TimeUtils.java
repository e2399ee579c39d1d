package com.lanrato.riversdk.common.utils;

/**
 * <p>描述：时间工具</p>
 */
public class TimeUtils {

    /**
     * @return the current time in seconds since the epoch
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
