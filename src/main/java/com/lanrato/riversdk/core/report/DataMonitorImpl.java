/*
 * Acts as the process-wide reporting facade: a lazily created singleton that, once initialized,
 * forwards each tracking and logging call to a TrackEventHandler and drops the call while that
 * handler is still null. Initialization also registers an ActivityLifecycleTracker, which drives
 * onEnterForeground and onEnterBackground. Entering the foreground builds a new play id from the
 * device id and the current time on a worker thread, then starts a heartbeat that reports play
 * time every three minutes. Entering the background reports play time once more, stops the
 * heartbeat and logs whether the user is logged in.
 */
package com.lanrato.riversdk.core.report;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.EncryptUtil;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ThreadUtil;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.analytics.EventKeys;
import com.lanrato.riversdk.core.analytics.GameDataTracker;
import com.lanrato.riversdk.core.analytics.RiverDataTracker;
import com.lanrato.riversdk.core.analytics.Tracker;
import com.lanrato.riversdk.core.conditionevent.ConditionEventListener;
import com.lanrato.riversdk.core.tracking.EventTracker;
import com.lanrato.riversdk.core.tracking.GameEventTracker;
import com.lanrato.riversdk.core.tracking.NoOpEventTracker;
import com.lanrato.riversdk.core.tracking.TrackEventHandler;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class DataMonitorImpl implements DataMonitor {

    public static final String TAG = "RiverDataMonitor";
    /**
     * Heartbeat period in seconds: 3 * 60 = 180, so play time is reported every three minutes
     * while in the foreground.
     */
    public static final int HEARTBEAT_SECONDS = 3 * 60;
    // 数据回调
    private Tracker callback;
    // 数据跟踪器
    private GameEventTracker tracker;
    /**
     * Written from the worker thread in onEnterForeground and read from any thread, hence the
     * atomic holder; it stays null until the first foreground entry has finished.
     */
    private AtomicReference<String> playId = new AtomicReference<>();

    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully built instance.
     */
    private static volatile DataMonitorImpl instance = null;
    private ScheduledExecutorService scheduler;
    /**
     * Guarded by this object's lock through the synchronized foreground, background and heartbeat
     * methods.
     */
    private boolean foreground;
    private Context appContext;
    private EventKeys config;

    /**
     * Set by the first init call; later init calls, whatever callbacks they pass, change nothing.
     */
    private boolean initialized;

    private DataMonitorImpl() {
    }

    public static DataMonitorImpl getInstance() {
        if (instance == null) {
            synchronized (DataMonitorImpl.class) {
                if (instance == null) {
                    instance = new DataMonitorImpl();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Defaults to RiverDataTracker as the callback and, through initWithCallback, to
        // GameDataTracker as the event configuration.
        initWithCallback(context, new RiverDataTracker());
    }

    public void initWithCallback(Context context, Tracker callback) {
        initWithCallbacks(context, callback, new GameDataTracker());
    }

    public void initWithCallbacks(Context context, Tracker callback, EventKeys config) {
        if (!initialized) {
            appContext = context.getApplicationContext();
            this.callback = callback;
            this.config = config;
            // Until this line runs, every forwarding method below does nothing and createTracker
            // hands out a NoOpEventTracker.
            tracker = new TrackEventHandler(appContext, this.callback, this.config);
            // 监听应用生命周期
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
            }
            initialized = true;
        }
    }

    @Override
    public void addListener(ConditionEventListener listener) {
        if (tracker != null) {
            tracker.addListener(listener);
        }
    }

    @Override
    public void setPurchaseInfo(PurchaseInfo payInfo) {
        if (tracker != null) {
            tracker.setPurchaseInfo(payInfo);
        }
    }

    @Override
    public void setUserType(UserType userType) {
        if (tracker != null) {
            tracker.setUserType(userType);
        }
    }

    @Override
    public synchronized void onEnterForeground() {
        foreground = true;
        // The device id may not be ready yet, so the play id is built off the calling thread, and
        // the lifecycle callback does not wait for it.
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 等待取到非空值
                String key = SdkContext.getInstance().getDeviceId();
                // Polls repeatedly until SdkContext returns a non-empty device id.
                while (TextUtils.isEmpty(key)) {
                    key = SdkContext.getInstance().getDeviceId();
                }

                // A fresh id for each foreground entry: the digest of the device id joined with
                // the current time in milliseconds.
                playId.set(EncryptUtil.digest(key + System.currentTimeMillis()));
                // Runs after the play id is set, so the heartbeat's immediate first tick is not
                // skipped by the empty-id check in trackPlayTime.
                startHeartbeat();
                LogHelper.i(TAG, "playId init success! playId=" + playId);
            }
        });

    }

    @Override
    public synchronized void onEnterBackground() {
        foreground = false;
        // Reported before the scheduler stops, so the last stretch of the session is counted;
        // playId is not cleared here, so later calls still use the previous id.
        trackPlayTime(System.currentTimeMillis());
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        // The same event code is logged with the key login or logout, chosen by the current login
        // state.
        if (!UserInfo.getInstance().isLogin()) {// 未登录
            logEventWithValue("custom_app_in_background", "logout", "");
        } else {
            logEventWithValue("custom_app_in_background", "login", "");
        }
    }

    private synchronized void startHeartbeat() {
        // One heartbeat at a time, and none once the app has gone to the background.
        if (!foreground) {
            // If the background was entered while the play id was still being built, foreground is
            // already false and no heartbeat starts.
            return;
        }
        if (scheduler != null) {
            // shutdown lets a tick that is already running finish but stops any further periodic
            // runs.
            scheduler.shutdown();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Initial delay is 0, so the first play-time report happens as soon as the heartbeat
        // starts.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                trackPlayTime(System.currentTimeMillis());
            }
        }, 0, HEARTBEAT_SECONDS, TimeUnit.SECONDS);
    }

    @Override
    public void trackPurchaseFailed(Map<String, Object> map) {
        if (tracker != null) {
            tracker.trackPurchaseFailed(map);
        }
    }

    @Override
    public void trackLoginFailed(Map<String, Object> map) {
        if (tracker != null) {
            tracker.trackLoginFailed(map);
        }
    }

    @Override
    public void trackWebLoadFailed(String url, String desc, int errorCode) {
        if (tracker != null) {
            tracker.trackWebLoadFailed(url, desc, errorCode);
        }
    }

    @Override
    public void trackAddServerFailed(String serverId, String roleId, String roleName, int errorCode, String msg) {
        if (tracker != null) {
            tracker.trackAddServerFailed(serverId, roleId, roleName, errorCode, msg);
        }
    }

    @Override
    public void trackWebLoadFinish(String url) {
        if (tracker != null) {
            tracker.trackWebLoadFinish(url);
        }
    }

    @Override
    public void trackWebLoadTime(String webContent) {
        if (tracker != null) {
            tracker.trackWebLoadTime(webContent);
        }
    }

    @Override
    public void trackApiElapsedTime(Map<String, Object> map) {
        if (tracker != null) {
            tracker.trackApiElapsedTime(map);
        }
    }

    @Override
    public void trackPlayTime(long currentTime) {
        // Skipped until a play id exists, so no play time is sent before the first foreground
        // entry has completed.
        if (!TextUtils.isEmpty(playId.get()) && tracker != null) {
            tracker.trackPlayTime(currentTime);
        }
    }

    @Override
    public void trackFloatView(Map<String, Object> map) {
        if (tracker != null) {
            tracker.trackFloatView(map);
        }
    }

    @Override
    public void logEventWithValue(String subEventCode, String eventKey, String eventValue) {
        if (tracker != null) {
            tracker.logEventWithValue(subEventCode, eventKey, eventValue);
        }
    }

    @Override
    public void logEventWithParams(String subEventCode, String eventKey, Map<String, Object> eventValue) {
        if (tracker != null) {
            tracker.logEventWithParams(subEventCode, eventKey, eventValue);
        }
    }

    @Override
    public void logEvent(String subEventCode, String eventValue) {
        if (tracker != null) {
            tracker.logEvent(subEventCode, eventValue);
        }
    }

    @Override
    public void logEventMap(String subEventCode, Map<String, Object> eventValue) {
        if (tracker != null) {
            tracker.logEventMap(subEventCode, eventValue);
        }
    }

    @Override
    public void logEventWithJson(String subEventCode, String eventKey, String json, String msg) {
        if (tracker != null) {
            tracker.logEventWithJson(subEventCode, eventKey, json, msg);
        }
    }

    @Override
    public void logEventWithKeys(String eventCode, String eventKey, String eventValue) {
        if (tracker != null) {
            tracker.logEventWithKeys(eventCode, eventKey, eventValue);
        }
    }

    @Override
    public String getPlayId() {
        return playId.get();
    }

    @Override
    public EventTracker createTracker(Tracker callback) {
        if (tracker != null) {
            return tracker.createTracker(callback);
        }
        return new NoOpEventTracker();//避免没有初始化并且空指针崩溃
    }
}
