/*
 * Bridges OneStore's login flow to a raw PurchaseCallback. Success calls onSuccess(null), and each
 * error kind goes to OneStoreExceptionHandler with code 10002, the label "Login" and the callback.
 */
package com.lanrato.riversdk.functions.onestore.billing.listener;

import android.support.annotation.NonNull;

import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.functions.onestore.billing.OneStoreExceptionHandler;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;

public class OneStoreLoginListener implements PurchaseClient.LoginFlowListener {

    private OneStoreExceptionHandler errorReporter;
    /**
     * Raw type, so onSuccess accepts null without a type argument.
     */
    private PurchaseCallback callback;

    public OneStoreLoginListener(OneStoreExceptionHandler errorReporter, @NonNull final PurchaseCallback callback) {
        this.errorReporter = errorReporter;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        if (callback != null) {
            // Passes null because login success carries no data.
            callback.onSuccess(null);
        }
    }

    @Override
    public void onError(IapResult result) {
        // The reporter receives callback so it can report the error to the caller itself; with no
        // reporter, nothing is reported.
        if (errorReporter != null) {
            errorReporter.handleError(10002,
                    "Login",
                    result, callback);
        }
    }

    @Override
    public void onErrorRemoteException() {
        if (errorReporter != null) {
            errorReporter.handleRemoteError(10002,
                    "Login",
                    callback);
        }
    }

    @Override
    public void onErrorSecurityException() {
        if (errorReporter != null) {
            errorReporter.handleSecurityError(10002,
                    "Login",
                    callback);
        }
    }

    @Override
    public void onErrorNeedUpdateException() {
        if (errorReporter != null) {
            errorReporter.handleNeedUpdateError(10002,
                    "Login",
                    callback);
        }
    }

}
