/*
 * Immutable record of one call; DebugLogUtil.logToServer logs its fields and posts them, dropping
 * null ones.
 */
package com.peltetra.Util;

/**
 * <p>描述：一条调试日志：调用的接口、错误信息与参数</p>
 */
public class DebugLog {
    public final String function;
    public final String error;
    public final String params;

    public DebugLog(String function, String error, String params) {
        this.function = function;
        this.error = error;
        this.params = params;
    }
}
