/*
 * Defines the contract that every app-store payment back end fulfils, so the SDK can drive any
 * store the same way: connect with initPlatform, look up products and owned purchases, launch a
 * purchase, then consume what was bought. Each operation is asynchronous and reports through a
 * PurchaseCallback instead of returning a value. The host forwards activity results to
 * handleActivityResult for stores that answer that way, and terminate releases the store
 * connection.
 */
package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseRequest;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * <p>描述：应用商店支付处理器，按路由注册</p>
 */
public abstract class PurchaseHandler {

    public abstract String getName();

    public abstract void init(Context context);

    /**
     * Must finish before the other calls take effect; the Google Play implementation does nothing
     * for queries made before it.
     */
    public abstract void initPlatform(Context context, PlatformInfo.PlatformConfig platformConfig, PurchaseCallback<Integer> callback);

    /**
     * When this is false, callers should not expect the two subscription methods below to do any
     * work; the Google Play implementation only logs in them.
     */
    public abstract boolean supportsSubscription();

    public abstract void queryPurchases(Context context, String purchaseType, PurchaseCallback<List<StorePurchaseData>> callback);

    public abstract void queryPurchaseProductDetail(Context context, String productId, PurchaseCallback<PurchaseProductDetails> callback);

    public abstract void launchPurchaseFlow(Activity activity, PurchaseRequest purchaseRequest, PurchaseCallback<StorePurchaseData> callback);

    /**
     * The result map holds "CONSUME_FAIL_MAP" (purchase to PurchaseResult) and
     * "CONSUME_SUCCESS_LIST" (the consumed purchases).
     */
    public abstract void consumePurchases(Context context, List<StorePurchaseData> purchaseDatas, PurchaseCallback<Map<String, Object>> callback);

    public abstract void queryInventory(Context context, List<String> productIds, PurchaseCallback<JSONObject> callback);

    /**
     * purchaseType selects the kind of product; the Google Play implementation only answers type 1
     * (in-app).
     */
    public abstract void queryInventory(Context context, int purchaseType, List<String> productIds, PurchaseCallback<JSONObject> callback);

    public abstract void querySubscriptionInventory(Context context, String appId, PurchaseCallback<PurchaseProductDetails> callback);

    public abstract void launchSubscriptionPurchaseFlow(Activity activity, PurchaseRequest purchaseRequest, PurchaseCallback<StorePurchaseData> callback);

    /**
     * Stores that report through the host's onActivityResult read requestCode here to pick out
     * their own results.
     */
    public abstract void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void terminate(Context context);
}
