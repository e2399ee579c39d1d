/*
 * Adapts OneStore's consume listener to a PurchaseCallback of PurchaseData. A non-null purchase
 * goes to onSuccess. Each of the four error kinds is handed to OneStoreExceptionHandler with code
 * 10004 and the label "Consume Purchases", together with callback, so the handler decides what the
 * caller is told.
 */
package com.lanrato.riversdk.functions.onestore.billing.listener;

import android.support.annotation.NonNull;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.functions.onestore.billing.OneStoreExceptionHandler;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

public class OneStoreConsumeListener implements PurchaseClient.ConsumeListener {

    public static final String TAG = "OneConsumeListener";

    private OneStoreExceptionHandler errorReporter;
    /**
     * May be null despite the annotation, which is why every use below checks it.
     */
    private PurchaseCallback<PurchaseData> callback;

    public OneStoreConsumeListener(OneStoreExceptionHandler errorReporter,
                                   @NonNull final PurchaseCallback<PurchaseData> callback) {
        this.errorReporter = errorReporter;
        this.callback = callback;
    }

    @Override
    public void onSuccess(PurchaseData purchaseData) {
        // A null purchase, like a null callback, takes the else branch. Only when a callback
        // exists is failure 10004 sent, with a fixed message.
        if (purchaseData != null && callback != null) {
            callback.onSuccess(purchaseData);
        } else {
            LogHelper.w(TAG, "consume onSuccess but purchaseData is null!");
            if (callback != null) {
                callback.onFailure(10004,
                        "\uc815\uc758\ub418\uc9c0 \uc54a\ub294 \uc5d0\ub7ec");
            }
        }
    }

    @Override
    public void onError(IapResult result) {
        // Errors reach callback only through errorReporter; with no reporter, none of the error
        // paths notify the caller.
        if (errorReporter != null) {
            errorReporter.handleError(10004,
                    "Consume Purchases", result, callback);
        }
    }

    @Override
    public void onErrorRemoteException() {
        if (errorReporter != null) {
            errorReporter.handleRemoteError(10004,
                    "Consume Purchases", callback);
        }
    }

    @Override
    public void onErrorSecurityException() {
        if (errorReporter != null) {
            errorReporter.handleSecurityError(10004,
                    "Consume Purchases", callback);
        }
    }

    @Override
    public void onErrorNeedUpdateException() {
        if (errorReporter != null) {
            errorReporter.handleNeedUpdateError(10004,
                    "Consume Purchases", callback);
        }
    }


}
