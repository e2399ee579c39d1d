/*
 * Relays OneStore's product query to a PurchaseCallback of ProductDetail lists. Success passes the
 * list through untouched. Each error kind goes to OneStoreExceptionHandler with code 10001 and the
 * label "Query Purchases", the same pair OneStorePurchasesListener uses.
 */
package com.lanrato.riversdk.functions.onestore.billing.listener;

import android.support.annotation.NonNull;

import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.functions.onestore.billing.OneStoreExceptionHandler;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;

import java.util.List;

public class OneStoreProductsListener implements PurchaseClient.QueryProductsListener {

    public static final String TAG = "OneQueryProductsListener";

    private OneStoreExceptionHandler errorReporter;
    private PurchaseCallback<List<ProductDetail>> callback;

    public OneStoreProductsListener(OneStoreExceptionHandler errorReporter,
                                    @NonNull final PurchaseCallback<List<ProductDetail>> callback) {
        this.errorReporter = errorReporter;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final List<ProductDetail> productDetailList) {
        if (callback != null) {
            // The list is passed on as is, even when null or empty; OneStorePurchaseHandler checks
            // for that before reading it.
            callback.onSuccess(productDetailList);
        }

    }

    @Override
    public void onError(IapResult result) {
        if (errorReporter != null) {
            // The error and its IapResult go to the reporter together with callback, so it can
            // notify the caller.
            errorReporter.handleError(10001,
                    "Query Purchases",
                    result, callback);
        }
    }

    @Override
    public void onErrorRemoteException() {
        if (errorReporter != null) {
            errorReporter.handleRemoteError(10001,
                    "Query Purchases",
                    callback);
        }
    }

    @Override
    public void onErrorSecurityException() {
        if (errorReporter != null) {
            errorReporter.handleSecurityError(10001,
                    "Query Purchases",
                    callback);
        }
    }

    @Override
    public void onErrorNeedUpdateException() {
        if (errorReporter != null) {
            errorReporter.handleNeedUpdateError(10001,
                    "Query Purchases",
                    callback);
        }
    }

}
