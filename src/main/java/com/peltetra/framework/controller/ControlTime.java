package com.peltetra.framework.controller;

import android.os.SystemClock;

/**
 * <p>描述：控制调用频率：距上次放行的调用太近的调用被拒绝</p>
 */
public class ControlTime {

    /**
     * Shortest time between two accepted calls, in milliseconds.
     */
    public static final long MIN_INTERVAL = 1000;

    private static final ControlTime INSTANCE = new ControlTime();

    private long mLastTime = 0;

    public static ControlTime getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when the call comes too soon after the last accepted one and is refused;
     * otherwise the call is accepted and its time kept
     */
    public synchronized boolean getCurrentState() {
        long now = SystemClock.elapsedRealtime();
        if (mLastTime > 0 && now - mLastTime < MIN_INTERVAL) {
            return true;
        }
        mLastTime = now;
        return false;
    }
}
