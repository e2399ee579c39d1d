/*
 * Relays OneStore's owned-purchases query to a PurchaseCallback of PurchaseData lists. A non-empty
 * list is passed on, and a null or empty one becomes onSuccess(null). Each error kind goes to
 * OneStoreExceptionHandler with code 10001 and the label "Query Purchases".
 */
package com.lanrato.riversdk.functions.onestore.billing.listener;

import android.support.annotation.NonNull;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.functions.onestore.billing.OneStoreExceptionHandler;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.List;

public class OneStorePurchasesListener implements PurchaseClient.QueryPurchaseListener {

    public static final String TAG = "OneQueryPurchasesListener";

    private OneStoreExceptionHandler errorReporter;

    private PurchaseCallback<List<PurchaseData>> callback;

    public OneStorePurchasesListener(OneStoreExceptionHandler errorReporter, @NonNull final PurchaseCallback<List<PurchaseData>> callback) {
        this.errorReporter = errorReporter;
        this.callback = callback;
    }


    @Override
    public void onSuccess(List<PurchaseData> purchaseDataList, String productType) {
        // productType is only logged and never passed to callback.
        LogHelper.d(TAG, "query purchase onSuccess, productType = " + productType);
        if (callback != null) {
            // Null and empty lists are both reported as onSuccess(null) rather than an empty list.
            // OneStorePurchaseHandler's toStorePurchaseDataList turns that null back into an empty
            // list.
            if (purchaseDataList != null && purchaseDataList.size() > 0) {
                LogHelper.d(TAG, "query finished purchaseDataList size = " + purchaseDataList.size());
                callback.onSuccess(purchaseDataList);
            } else {
                callback.onSuccess(null);
            }
        }
    }

    @Override
    public void onError(final IapResult result) {
        if (errorReporter != null) {
            // Uses the same code and label as OneStoreProductsListener, so reports from the two
            // queries carry identical values.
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
