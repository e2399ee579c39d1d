package com.peltetra.framework;

import android.content.Context;
import android.text.TextUtils;

import com.peltetra.Util.PTLog;
import com.peltetra.Util.PTNetworkUtil;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDK;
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
        Hashtable<String, String> info = new Hashtable<>();
        UserWrapper.put(info, "price", price);
        UserWrapper.put(info, "role_id", roleId);
        UserWrapper.put(info, "server_id", serverId);
        UserWrapper.put(info, "pid", pid);
        UserWrapper.put(info, "product_id", productId);
        UserWrapper.put(info, "product_name", productName);
        UserWrapper.put(info, "coin_num", coinNum);
        UserWrapper.put(info, "product_type", productType);
        UserWrapper.put(info, "product_count", productCount);
        UserWrapper.put(info, "ext", ext);
        return info;
    }

    /**
     * Sends the request, with the app key and the game's package, to the URL under "r_order_url".
     */
    public static void getPayOrderId(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
        Hashtable<String, String> params = new Hashtable<>(info);
        String url = params.remove("r_order_url");
        params.put("app_key", RSDK.getInstance().getAppKey());
        params.put("package", context.getPackageName());
        PTNetworkUtil.post(url == null ? "" : url, params, listener);
    }

    /**
     * @return the order id of an "ok" answer, or null
     */
    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            if (!"ok".equals(json.optString("status")) || data == null || TextUtils.isEmpty(data.optString("orderId"))) {
                PTLog.tag("TIPS").e("order refused: " + json.optString("msg"));
                return null;
            }
            GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
            info.orderId = data.optString("orderId");
            return info;
        } catch (Exception e) {
            PTLog.tag("TIPS").e("order data unreadable: " + response);
            return null;
        }
    }
}
