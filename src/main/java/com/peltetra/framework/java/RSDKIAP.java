package com.peltetra.framework.java;

import com.peltetra.Util.PTLog;
import com.peltetra.framework.InterfaceIAP;
import com.peltetra.framework.PluginWrapper;

import java.util.Map;

/**
 * <p>描述：支付插件（类型 1）：一次只进行一笔支付；结果经 IAPWrapper.onPayResult 到达监听</p>
 */
public class RSDKIAP extends RSDKPluginCategory {
    private static final RSDKIAP INSTANCE = new RSDKIAP();

    private boolean mPaying = false;

    private RSDKIAP() {
        super(1);
    }

    public static RSDKIAP getInstance() {
        return INSTANCE;
    }

    /**
     * Pays through the plugin with that id; ignored while an earlier payment has no result yet.
     */
    public void payForProduct(String pluginId, Map<String, String> info) {
        pay(PluginWrapper.getPlugin(pluginId), info);
    }

    /**
     * Pays through the first pay plugin.
     */
    public void payForProduct(Map<String, String> info) {
        pay(firstPlugin(), info);
    }

    private void pay(Object plugin, Map<String, String> info) {
        if (!(plugin instanceof InterfaceIAP)) {
            PTLog.tag("TIPS").e("no pay plugin");
            return;
        }
        if (mPaying) {
            PTLog.tag("TIPS").e("a payment is in progress");
            return;
        }
        mPaying = true;
        ((InterfaceIAP) plugin).payForProduct(PluginWrapper.toHashtable(info));
    }

    /**
     * Ends the payment in progress, so the next one can start.
     */
    public void resetPayState() {
        mPaying = false;
    }
}
