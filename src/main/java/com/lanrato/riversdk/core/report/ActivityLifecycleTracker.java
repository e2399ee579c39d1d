/*
 * Turns Activity lifecycle callbacks into app-level foreground and background notifications for a
 * DataMonitor. A started-activity count goes up in onActivityStarted and down in
 * onActivityStopped, and when it reaches zero the monitor is told the app went to the background.
 * Foreground is reported from onActivityResumed, only after a start from the background and only
 * while the screen is interactive.
 */
package com.lanrato.riversdk.core.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * Description: 应用内生命周期监听工具类
 *
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "RiverDataLifeCallback";
    /**
     * Activities started and not yet stopped, leaving out stop/start pairs caused by configuration
     * changes.
     */
    private int startedCount = 0;
    /**
     * Set when an Activity stops for a configuration change so that the matching restart is not
     * counted again; for example, on rotation the count stays at 1 through both the stop and the
     * start.
     */
    private boolean changingConfigurations = false;
    private boolean resumedFromBackground = false;
    private boolean inForeground = false;
    private DataMonitor monitor;

    /**
     * Description: 生命周期监听构造函数
     * @param monitor 数据监控器
     */
    public ActivityLifecycleTracker(DataMonitor monitor) {
        this.monitor = monitor;
        LogHelper.i(TAG, "RiverDataLifeCallback init thread id=" + Thread.currentThread());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        LogHelper.d(TAG, "onActivityCreated" + getActivityName(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogHelper.d(TAG, "onActivityStarted " + getActivityName(activity));
        // Checked before the increment, so the first start after a count of zero marks a return
        // from the background.
        if (startedCount == 0 || !inForeground) {
            resumedFromBackground = true;
        }
        if (changingConfigurations) {
            changingConfigurations = false;
        } else {
            startedCount += 1;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogHelper.d(TAG, "onActivityResumed" + getActivityName(activity));
        // If the screen is off, the flag stays set and a later resume with the screen on reports
        // the foreground instead.
        if (resumedFromBackground && isScreenOn(activity)) {
            inForeground = true;
            LogHelper.d(TAG, "switch to foreground");
            monitor.onEnterForeground();
        }
        if (inForeground) {
            resumedFromBackground = false;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogHelper.d(TAG, "onActivityPaused" + getActivityName(activity));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogHelper.d(TAG, "onActivityStopped" + getActivityName(activity));
        if (activity.isChangingConfigurations()) {
            changingConfigurations = true;
        } else {
            startedCount -= 1;
            if (startedCount == 0) {
                inForeground = false;
                monitor.onEnterBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        LogHelper.d(TAG, "onActivitySaveInstanceState" + getActivityName(activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogHelper.d(TAG, "onActivityDestroyed" + getActivityName(activity));
    }

    /**
     * Description:判断屏幕是否亮
     *
     * @param context 上下文
     * @return 是否是亮屏
     */
    @SuppressWarnings("deprecation")
    private boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20 (KITKAT_WATCH); older releases fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isInteractive();
        } else {
            return pm.isScreenOn();
        }
    }

    /**
     * Description:获取Activity类名
     *
     * @param activity Activity
     * @return Activity类名
     */
    private String getActivityName(Activity activity) {
        return activity.getClass().getCanonicalName();
    }
}
