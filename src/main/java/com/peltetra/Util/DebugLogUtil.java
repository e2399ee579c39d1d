/*
 * Records interface-call logs: each one is written to the local log under DEBUG-LOG, then posted
 * as a form with the app key and package name that init stored. Posting happens only while RSDK
 * reports debug mode, and no response is awaited.
 */
package com.peltetra.Util;

import android.content.Context;

import com.peltetra.framework.Wrapper;
import com.peltetra.framework.java.RSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述：调试日志模块：调试模式下把接口调用记录发到 RSDK 日志服务器</p>
 */
public class DebugLogUtil {

    /**
     * These hold their initial values until init runs, and logs sent earlier carry those values.
     */
    private static String sAppKey = "";
    private static String sPackageName = "";

    public static void init(Context context, String appKey, String appSecret, String privateKey) {
        sAppKey = appKey;
        sPackageName = context.getPackageName();
    }

    /**
     * Logs the record, and sends it while RSDK's debug mode is on.
     */
    public static void logToServer(DebugLog log) {
        PTLog.tag("DEBUG-LOG").d(log.function + " error:" + log.error + " params:" + log.params);
        if (!RSDK.getInstance().isDebug()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", "debug");
        params.put("app_key", sAppKey);
        params.put("package", sPackageName);
        params.put("function", log.function);
        params.put("error", log.error);
        params.put("params", log.params);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // A null listener means the outcome of the post is not reported anywhere.
        PTNetworkUtil.post(Wrapper.getServerUrl("telemetryUrl"), params, null);
    }
}
