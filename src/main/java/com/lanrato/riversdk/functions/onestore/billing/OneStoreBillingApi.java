/*
 * Drives PurchaseClient's asynchronous billing calls and routes each result to a PurchaseCallback,
 * through a listener object per call and one shared OneStoreExceptionHandler. initClient creates
 * the client and the handler once, then connects; when the connection is made, a billing-supported
 * check runs and reports to the callback set with setInitCallback, so setInitCallback has to be
 * called before initClient for that result to reach it. The query, login, purchase and consume
 * methods fail at once with a fixed code when there is no client. Login and purchase results come
 * back through handleActivityResult. terminate drops both the client and the handler, so a later
 * initClient builds them again.
 */
package com.lanrato.riversdk.functions.onestore.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtil;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.functions.onestore.billing.listener.OneStoreConsumeListener;
import com.lanrato.riversdk.functions.onestore.billing.listener.OneStoreLoginListener;
import com.lanrato.riversdk.functions.onestore.billing.listener.OneStorePurchaseListener;
import com.lanrato.riversdk.functions.onestore.billing.listener.OneStoreProductsListener;
import com.lanrato.riversdk.functions.onestore.billing.listener.OneStorePurchasesListener;
import com.lanrato.riversdk.functions.onestore.billing.listener.OneStoreSupportListener;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OneStoreBillingApi implements PurchaseClient.ServiceConnectionListener {

    public static final String TAG = "OneStoreBillingApi";

    /**
     * Position labels passed to OneStoreExceptionHandler; they show in its logs, and some failure
     * messages begin with them.
     */
    public static final String SERVICE_CONNECT_POSITION = "Service Connect";
    public static final String BILLING_SUPPORTED_POSITION = "Billing Supported";
    public static final String QUERY_PURCHASES_POSITION = "Query Purchases";
    public static final String CONSUME_PURCHASES_POSITION = "Consume Purchases";
    public static final String LOGIN_POSITION = "Login";
    public static final String START_PURCHASE_POSITION = "Start Purchase";

    /**
     * Passed as the first argument of every async PurchaseClient call; the unit is defined by
     * PurchaseClient.
     */
    private static final int TIMEOUT = 5;
    /**
     * Request codes given to the launch flows and matched again in handleActivityResult.
     */
    private static final int REQUEST_PURCHASE = 6001;
    private static final int REQUEST_LOGIN = 5001;

    private PurchaseClient purchaseClient;

    private OneStoreExceptionHandler errorHandler;

    /**
     * Kept so that handleActivityResult can report a cancel to the most recent purchase or login
     * caller; each new launch overwrites it.
     */
    private PurchaseCallback<PurchaseData> purchaseCallback;
    private PurchaseCallback loginCallback;
    /**
     * Receives the connection lifecycle outcomes: billing support, disconnect and need-update.
     */
    private PurchaseCallback<Map<String, String>> billingSupportedCallback;

    public void initClient(Context context, @NonNull String apiKey){
        LogHelper.i(TAG, "init apiKey=" + apiKey);

        // An existing client is reused, so the apiKey of a later call is ignored, yet connect
        // still runs each time.
        if (purchaseClient == null) {
            // Built with the application context, not the context passed in.
            purchaseClient = new PurchaseClient(context.getApplicationContext(), apiKey);
        }

        if (errorHandler == null) {
            errorHandler = new OneStoreExceptionHandler();
        }

        // Connects with this object as the listener; the outcome arrives in onConnected,
        // onDisconnected or onErrorNeedUpdateException.
        purchaseClient.connect(this);
    }

    public void setInitCallback(@NonNull PurchaseCallback openCallback){
        this.billingSupportedCallback = openCallback;
    }

    @Override
    public void onConnected() {

        LogHelper.i(TAG, "Service connected!");
        // 원스토어 서비스와 연결되어 결제 서비스 요청이 가능한 시점입니다.
        if (purchaseClient == null) {
            // Reached when the client was terminated before the connection completed; reports code
            // 11002 to the init callback.
            LogHelper.w(TAG, "Service connected! but purchaseClient is null!");
            if (errorHandler != null) {
                errorHandler.handleUnknownError(11002,
                        BILLING_SUPPORTED_POSITION,
                        billingSupportedCallback);
            }
            return;
        }

        // 결제 가능한 상태인지 확인합니다
        // 비동기로 결과를 받습니다.
        purchaseClient.isBillingSupportedAsync(TIMEOUT, new OneStoreSupportListener(errorHandler, billingSupportedCallback));
    }

    @Override
    public void onDisconnected() {
        // 원스토어 서비스와 연결이 종료되었습니다.
        if (errorHandler != null) {
            // A disconnect is reported to the init callback as failure 11002, the same code used
            // for a missing client on connect.
            errorHandler.onServiceDisconnected(billingSupportedCallback);
        }
    }

    @Override
    public void onErrorNeedUpdateException() {
        // onConnected 시 서비스 앱의 업데이트가 필요한 경우 호출 됩니다.
        if (errorHandler != null) {
            // Code 11003 at the "Service Connect" position; launchUpdateOrInstall can start the
            // update flow.
            errorHandler.handleNeedUpdateError(
                    11003,
                    SERVICE_CONNECT_POSITION,
                    billingSupportedCallback);
        }
    }

    public void queryPurchases(PurchaseCallback<List<PurchaseData>> callback){
        LogHelper.i(TAG, "queryPurchasesAsync");

        // Without a client it reports code 10001 and returns without querying.
        if (purchaseClient == null) {
            LogHelper.w(TAG, "queryPurchasesAsync purchaseClient is null!");
            if (errorHandler != null) {
                errorHandler.handleUnknownError(10001, QUERY_PURCHASES_POSITION, callback);
            }
            return;
        }

        // Only products of type IN_APP are queried.
        purchaseClient.queryPurchasesAsync(TIMEOUT, IapEnum.ProductType.IN_APP.getType(), new OneStorePurchasesListener(errorHandler, callback));
    }

    public void queryProducts(ArrayList<String> productIds, PurchaseCallback<List<ProductDetail>> callback){
        LogHelper.i(TAG, "queryProductsAsync");

        if (purchaseClient == null) {
            LogHelper.w(TAG, "queryProductsAsync purchaseClient is null!");
            if (errorHandler != null) {
                // Reuses code 10001 and the "Query Purchases" position, so from the code alone it
                // cannot be told apart from a queryPurchases failure.
                errorHandler.handleUnknownError(10001, QUERY_PURCHASES_POSITION, callback);
            }
            return;
        }

        purchaseClient.queryProductsAsync(TIMEOUT, productIds, IapEnum.ProductType.IN_APP.getType(), new OneStoreProductsListener(errorHandler, callback));
    }

    public void login(final Activity activity, PurchaseCallback callback){
        LogHelper.i(TAG, "loadLoginFlow");

        if (purchaseClient == null) {
            LogHelper.w(TAG, "loadLoginFlow purchaseClient is not initialized!");
            if (errorHandler != null) {
                errorHandler.handleUnknownError(10002, LOGIN_POSITION, callback);
            }

            return;
        }

        // An invalid activity reports the same code 10002 as a missing client.
        if (!ActivityUtil.isValid(activity)) {
            LogHelper.w(TAG, "loadLoginFlow activity is not invalid!");
            if (errorHandler != null) {
                errorHandler.handleUnknownError(10002, LOGIN_POSITION, callback);
            }
            return;
        }

        // Stored before launching so that a cancel seen in handleActivityResult reaches this
        // caller; the listener also holds it for the normal result.
        this.loginCallback = callback;
        purchaseClient.launchLoginFlowAsync(TIMEOUT, activity, REQUEST_LOGIN, new OneStoreLoginListener(errorHandler,callback));
    }

    public void launchPurchaseFlow(final Activity activity, @NonNull ProductDetail productItem, @NonNull String payload, PurchaseCallback<PurchaseData> callback){
        LogHelper.i(TAG, "launchPurchaseFlowAsync");

        if (purchaseClient == null) {
            LogHelper.w(TAG, "launchPurchaseFlowAsync purchaseClient is not initialized!");
            if (errorHandler != null) {
                errorHandler.handleUnknownError(10003, START_PURCHASE_POSITION, callback);
            }
            return;
        }

        if (!ActivityUtil.isValid(activity)) {
            LogHelper.w(TAG, "launchPurchaseFlowAsync activity is not invalid!");
            if (errorHandler != null) {
                errorHandler.handleUnknownError(10003, START_PURCHASE_POSITION, callback);
            }
            return;
        }

        // Overwrites any earlier purchase callback, so only the latest purchase launch gets a
        // cancel report.
        this.purchaseCallback = callback;
        purchaseClient.launchPurchaseFlowAsync(TIMEOUT,
                activity,
                REQUEST_PURCHASE,
                productItem.getProductId(),// 구매하고자 하는 상품 아이디
                "",
                IapEnum.ProductType.IN_APP.getType(),// 컨텐츠의 타입
                payload,// 위변조 방지를 위해 임의로 설정 가능한 문자열
                "",
                false,
                new OneStorePurchaseListener(errorHandler, callback));
    }

    /**
     * Same checks and call as launchPurchaseFlow, but it takes the product id directly instead of
     * reading it from a ProductDetail.
     */
    public void launchPurchaseFlowByProductId(final Activity activity, @NonNull String productId, @NonNull String payload, PurchaseCallback<PurchaseData> callback){
        LogHelper.i(TAG, "launchPurchaseFlowAsync");

        if (purchaseClient == null) {
            LogHelper.w(TAG, "launchPurchaseFlowAsync purchaseClient is not initialized!");
            if (errorHandler != null) {
                errorHandler.handleUnknownError(10003, START_PURCHASE_POSITION, callback);
            }
            return;
        }

        if (!ActivityUtil.isValid(activity)) {
            LogHelper.w(TAG, "launchPurchaseFlowAsync activity is not invalid!");
            if (errorHandler != null) {
                errorHandler.handleUnknownError(10003, START_PURCHASE_POSITION, callback);
            }
            return;
        }

        this.purchaseCallback = callback;
        purchaseClient.launchPurchaseFlowAsync(TIMEOUT,
                activity,
                REQUEST_PURCHASE,
                productId,// 구매하고자 하는 상품 아이디
                "",
                IapEnum.ProductType.IN_APP.getType(),// 컨텐츠의 타입
                payload,// 위변조 방지를 위해 임의로 설정 가능한 문자열
                "",
                false,
                new OneStorePurchaseListener(errorHandler, callback));
    }

    public void consumeItem(@NonNull PurchaseData purchaseData, PurchaseCallback<PurchaseData> callback){
        // The null check only affects the log line; @NonNull is not enforced at runtime.
        LogHelper.i(TAG, "consumeItem  purchaseData = " + (purchaseData == null ? "null" : purchaseData.toString()));

        if (purchaseClient == null) {
            LogHelper.w(TAG, "consumeItem purchaseClient fis not initialized!");
            if (errorHandler != null) {
                errorHandler.handleUnknownError(10004, CONSUME_PURCHASES_POSITION, callback);
            }
            return;
        }

        // Needs no activity, unlike login and purchase.
        purchaseClient.consumeAsync(TIMEOUT, purchaseData, new OneStoreConsumeListener(errorHandler, callback));
    }

    public void launchUpdateOrInstall(Activity activity) {
        // Static call, so it works without initClient and even after terminate.
        PurchaseClient.launchUpdateOrInstallFlow(activity);
    }

    public void terminate() {
        // No-op when there is no client; the stored callbacks are kept.
        if (purchaseClient != null) {
            // 연결을 해제합니다.
            purchaseClient.terminate();
            // With both nulled, later calls take their not-initialized paths and initClient builds
            // fresh objects.
            purchaseClient = null;
            errorHandler = null;
        }
    }

    public void handleActivityResult(final Activity activity, int requestCode, int resultCode, Intent data){
        // Request codes other than these two are ignored, so a host can pass every activity result
        // through.
        switch (requestCode) {
            case REQUEST_PURCHASE:
                // A non-OK result, for example RESULT_CANCELED, or a terminated client is reported
                // as user cancel 11006 to the stored purchase callback; the PurchaseClient is not
                // given the data.
                if (resultCode != Activity.RESULT_OK || purchaseClient == null) {
                    LogHelper.w(TAG, "onActivityResult user canceled");
                    if (errorHandler != null) {
                        errorHandler.handleUserCancel(START_PURCHASE_POSITION, purchaseCallback);
                    }
                    return;
                }

                // 결제가 완료 되었습니다.
                purchaseClient.handlePurchaseData(data);

                break;

            case REQUEST_LOGIN:

                if (resultCode != Activity.RESULT_OK || purchaseClient == null) {
                    // 유저가 로그인을 취소할 수 있습니다.
                    LogHelper.e(TAG, "onActivityResult user canceled");
                    if (errorHandler != null) {
                        errorHandler.handleUserCancel(LOGIN_POSITION, loginCallback);
                    }
                    return;
                }

                // Passes the data to PurchaseClient, which then completes the
                // OneStoreLoginListener given at launch.
                purchaseClient.handleLoginData(data);

                break;
        }
    }
}
