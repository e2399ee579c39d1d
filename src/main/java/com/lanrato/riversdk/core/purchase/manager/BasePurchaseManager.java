package com.lanrato.riversdk.core.purchase.manager;

import android.app.Activity;
import android.app.Dialog;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.report.DataMonitorImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述：购买流程的公共部分</p>
 */
public class BasePurchaseManager {
    public static final String TAG = "BasePurchaseManager";

    /**
     * Arms the purchase-failure tracking for this purchase.
     */
    protected static void initPurchase(Activity activity, PurchaseInfo info) {
        DataMonitorImpl.getInstance().setPurchaseInfo(info);
    }

    /**
     * Shows the purchase view named by className, a Dialog made on (Activity, PurchaseInfo).
     */
    protected static void startViewByClassName(Activity activity, String className, PurchaseInfo info) {
        try {
            Dialog view = (Dialog) Class.forName(className).getConstructor(Activity.class, PurchaseInfo.class)
                    .newInstance(activity, info);
            view.show();
        } catch (Exception e) {
            LogHelper.e(TAG, "startViewByClassName " + className + " failed: " + e);
        }
    }

    /**
     * Hands a failure to the caller as its code with the message under "msg".
     */
    public static void callbackFailure(int code, String msg, SDKCallback callback) {
        if (callback != null) {
            Map<String, String> result = new HashMap<>();
            result.put("msg", msg);
            callback.onResult(code, result);
        }
    }
}
