/*
 * Adds foreground and background notifications and the current play session id to the game event
 * tracking contract.
 */
package com.lanrato.riversdk.core.report;

import com.lanrato.riversdk.core.tracking.GameEventTracker;

public interface DataMonitor extends GameEventTracker {

    /**
     * enter the app foreground
     */
    void onEnterForeground();

    /**
     * enter background
     */
    void onEnterBackground();

    String getPlayId();
}
