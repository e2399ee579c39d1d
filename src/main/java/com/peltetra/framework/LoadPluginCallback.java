/*
 * Callback with a single method, called once plugin loading has ended.
 */
package com.peltetra.framework;

/**
 * <p>描述：插件加载结束的回调</p>
 */
public interface LoadPluginCallback {
    void loadEnd();
}
