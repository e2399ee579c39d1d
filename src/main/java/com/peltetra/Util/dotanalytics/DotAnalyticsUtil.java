package com.peltetra.Util.dotanalytics;

import android.content.Context;
import android.os.Build;

import com.peltetra.Util.PTNetworkUtil;
import com.peltetra.framework.Wrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述：打点统计：把 SDK 接口调用、插件回调与游戏事件发到 RSDK 统计服务器</p>
 */
public class DotAnalyticsUtil {

    private static final DotAnalyticsUtil INSTANCE = new DotAnalyticsUtil();

    private String mUrl;
    private String mPackageName;

    public static DotAnalyticsUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Points the telemetry at the server from the RSDK settings. Nothing is sent before this.
     */
    public void init(Context context) {
        Wrapper.init(context);
        mPackageName = context.getPackageName();
        mUrl = Wrapper.getServerUrl("telemetryUrl");
    }

    /**
     * One SDK call or plugin callback.
     */
    public void sendDotAnalyticsToServer(String event, String params) {
        send("sdk", event, params);
    }

    /**
     * One event the game reports itself.
     */
    public void sendGameEventDotAnalyticsToServer(String event, String params) {
        send("game", event, params);
    }

    private void send(String type, String event, String params) {
        if (mUrl == null || mUrl.isEmpty()) {
            return;
        }
        Map<String, String> form = new HashMap<>();
        form.put("type", type);
        form.put("event", event);
        form.put("params", params);
        form.put("package", mPackageName);
        form.put("device", Build.MODEL);
        form.put("time", String.valueOf(System.currentTimeMillis()));
        PTNetworkUtil.post(mUrl, form, null);
    }
}
