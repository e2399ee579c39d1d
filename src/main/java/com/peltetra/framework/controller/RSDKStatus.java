/*
 * Plain mutable statics, false by default, read and written without locking.
 */
package com.peltetra.framework.controller;

/**
 * <p>描述：初始化成功前到达的生命周期调用，插件加载结束后补发</p>
 */
public class RSDKStatus {
    public static boolean isNeedCallStart = false;
    public static boolean isNeedCallResume = false;
}
