package com.peltetra.Util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;

/**
 * <p>描述：接口参数检查；不合格时把错误提示给玩家</p>
 */
public class RSDKChecker {

    private static final String NUMBER = "^[0-9]+(\\.[0-9]+)?$";
    private static final String DIGITS = "^[0-9]+$";

    /**
     * Logs the message and, once the plugin system has the game's Activity, shows it in a toast.
     */
    public static void showErrorMessage(final String message) {
        PTLog.tag("TIPS").e(message);
        final Context context = PluginWrapper.getContext();
        if (context != null) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The pay plugins need id, name, a numeric price, a whole count, role id, role name and server
     * id.
     */
    public static boolean checkProductInfo(ProductInfo info) {
        String error = null;
        if (info == null) {
            error = "ProductInfo不能为null";
        } else if (TextUtils.isEmpty(info.getProductId())) {
            error = "productId不能为null或空字符串";
        } else if (TextUtils.isEmpty(info.getProductName())) {
            error = "productName不能为null或空字符串";
        } else if (!matches(info.getProductPrice(), NUMBER)) {
            error = "productPrice须为数字";
        } else if (!matches(info.getProductCount(), DIGITS)) {
            error = "productCount须由纯数字组成";
        } else if (TextUtils.isEmpty(info.getRoleId())) {
            error = "roleId不能为null或空字符串";
        } else if (TextUtils.isEmpty(info.getRoleName())) {
            error = "roleName不能为null或空字符串";
        } else if (TextUtils.isEmpty(info.getServerId())) {
            error = "serverId不能为null或空字符串";
        }
        return report("支付失败", error);
    }

    /**
     * The login, register and level-up events need the role's id and name and the zone's numeric
     * id and name; action names the event in the error message.
     */
    public static boolean checkUserAnalyticsData(AnalyticsInfo info, String action) {
        return report(action + "统计失败", userError(info));
    }

    /**
     * The pay event needs what the user events need, plus the order id and a numeric price.
     */
    public static boolean checkPayAnalyticsData(AnalyticsInfo info) {
        String error = userError(info);
        if (error == null && TextUtils.isEmpty(info.getOrderID())) {
            error = "orderID不能为null或空字符串";
        } else if (error == null && !matches(info.getPrice(), NUMBER)) {
            error = "price须为数字";
        }
        return report("付费统计失败", error);
    }

    private static String userError(AnalyticsInfo info) {
        if (info == null) {
            return "AnalyticsInfo不能为null";
        } else if (TextUtils.isEmpty(info.getGameUserID())) {
            return "gameUserID不能为null或空字符串";
        } else if (TextUtils.isEmpty(info.getGameUserName())) {
            return "gameUserName不能为null或空字符串";
        } else if (TextUtils.isEmpty(info.getZoneID())) {
            return "zoneID不能为null或空字符串";
        } else if (!info.getZoneID().matches(DIGITS)) {
            return "zoneID格式不正确，须由纯数字组成";
        } else if (TextUtils.isEmpty(info.getZoneName())) {
            return "zoneName不能为null或空字符串";
        }
        return null;
    }

    private static boolean matches(String value, String pattern) {
        return value != null && value.matches(pattern);
    }

    private static boolean report(String prefix, String error) {
        if (error == null) {
            return true;
        }
        showErrorMessage(prefix + "，参数错误：" + error);
        return false;
    }
}
