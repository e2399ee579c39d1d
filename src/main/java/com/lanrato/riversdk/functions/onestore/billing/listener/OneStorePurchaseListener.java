/*
 * Adapts OneStore's purchase flow listener to a PurchaseCallback of PurchaseData. A non-null
 * purchase goes to onSuccess. Each error kind goes to OneStoreExceptionHandler with code 10003 and
 * the label "Start Purchase", together with callback.
 */
package com.lanrato.riversdk.functions.onestore.billing.listener;

import android.support.annotation.NonNull;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.functions.onestore.billing.OneStoreExceptionHandler;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

public class OneStorePurchaseListener implements PurchaseClient.PurchaseFlowListener {

    public static final String TAG = "PurchaseListener";

    private OneStoreExceptionHandler errorReporter;
    private PurchaseCallback<PurchaseData> callback;


    public OneStorePurchaseListener(OneStoreExceptionHandler errorReporter, @NonNull final PurchaseCallback<PurchaseData> callback) {
        this.errorReporter = errorReporter;
        this.callback = callback;
    }

    @Override
    public void onSuccess(PurchaseData purchaseData) {
        // A null purchase takes the else branch and, when a callback exists, is reported as
        // failure 10003 with a fixed message instead of a success.
        if (purchaseData != null && callback != null) {
            callback.onSuccess(purchaseData);
        } else {
            LogHelper.w(TAG, "purchase onSuccess but purchaseData is null!");
            if (callback != null) {
                callback.onFailure(10003,
                        "\uc815\uc758\ub418\uc9c0 \uc54a\ub294 \uc5d0\ub7ec");
            }
        }
    }

    @Override
    public void onError(IapResult result) {
        if (errorReporter != null) {
            // Errors reach callback only through errorReporter, which gets the store result, code
            // and label.
            errorReporter.handleError(10003,
                    "Start Purchase", result, callback);
        }
    }

    @Override
    public void onErrorRemoteException() {
        if (errorReporter != null) {
            errorReporter.handleRemoteError(10003,
                    "Start Purchase", callback);
        }
    }

    @Override
    public void onErrorSecurityException() {
        if (errorReporter != null) {
            errorReporter.handleSecurityError(10003,
                    "Start Purchase", callback);
        }
    }

    @Override
    public void onErrorNeedUpdateException() {
        if (errorReporter != null) {
            errorReporter.handleNeedUpdateError(10003,
                    "Start Purchase", callback);
        }
    }

}
