/*
 * Filled from an accepted order answer by IAPWrapper.handlerGetOrderIdDataFromServer.
 */
package com.peltetra.framework;

/**
 * <p>描述：RSDK 下单服务器返回的订单号</p>
 */
public class GetOrderIdCallbackDataInfo {
    public String orderId;
}
