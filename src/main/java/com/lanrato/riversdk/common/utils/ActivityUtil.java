package com.lanrato.riversdk.common.utils;

import android.app.Activity;

/**
 * <p>描述：Activity状态判断</p>
 */
public class ActivityUtil {

    /**
     * An activity can host a store screen while it is neither finishing nor destroyed.
     */
    public static boolean isValid(Activity activity) {
        return UIUtil.isActivityAlive(activity);
    }
}
