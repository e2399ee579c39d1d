/*
 * Stores per-device purchase flags through a Context: the third-party payment switch, the last
 * report result, and the pre-registration status and reward.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;

/**
 * <p>描述：购买相关的本地记录</p>
 */
public interface PurchaseDao {
    boolean isThirdPaymentEnabled(Context context);

    void setPurchaseReportResult(Context context, boolean success);

    boolean hasGotPreRegisterReward(Context context);

    void setGotPreRegisterReward(Context context);

    boolean isPreRegisterUser(Context context);

    void markPreRegisterUser(Context context);
}
