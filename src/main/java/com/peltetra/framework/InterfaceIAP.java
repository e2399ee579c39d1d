package com.peltetra.framework;

import java.util.Hashtable;

/**
 * <p>描述：支付插件。结果经 IAPWrapper.onPayResult 回报：0 成功，1 失败，2 取消，3 无网络，
 * 4 商品信息不全，5 初始化成功，6 初始化失败</p>
 */
public interface InterfaceIAP {
    /**
     * Pays for the product given under the keys of ProductInfo.toMap(), plus "Pid".
     */
    void payForProduct(Hashtable<String, String> info);

    String getOrderId();

    void setDebugMode(boolean debug);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();
}
