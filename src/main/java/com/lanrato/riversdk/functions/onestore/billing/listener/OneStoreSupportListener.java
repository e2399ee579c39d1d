/*
 * Bridges OneStore's billing-supported check to a raw PurchaseCallback. Success calls
 * onSuccess(null). Each error kind goes to OneStoreExceptionHandler with code 10000, the label
 * "Billing Supported" and the callback.
 */
package com.lanrato.riversdk.functions.onestore.billing.listener;

import android.support.annotation.NonNull;

import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.functions.onestore.billing.OneStoreExceptionHandler;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;

public class OneStoreSupportListener implements PurchaseClient.BillingSupportedListener {

    public static final String TAG = "OneServiceConnectLisenter";

    private OneStoreExceptionHandler errorReporter;
    /**
     * Raw type, so onSuccess can be called with null.
     */
    private PurchaseCallback callback;

    public OneStoreSupportListener(OneStoreExceptionHandler errorReporter, @NonNull final PurchaseCallback callback) {
        this.errorReporter = errorReporter;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        if (callback != null) {
            // Passes null because the support check returns no data on success.
            callback.onSuccess(null);
        }
    }

    @Override
    public void onError(IapResult result) {
        if (errorReporter != null) {
            // The reporter receives callback and is left to decide how the caller learns of the
            // failure.
            errorReporter.handleError(10000,
                    "Billing Supported",
                    result, callback);
        }
    }

    @Override
    public void onErrorRemoteException() {
        if (errorReporter != null) {
            errorReporter.handleRemoteError(10000,
                    "Billing Supported",
                    callback);
        }
    }

    @Override
    public void onErrorSecurityException() {
        if (errorReporter != null) {
            errorReporter.handleSecurityError(10000,
                    "Billing Supported",
                    callback);
        }
    }

    @Override
    public void onErrorNeedUpdateException() {
        if (errorReporter != null) {
            errorReporter.handleNeedUpdateError(10000,
                    "Billing Supported",
                    callback);
        }
    }

}
