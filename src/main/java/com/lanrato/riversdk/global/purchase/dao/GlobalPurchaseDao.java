/*
 * Keeps the purchase flags in one SharedPreferences file named GLOBAL_PURCHASE_STORAGE through
 * PrefsUtils, and reads the third-party payment switch from the River config rather than from
 * storage. One shared instance from getInstance serves every caller; each flag getter defaults to
 * false when its key was never written.
 */
package com.lanrato.riversdk.global.purchase.dao;

import android.content.Context;

import com.lanrato.riversdk.common.utils.PrefsUtils;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;

/**
 * <p>描述：购买相关的标记，保存在SharedPreferences；第三方支付开关取自River配置</p>
 */
public class GlobalPurchaseDao implements PurchaseDao {
    public static final String STORAGE_NAME = "GLOBAL_PURCHASE_STORAGE";
    public static final String THIRD_PAYMENT_ENABLED = "RiverSDK.ThirdPaymentEnabled";
    public static final String PURCHASE_REPORT_RESULT = "purchase_report_result";
    public static final String GOT_PRE_REGISTER_REWARD = "got_pre_register_reward";
    public static final String PRE_REGISTER_USER = "pre_register_user";

    private static final GlobalPurchaseDao INSTANCE = new GlobalPurchaseDao();

    public static GlobalPurchaseDao getInstance() {
        return INSTANCE;
    }

    /**
     * The River setting RiverSDK.ThirdPaymentEnabled: "true" takes every purchase to the web
     * payment view.
     */
    @Override
    public boolean isThirdPaymentEnabled(Context context) {
        // Boolean.parseBoolean is true only for "true" in any letter case; a missing setting
        // (null), "1" or "yes" all give false.
        return Boolean.parseBoolean(SdkContext.getInstance().getRiverConfig().getStringData(THIRD_PAYMENT_ENABLED));
    }

    @Override
    public void setPurchaseReportResult(Context context, boolean success) {
        // Each call overwrites the previously stored outcome.
        PrefsUtils.putBoolean(context, STORAGE_NAME, PURCHASE_REPORT_RESULT, success);
    }

    @Override
    public boolean hasGotPreRegisterReward(Context context) {
        return PrefsUtils.getBoolean(context, STORAGE_NAME, GOT_PRE_REGISTER_REWARD, false);
    }

    @Override
    public void setGotPreRegisterReward(Context context) {
        // The pre-register flags are only ever set to true by this class; none of its methods
        // clears them, so once set they hold while the stored data remains.
        PrefsUtils.putBoolean(context, STORAGE_NAME, GOT_PRE_REGISTER_REWARD, true);
    }

    @Override
    public boolean isPreRegisterUser(Context context) {
        return PrefsUtils.getBoolean(context, STORAGE_NAME, PRE_REGISTER_USER, false);
    }

    @Override
    public void markPreRegisterUser(Context context) {
        PrefsUtils.putBoolean(context, STORAGE_NAME, PRE_REGISTER_USER, true);
    }
}
