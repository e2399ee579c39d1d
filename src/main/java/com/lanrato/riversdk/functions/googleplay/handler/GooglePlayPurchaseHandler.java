/*
 * Connects the SDK's store-neutral purchase calls to the Play Billing library, for one-time in-app
 * products only. One BillingClient, built in initPlatform with this object as its purchase
 * listener, serves every call. Product queries and purchases first fetch SkuDetails through
 * querySkuDetails, which filters out failed and empty answers. A purchase spans two callbacks:
 * launchPurchaseFlow stores the caller's callback, and onPurchasesUpdated later takes it back, so
 * only one purchase flow can be waiting at a time. Store objects are converted to
 * PurchaseProductDetails and StorePurchaseData before they leave this class.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.JsonUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseRequest;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.report.DataMonitorImpl;
import com.lanrato.riversdk.router.annotation.RiverRoute;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>描述：Google Play 支付处理器</p>
 * Routed at "/googleplay/purchase". Does for Google Play what OneStorePurchaseHandler does for ONE
 * store, with its error codes: 10001 query, 10003 purchase, 10004 consume, 11002 connection, 11006
 * cancel. The request's payload (the game's order id) travels as the obfuscated account id and
 * comes back as the developer payload; the purchase token is kept as the purchase id. Each failure
 * is tracked through DataMonitorImpl before it is forwarded. Calls before initPlatform are skipped,
 * as in OneStorePurchaseHandler.
 */
@RiverRoute(path = "/googleplay/purchase")
public class GooglePlayPurchaseHandler extends PurchaseHandler implements PurchasesUpdatedListener {
    public static final String TAG = "GooglePlayPurchaseHandler";

    /**
     * Built by initPlatform and ended by terminate; every billing call in this class goes through
     * it.
     */
    private BillingClient billingClient;
    /** The purchase flow waiting for onPurchasesUpdated. */
    private PurchaseCallback<StorePurchaseData> purchaseCallback;

    @Override
    public String getName() {
        return "GooglePlayPurchase";
    }

    @Override
    public void init(Context context) {

    }

    /**
     * Connects to Google Play; the callback gets the OK response code or a 11002 failure.
     */
    @Override
    public void initPlatform(Context context, PlatformInfo.PlatformConfig platformConfig, final PurchaseCallback<Integer> callback) {
        LogHelper.i(TAG, "PlatformConfig : " + (platformConfig == null ? "null" : platformConfig.toString()));
        // The client takes the application context, so it keeps no Activity alive; setListener
        // routes every purchase update to onPurchasesUpdated, and the library needs
        // enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On success, the value handed back is BillingResponseCode.OK itself.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    callback.onSuccess(billingResult.getResponseCode());
                } else {
                    fail(callback, 11002, billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The library calls this when the connection drops, which can happen after setup
                // already succeeded, so the same callback may get a 11002 failure after its
                // success.
                fail(callback, 11002, "Google Play Service Disconnected!");
            }
        });
    }

    /**
     * Only in-app products go through this handler; the subscription methods only log.
     */
    @Override
    public boolean supportsSubscription() {
        return false;
    }

    @Override
    public void queryPurchases(Context context, String purchaseType, final PurchaseCallback<List<StorePurchaseData>> callback) {
        if (billingClient == null) {
            return;
        }
        // Always asks for INAPP, whatever purchaseType holds, because this handler has no
        // subscriptions; each returned purchase is converted in list order.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    fail(callback, 10001, billingResult);
                    return;
                }
                List<StorePurchaseData> result = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    result.add(toStorePurchaseData(purchase));
                }
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public void queryPurchaseProductDetail(Context context, String productId, final PurchaseCallback<PurchaseProductDetails> callback) {
        querySkuDetails(Collections.singletonList(productId), 10001, callback, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // querySkuDetails only calls here with a non-empty list, so get(0) is the product
                // that was asked for.
                callback.onSuccess(toPurchaseProductDetails(skuDetailsList.get(0)));
            }
        });
    }

    /**
     * Looks the product up, then opens Google Play's purchase screen; the outcome arrives in
     * onPurchasesUpdated.
     */
    @Override
    public void launchPurchaseFlow(final Activity activity, final PurchaseRequest purchaseRequest,
                                   final PurchaseCallback<StorePurchaseData> callback) {
        querySkuDetails(Collections.singletonList(purchaseRequest.getProductId()), 10003, callback, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // The library launches a purchase from a SkuDetails object rather than a bare
                // product id, which is why the lookup comes first.
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList.get(0))
                        .setObfuscatedAccountId(purchaseRequest.getPayload())
                        .build();
                // Stored before launching because the result comes back through
                // onPurchasesUpdated; a second launch before that result replaces any callback
                // still waiting.
                purchaseCallback = callback;
                BillingResult result = billingClient.launchBillingFlow(activity, params);
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // If the purchase screen cannot open, the stored callback is cleared so a
                    // later update is not delivered to it, and the failure is reported directly.
                    purchaseCallback = null;
                    fail(callback, 10003, result);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Taken and cleared first, so each stored callback is answered once whichever branch
        // follows; updates that arrive with nothing waiting are only logged, and their purchases
        // are not delivered from here.
        PurchaseCallback<StorePurchaseData> callback = purchaseCallback;
        purchaseCallback = null;
        if (callback == null) {
            LogHelper.w(TAG, "onPurchasesUpdated without a purchase flow");
            return;
        }
        int code = billingResult.getResponseCode();
        // Only the first purchase is delivered, because each flow buys one product; an OK result
        // with a null or empty list falls through to the 10003 branch.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
            callback.onSuccess(toStorePurchaseData(purchases.get(0)));
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancelled purchase is reported as failure 11006, not through onCancel.
            fail(callback, 11006, "Purchase cancelled");
        } else {
            fail(callback, 10003, billingResult);
        }
    }

    /**
     * Consumes each purchase by its token and reports once, when all have answered, under the same
     * keys as OneStorePurchaseHandler: CONSUME_FAIL_MAP and CONSUME_SUCCESS_LIST.
     */
    @Override
    public void consumePurchases(Context context, List<StorePurchaseData> purchaseDatas,
                                 final PurchaseCallback<Map<String, Object>> callback) {
        if (billingClient == null) {
            return;
        }
        // Keyed by object identity, because StorePurchaseData does not override equals; the same
        // purchase listed twice gets two entries.
        final Map<StorePurchaseData, PurchaseResult> failMap = new HashMap<>();
        final List<StorePurchaseData> successList = new ArrayList<>();
        // A one-element array lets the anonymous listeners count down a shared total; the map is
        // sent when the last answer brings it to zero. For example, three purchases send it after
        // the third response, whatever mix of successes and failures came back.
        final int[] pending = {purchaseDatas.size()};
        for (final StorePurchaseData purchaseData : purchaseDatas) {
            // Each purchase is consumed by its own call, so answers may arrive in any order.
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseData.getPurchaseId()).build();
            billingClient.consumeAsync(params, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        successList.add(purchaseData);
                    } else {
                        // Joins the billing code and the debug text with a colon, the same format
                        // fail() uses; for example, code 8 with text "x" gives "8:x".
                        String msg = billingResult.getResponseCode() + ":" + billingResult.getDebugMessage();
                        // Tracked here because a consume failure goes into the map rather than
                        // through fail().
                        track(10004, msg);
                        failMap.put(purchaseData, new PurchaseResult(10004, msg));
                    }
                    if (--pending[0] == 0) {
                        Map<String, Object> resultMap = new HashMap<>();
                        resultMap.put("CONSUME_FAIL_MAP", failMap);
                        resultMap.put("CONSUME_SUCCESS_LIST", successList);
                        // Delivered through onSuccess even when every consume failed; callers must
                        // read CONSUME_FAIL_MAP to tell.
                        callback.onSuccess(resultMap);
                    }
                }
            });
        }
    }

    @Override
    public void queryInventory(Context context, List<String> productIds, PurchaseCallback<JSONObject> callback) {
        // Type 1 is the one product type that the overload below accepts.
        queryInventory(context, 1, productIds, callback);
    }

    /**
     * Only purchaseType 1 (in-app) is handled. The JSON is keyed by product id; each value is the
     * Gson string of its PurchaseProductDetails, with Google Play's formatted price.
     */
    @Override
    public void queryInventory(Context context, int purchaseType, List<String> productIds, final PurchaseCallback<JSONObject> callback) {
        // Any other type returns without calling the callback.
        if (purchaseType != 1) {
            return;
        }
        querySkuDetails(productIds, 10001, callback, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                JSONObject skuListObj = new JSONObject();
                Gson gson = JsonUtils.getGson();
                // A product whose entry cannot be added is left out, and the rest are still
                // returned.
                for (SkuDetails skuDetails : skuDetailsList) {
                    try {
                        // Each value is a JSON string nested inside the object, so readers must
                        // parse each value a second time.
                        skuListObj.put(skuDetails.getSku(), gson.toJson(toPurchaseProductDetails(skuDetails)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onSuccess(skuListObj);
            }
        });
    }

    @Override
    public void querySubscriptionInventory(Context context, String appId, PurchaseCallback<PurchaseProductDetails> callback) {
        LogHelper.e(TAG, "GooglePlayPurchaseHandler not support the function[querySubscriptionInventory]!!");
    }

    @Override
    public void launchSubscriptionPurchaseFlow(Activity activity, PurchaseRequest purchaseRequest, PurchaseCallback<StorePurchaseData> callback) {
        LogHelper.e(TAG, "GooglePlayPurchaseHandler not support the function[launchSubscriptionPurchaseFlow]!!");
    }

    /**
     * Google Play reports purchases through onPurchasesUpdated, not through the host's activity
     * result, so there is nothing to do here.
     */
    @Override
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void terminate(Context context) {
        // Does nothing if initPlatform never ran.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Hands a non-empty list of the products found to onFound; a failed query or no product found
     * is reported with errorCode.
     */
    private void querySkuDetails(List<String> productIds, final int errorCode, final PurchaseCallback<?> callback,
                                 final SkuDetailsResponseListener onFound) {
        if (billingClient == null) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(new ArrayList<>(productIds))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // onFound runs only in the last branch, so it can index the list without checks;
                // an unknown product id, answered OK with an empty list, becomes an errorCode
                // failure.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    fail(callback, errorCode, billingResult);
                } else if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    // List.toString prints brackets, so one missing id "gem_100" gives "Product
                    // not found: [gem_100]".
                    fail(callback, errorCode, "Product not found: " + productIds);
                } else {
                    onFound.onSkuDetailsResponse(billingResult, skuDetailsList);
                }
            }
        });
    }

    private static void fail(PurchaseCallback<?> callback, int errorCode, BillingResult billingResult) {
        // Joins code and debug text with a colon; for example, code 7 with text "x" gives "7:x".
        fail(callback, errorCode, billingResult.getResponseCode() + ":" + billingResult.getDebugMessage());
    }

    private static void fail(PurchaseCallback<?> callback, int errorCode, String msg) {
        // Tracks before forwarding, so the failure is recorded even if the callback throws.
        track(errorCode, msg);
        callback.onFailure(errorCode, msg);
    }

    private static void track(int errorCode, String msg) {
        Map<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("errorCode", errorCode);
        eventProperties.put("msg", msg);
        DataMonitorImpl.getInstance().trackPurchaseFailed(eventProperties);
    }

    private static PurchaseProductDetails toPurchaseProductDetails(SkuDetails skuDetails) {
        PurchaseProductDetails details = new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY);
        details.setProductId(skuDetails.getSku());
        details.setType(skuDetails.getType());
        details.setPrice(skuDetails.getPrice());
        details.setTitle(skuDetails.getTitle());
        details.setCurrencyCode(skuDetails.getPriceCurrencyCode());
        // Micros are kept as text; for example, a price of 0.99 becomes "990000".
        details.setPriceMicros(String.valueOf(skuDetails.getPriceAmountMicros()));
        return details;
    }

    private static StorePurchaseData toStorePurchaseData(Purchase purchase) {
        StorePurchaseData purchaseData = new StorePurchaseData(PlatformInfo.Platform.GOOGLEPLAY);
        purchaseData.setOrderId(purchase.getOrderId());
        purchaseData.setPackageName(purchase.getPackageName());
        // Only the first product id is kept, because each flow here buys a single product.
        purchaseData.setProductId(purchase.getSkus().get(0));
        // Purchase time in epoch milliseconds, written as decimal text.
        purchaseData.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
        AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
        purchaseData.setDeveloperPayload(identifiers == null ? null : identifiers.getObfuscatedAccountId());
        purchaseData.setPurchaseId(purchase.getPurchaseToken());
        purchaseData.setPurchaseState(purchase.getPurchaseState());
        purchaseData.setSignature(purchase.getSignature());
        purchaseData.setOriginPurchaseData(purchase.getOriginalJson());
        return purchaseData;
    }
}
