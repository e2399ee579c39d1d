/*
 * Holds one shared FirebaseTracker, created when this class is first loaded.
 */
package com.lanrato.riversdk.core.report;

import com.lanrato.riversdk.core.analytics.FirebaseTracker;

public class ServiceHolder {
    public static FirebaseTracker instance = new FirebaseTracker();
}
