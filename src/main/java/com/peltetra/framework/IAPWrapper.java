package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import org.json.JSONObject;

import java.util.Hashtable;

/**
 * <p>描述：支付插件的公共部分：结果回报、向 RSDK 下单服务器取订单号</p>
 */
public class IAPWrapper {

    /**
     * A pay plugin's result, handed to the RSDKIAP listener.
     */
    public static void onPayResult(InterfaceIAP adapter, int code, String msg) {
        RSDKIAP.getInstance().onResult(code, msg);
    }

    /**
     * The order-id request; null values are left out.
     */
    public static Hashtable<String, String> formatPayRequestData(String price, String roleId, String serverId, String pid,
                                                                 String productId, String productName, String coinNum,
                                                                 String productType, String productCount, String ext) {
        return PluginWrapper.toHashtable("price", price, "role_id", roleId, "server_id", serverId, "pid", pid,
                "product_id", productId, "product_name", productName, "coin_num", coinNum,
                "product_type", productType, "product_count", productCount, "ext", ext);
    }

    /**
     * Sends the request to the URL under "r_order_url".
     */
    public static void getPayOrderId(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
        Hashtable<String, String> params = new Hashtable<>(info);
        String url = params.remove("r_order_url");
        UserWrapper.post(context, url == null ? "" : url, params, listener);
    }

    /**
     * @return the order id of an "ok" answer, or null
     */
    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String response) {
        JSONObject data = UserWrapper.okData(response, "orderId", "order");
        if (data == null) {
            return null;
        }
        GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
        info.orderId = data.optString("orderId");
        return info;
    }
}
