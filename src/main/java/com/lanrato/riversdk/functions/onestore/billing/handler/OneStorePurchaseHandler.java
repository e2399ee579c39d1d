/*
 * Adapts the OneStore in-app billing API, reached through OneStoreBillingApi, to the SDK's
 * PurchaseHandler contract under the route /onestore/purchase. The store operations hand the
 * billing client an anonymous PurchaseCallback. That callback converts OneStore types
 * (PurchaseData, ProductDetail, IapResult) into the SDK's StorePurchaseData,
 * PurchaseProductDetails and PurchaseResult before calling the caller's callback. Failures and
 * errors are first recorded as purchase-failed events in DataMonitorImpl and then forwarded.
 * initPlatform gives the client a context and public key, handleActivityResult relays activity
 * results to it, and terminate shuts it down. Subscriptions are reported as unsupported and their
 * entry points only log.
 */
package com.lanrato.riversdk.functions.onestore.billing.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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
import com.lanrato.riversdk.functions.onestore.billing.OneStoreBillingApi;
import com.lanrato.riversdk.router.annotation.RiverRoute;
import com.google.gson.Gson;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds one OneStoreBillingApi, created in the constructor, and routes every store call through
 * it.
 */
@RiverRoute(path = "/onestore/purchase")
public class OneStorePurchaseHandler extends PurchaseHandler {
    public static final String TAG = "OneStorePurchaseHandler";

    /**
     * Shared by all operations, including consume callbacks that are still waiting for the store.
     */
    private OneStoreBillingApi billingClient;

    public OneStorePurchaseHandler() {
        billingClient = new OneStoreBillingApi();
    }

    @Override
    public String getName() {
        return "OneStorePurchase";
    }

    /**
     * Nothing is set up here; the billing client gets its context and key in initPlatform instead.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void initPlatform(Context context, PlatformInfo.PlatformConfig platformConfig, PurchaseCallback<Integer> callback) {
        LogHelper.i(TAG, "PlatformConfig : " + (platformConfig == null ? "null" : platformConfig.toString()));
        // A null platformConfig skips initialization, so the client never receives a key or the
        // init callback.
        if (billingClient != null && platformConfig != null) {
            // The platform's API key is what the client receives as the OneStore public key.
            String publicKey = platformConfig.getApiKey();
            billingClient.initClient(context, publicKey);
            billingClient.setInitCallback(callback);
        }
    }

    @Override
    public boolean supportsSubscription() {
        // False here, matching the subscription entry points below, which only log an error.
        return false;
    }

    @Override
    public void queryPurchases(Context context, String purchaseType,
                               final PurchaseCallback<List<StorePurchaseData>> callback) {
        if (billingClient != null) {
            // The client answers with raw PurchaseData; each outcome is converted or tracked and
            // then relayed to callback.
            billingClient.queryPurchases(new PurchaseCallback<List<PurchaseData>>() {
                @Override
                public void onSuccess(List<PurchaseData> data) {
                    // toStorePurchaseDataList returns an empty list for a null or empty answer, so
                    // callback never receives null from this path.
                    callback.onSuccess(toStorePurchaseDataList(data));
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // The failure is tracked before callback runs, so the event is recorded even
                    // if the caller's handler throws.
                    Map<String, Object> eventProperties = new HashMap<>();
                    eventProperties.put("errorCode", errorCode);
                    eventProperties.put("msg", msg);
                    DataMonitorImpl.getInstance().trackPurchaseFailed(eventProperties);

                    callback.onFailure(errorCode, msg);
                }

                @Override
                public void onError(int errorCode, String msg, Map<String, Object> extraProperties) {
                    // extraProperties is added after errorCode and msg, so its entries with those
                    // names replace them. It must be non-null, because putAll throws on null.
                    Map<String, Object> eventProperties = new HashMap<>();
                    eventProperties.put("errorCode", errorCode);
                    eventProperties.put("msg", msg);
                    eventProperties.putAll(extraProperties);
                    DataMonitorImpl.getInstance().trackPurchaseFailed(eventProperties);

                    callback.onError(errorCode, msg, extraProperties);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        }

    }

    @Override
    public void queryPurchaseProductDetail(Context context, final String productId,
                                           final PurchaseCallback<PurchaseProductDetails> callback) {
        if (billingClient != null) {
            // The client queries by list, so the single id is wrapped in a one-element list.
            ArrayList<String> productIds = new ArrayList<>();
            productIds.add(productId);
            billingClient.queryProducts(productIds, new PurchaseCallback<List<ProductDetail>>() {
                @Override
                public void onSuccess(List<ProductDetail> data) {
                    // Only the first returned detail is used. A null or empty answer is reported
                    // as failure code 10001 with the data-parsing description.
                    if (data != null && data.size() > 0) {
                        callback.onSuccess(toPurchaseProductDetails(data.get(0)));
                    } else {
                        callback.onFailure(10001,
                                IapResult.IAP_ERROR_DATA_PARSING.getDescription());
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    Map<String, Object> eventProperties = new HashMap<>();
                    eventProperties.put("errorCode", errorCode);
                    eventProperties.put("msg", msg);
                    DataMonitorImpl.getInstance().trackPurchaseFailed(eventProperties);

                    callback.onFailure(errorCode, msg);
                }

                @Override
                public void onError(int errorCode, String msg, Map<String, Object> extraProperties) {
                    Map<String, Object> eventProperties = new HashMap<>();
                    eventProperties.put("errorCode", errorCode);
                    eventProperties.put("msg", msg);
                    eventProperties.putAll(extraProperties);
                    DataMonitorImpl.getInstance().trackPurchaseFailed(eventProperties);

                    callback.onError(errorCode, msg, extraProperties);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });

        }

    }

    @Override
    public void launchPurchaseFlow(Activity activity,
                                   final PurchaseRequest purchaseRequest,
                                   final PurchaseCallback<StorePurchaseData> callback) {
        if (billingClient != null) {
            // Only the request's product id and payload are passed on to the purchase flow.
            billingClient.launchPurchaseFlowByProductId(
                    activity,
                    purchaseRequest.getProductId(),
                    purchaseRequest.getPayload(), new PurchaseCallback<PurchaseData>() {
                        @Override
                        public void onSuccess(PurchaseData data) {
                            callback.onSuccess(toStorePurchaseData(data));

                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            Map<String, Object> eventProperties = new HashMap<>();
                            eventProperties.put("errorCode", errorCode);
                            eventProperties.put("msg", msg);
                            DataMonitorImpl.getInstance().trackPurchaseFailed(eventProperties);

                            callback.onFailure(errorCode, msg);
                        }

                        @Override
                        public void onError(int errorCode, String msg, Map<String, Object> extraProperties) {
                            Map<String, Object> eventProperties = new HashMap<>();
                            eventProperties.put("errorCode", errorCode);
                            eventProperties.put("msg", msg);
                            eventProperties.putAll(extraProperties);
                            DataMonitorImpl.getInstance().trackPurchaseFailed(eventProperties);

                            callback.onError(errorCode, msg, extraProperties);
                        }

                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }
                    });
        }

    }

    @Override
    public void consumePurchases(final Context context, final List<StorePurchaseData> purchaseDatas,
                                 final PurchaseCallback<Map<String, Object>> callback) {
        if (billingClient != null) {
            // Each StorePurchaseData is rebuilt as PurchaseData. toPurchaseData parses
            // purchaseTime with Long.parseLong, so every entry needs a numeric purchase time.
            final List<PurchaseData> storePurchaseDataList = toPurchaseDataList(purchaseDatas);
            // cloneList tracks the purchases still waiting for an answer, kept apart from the list
            // being iterated; checkComplete removes entries from it.
            final List<PurchaseData> cloneList = new ArrayList<>();
            cloneList.addAll(storePurchaseDataList);

            // failMap, successList and resultMap are shared by all consume callbacks and collect
            // the outcome of the whole batch.
            final Map<StorePurchaseData, PurchaseResult> failMap = new HashMap<>();
            final List<StorePurchaseData> successList = new ArrayList<>();
            final Map<String, Object> resultMap = new HashMap<>();

            for (int i = 0; i < storePurchaseDataList.size(); i++) {
                // the purchase stays pending until the store answers for it
                final PurchaseData pendingPurchase = storePurchaseDataList.get(i);
                // Every consume is started in this loop without waiting for earlier ones. The
                // answers are gathered by checkComplete in whatever order they arrive.
                billingClient.consumeItem(pendingPurchase, new PurchaseCallback<PurchaseData>() {
                    @Override
                    public void onSuccess(PurchaseData data) {
                        // The success entry is built from the data the store returns, not from
                        // pendingPurchase.
                        successList.add(toStorePurchaseData(data));
                        checkComplete();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        Map<String, Object> eventProperties = new HashMap<>();
                        eventProperties.put("errorCode", errorCode);
                        eventProperties.put("msg", msg);
                        DataMonitorImpl.getInstance().trackPurchaseFailed(eventProperties);

                        PurchaseResult failResult = new PurchaseResult(errorCode, msg);
                        // isSuccess is true only when errorCode equals OneStore's RESULT_OK code;
                        // for any other code it is false.
                        failResult.setSuccess(errorCode == IapResult.RESULT_OK.getCode());
                        // Failures are keyed by the purchase that was sent, converted back to
                        // StorePurchaseData.
                        failMap.put(toStorePurchaseData(pendingPurchase), failResult);
                        checkComplete();
                    }

                    @Override
                    public void onError(int errorCode, String msg, Map<String, Object> extraProperties) {
                        Map<String, Object> eventProperties = new HashMap<>();
                        eventProperties.put("errorCode", errorCode);
                        eventProperties.put("msg", msg);
                        eventProperties.putAll(extraProperties);
                        DataMonitorImpl.getInstance().trackPurchaseFailed(eventProperties);

                        // After tracking with the extra properties, this falls through to
                        // onFailure. That tracks a second event with only code and msg and records
                        // the purchase in failMap; extraProperties is not kept in the batch
                        // result.
                        onFailure(errorCode, msg);
                    }

                    @Override
                    public void onCancel() {
                        // A cancel goes straight to callback without calling checkComplete.
                        callback.onCancel();
                    }

                    // Runs once per answered purchase, and remove drops the first element equal to
                    // pendingPurchase. When none remain, both collections are published under
                    // CONSUME_FAIL_MAP and CONSUME_SUCCESS_LIST. Example: with three purchases
                    // where two succeed and one fails, the third answer empties cloneList, and
                    // callback gets a success list of 2 and a fail map of 1.
                    private void checkComplete() {
                        cloneList.remove(pendingPurchase);
                        if (cloneList.size() == 0) {
                            resultMap.put("CONSUME_FAIL_MAP", failMap);
                            resultMap.put("CONSUME_SUCCESS_LIST", successList);
                            callback.onSuccess(resultMap);
                        }
                    }
                });
            }
        }

    }

    // 查询inapp类商品信息
    @Override
    public void queryInventory(Context context, List<String> productIds, PurchaseCallback<JSONObject> callback) {
        // This overload is treated as the in-app case, purchase type 1.
        queryInventory(context, 1, productIds, callback);
    }

    @Override
    public void queryInventory(Context context, int purchaseType, List<String> productIds, PurchaseCallback<JSONObject> callback) {
        if (billingClient != null) {
            // Only type 1 leads to a product query; any other type returns without querying.
            if (purchaseType == 1) {
                queryProductDetails(productIds, callback);
            }
        }
    }

    @Override
    public void querySubscriptionInventory(Context context, String appId, PurchaseCallback<PurchaseProductDetails> callback) {
        LogHelper.e(TAG, "OneStore not support the function[querySubscriptionInventory]!!");
    }

    @Override
    public void launchSubscriptionPurchaseFlow(Activity activity, PurchaseRequest purchaseRequest, PurchaseCallback<StorePurchaseData> callback) {
        LogHelper.e(TAG, "OneStore not support the function[launchSubscriptionPurchaseFlow]!!");
    }

    @Override
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        if (billingClient != null) {
            // The activity result is relayed unchanged to the billing client.
            billingClient.handleActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void terminate(Context context) {
        if(billingClient != null) {
            billingClient.terminate();
        }
    }

    /**
     * Copies productIds into a fresh ArrayList before the query; addAll throws if productIds is
     * null.
     */
    private void queryProductDetails(List<String> productIds, PurchaseCallback<JSONObject> callback) {
        ArrayList<String> ids = new ArrayList<>();
        ids.addAll(productIds);
        billingClient.queryProducts(ids, new PurchaseCallback<List<ProductDetail>>() {
            @Override
            public void onSuccess(List<ProductDetail> data) {
                // A null or empty answer fails with code 10001 and the data-parsing description,
                // not with an empty JSON object.
                if (data != null && data.size() > 0) {
                    buildProductJson(data, callback);
                } else {
                    callback.onFailure(10001,
                            IapResult.IAP_ERROR_DATA_PARSING.getDescription());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                Map<String, Object> eventProperties = new HashMap<>();
                eventProperties.put("errorCode", errorCode);
                eventProperties.put("msg", msg);
                DataMonitorImpl.getInstance().trackPurchaseFailed(eventProperties);

                callback.onFailure(errorCode, msg);
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> extraProperties) {
                Map<String, Object> eventProperties = new HashMap<>();
                eventProperties.put("errorCode", errorCode);
                eventProperties.put("msg", msg);
                eventProperties.putAll(extraProperties);
                DataMonitorImpl.getInstance().trackPurchaseFailed(eventProperties);

                callback.onError(errorCode, msg, extraProperties);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Builds one JSONObject keyed by product id, where each value is the product's Gson JSON as a
     * string, not a nested object. A product whose conversion or put throws is skipped after its
     * stack trace is printed, and the rest are still added. A repeated id keeps the later product,
     * and the object is delivered even if every product was skipped.
     */
    private void buildProductJson(List<ProductDetail> oneProductList, PurchaseCallback<JSONObject> callback) {
        JSONObject skuListObj = new JSONObject();
        Gson gson = JsonUtils.getGson();
        for (int i = 0; i < oneProductList.size(); i++) {
            try {
                // Price micros are computed inside toPurchaseProductDetails from the raw price, so
                // the prefix added next leaves them alone. Price "1200" becomes "₩1200" while
                // micros stay "1200000000".
                PurchaseProductDetails product = toPurchaseProductDetails(oneProductList.get(i));
                // prefix the price with the won sign
                product.setPrice("₩" + product.getPrice());
                skuListObj.put(product.getProductId(),
                        gson.toJson(product));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callback.onSuccess(skuListObj);
    }

    /**
     * Converts each entry of a OneStore result map: keys become StorePurchaseData and values
     * PurchaseResult. A null value yields a PurchaseResult with nothing set by toPurchaseResult.
     */
    public Map<StorePurchaseData,PurchaseResult> convertResultMap(Map<PurchaseData,IapResult> purchaseResultMap) {
        Map<StorePurchaseData,PurchaseResult> convertResult = new HashMap<>();
        Iterator<Map.Entry<PurchaseData, IapResult>> iterator = purchaseResultMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<PurchaseData, IapResult> entry = iterator.next();
            PurchaseData purchaseData = entry.getKey();
            IapResult iapResult = entry.getValue();
            convertResult.put(toStorePurchaseData(purchaseData),toPurchaseResult(iapResult));
        }

        return convertResult;
    }

    /**
     * Copies code, description and success flag. For a null result, the PurchaseResult from the
     * no-argument constructor is returned as is.
     */
    public PurchaseResult toPurchaseResult(IapResult result) {
        PurchaseResult purchaseResult = new PurchaseResult();
        if(result != null) {
            purchaseResult.setCode(result.getCode());
            purchaseResult.setMessage(result.getDescription());
            purchaseResult.setSuccess(result.isSuccess());
        }
        return purchaseResult;
    }

    /**
     * A null or empty input yields an empty list; null elements become a PurchaseData built with
     * no fields.
     */
    public List<PurchaseData> toPurchaseDataList(List<StorePurchaseData> purchaseDataList) {
        List<PurchaseData> result = new ArrayList<>();
        if (purchaseDataList != null && purchaseDataList.size() > 0) {
            for (StorePurchaseData singlePurchaseData : purchaseDataList) {
                result.add(toPurchaseData(singlePurchaseData));
            }
        }

        return result;
    }

    /**
     * A null or empty input yields an empty list, never null.
     */
    public List<StorePurchaseData> toStorePurchaseDataList(List<PurchaseData> purchaseDataList) {
        List<StorePurchaseData> result = new ArrayList<>();
        if (purchaseDataList != null && purchaseDataList.size() > 0) {
            for (PurchaseData singlePurchaseData : purchaseDataList) {
                result.add(toStorePurchaseData(singlePurchaseData));
            }
        }

        return result;
    }

    /**
     * Null or empty input gives an empty list, and each null element gives an empty built
     * ProductDetail.
     */
    public List<ProductDetail> toProductDetailList(List<PurchaseProductDetails> purchaseProductList) {
        List<ProductDetail> result = new ArrayList<>();
        if (purchaseProductList != null && purchaseProductList.size() > 0) {
            for (PurchaseProductDetails product : purchaseProductList) {
                result.add(toProductDetail(product));
            }
        }

        return result;
    }

    /**
     * Null or empty input gives an empty list; each element goes through toPurchaseProductDetails.
     */
    public List<PurchaseProductDetails> toPurchaseProductDetailsList(List<ProductDetail> oneProductList) {
        List<PurchaseProductDetails> productList = new ArrayList<>();
        if (oneProductList != null && oneProductList.size() > 0) {
            for (ProductDetail data : oneProductList) {
                productList.add(toPurchaseProductDetails(data));
            }
        }
        return productList;
    }

    /**
     * The result is tagged ONESTORE, and when oneProduct is non-null its currency is fixed to KRW.
     * Price "1200" gives micros "1200000000" through movePointRight(6). A non-numeric price makes
     * new BigDecimal throw NumberFormatException; buildProductJson catches that per product. A
     * null detail returns an object with none of these fields set.
     */
    public PurchaseProductDetails toPurchaseProductDetails(ProductDetail oneProduct) {
        PurchaseProductDetails purchaseProductDetails = new PurchaseProductDetails(PlatformInfo.Platform.ONESTORE);
        if (oneProduct != null) {
            purchaseProductDetails.setProductId(oneProduct.getProductId());
            purchaseProductDetails.setType(oneProduct.getType());
            purchaseProductDetails.setPrice(oneProduct.getPrice());
            purchaseProductDetails.setTitle(oneProduct.getTitle());
            purchaseProductDetails.setCurrencyCode("KRW");
            // the price is in whole won; micros are a millionth of a unit
            purchaseProductDetails.setPriceMicros(oneProduct.getPrice() == null ? null
                    : new BigDecimal(oneProduct.getPrice()).movePointRight(6).toPlainString());
        }

        return purchaseProductDetails;
    }

    /**
     * Returns an empty built ProductDetail rather than null when purchaseProduct is null. Only id,
     * type, price and title are carried over, so currency and micros do not survive the round
     * trip.
     */
    public ProductDetail toProductDetail(PurchaseProductDetails purchaseProduct) {
        ProductDetail productDetail = null;
        if (purchaseProduct != null) {
            productDetail = ProductDetail.builder()
                    .productId(purchaseProduct.getProductId())
                    .type(purchaseProduct.getType())
                    .price(purchaseProduct.getPrice())
                    .title(purchaseProduct.getTitle())
                    .build();
        } else {
            productDetail = ProductDetail.builder().build();
        }

        return productDetail;
    }

    /**
     * purchaseTime is stored as its decimal string, so 1234 becomes "1234" for toPurchaseData to
     * parse back. The value of getPurchaseData is kept as originPurchaseData.
     */
    public StorePurchaseData toStorePurchaseData(PurchaseData onePurchaseData) {
        StorePurchaseData purchaseData = new StorePurchaseData(PlatformInfo.Platform.ONESTORE);
        if (onePurchaseData != null) {
            purchaseData.setOrderId(onePurchaseData.getOrderId());
            purchaseData.setPackageName(onePurchaseData.getPackageName());
            purchaseData.setProductId(onePurchaseData.getProductId());
            purchaseData.setPurchaseTime(String.valueOf(onePurchaseData.getPurchaseTime()));
            purchaseData.setDeveloperPayload(onePurchaseData.getDeveloperPayload());
            purchaseData.setPurchaseId(onePurchaseData.getPurchaseId());
            purchaseData.setPurchaseState(onePurchaseData.getPurchaseState());
            purchaseData.setSignature(onePurchaseData.getSignature());
            purchaseData.setRecurringState(onePurchaseData.getRecurringState());
            purchaseData.setOriginPurchaseData(onePurchaseData.getPurchaseData());
        }

        return purchaseData;
    }

    /**
     * Reverses toStorePurchaseData. Long.parseLong throws NumberFormatException if purchaseTime is
     * null or not a whole number, so a time such as "1234" is required. A null argument gives an
     * empty built PurchaseData.
     */
    public PurchaseData toPurchaseData(StorePurchaseData purchaseData) {
        PurchaseData onePurchaseData = null;
        if (purchaseData != null) {
            onePurchaseData = PurchaseData.builder()
                    .orderId(purchaseData.getOrderId())
                    .packageName(purchaseData.getPackageName())
                    .productId(purchaseData.getProductId())
                    .purchaseTime(Long.parseLong(purchaseData.getPurchaseTime()))
                    .developerPayload(purchaseData.getDeveloperPayload())
                    .purchaseId(purchaseData.getPurchaseId())
                    .purchaseState(purchaseData.getPurchaseState())
                    .signature(purchaseData.getSignature())
                    .recurringState(purchaseData.getRecurringState())
                    .purchaseData(purchaseData.getOriginPurchaseData())
                    .build();
        } else {
            onePurchaseData = PurchaseData.builder().build();
        }

        return onePurchaseData;
    }
}
