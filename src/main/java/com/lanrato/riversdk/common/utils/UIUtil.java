/*
 * Null-tolerant UI checks: whether an activity can still show UI, and closing a dialog only while
 * it is showing.
 */
package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.app.Dialog;

/**
 * <p>描述：界面相关工具</p>
 */
public class UIUtil {

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
