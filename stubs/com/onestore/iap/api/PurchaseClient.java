/*
 * Keeps the catalogue, the owned purchases and the paid flag in static fields shared by every
 * client, changes them when a call is made and only then posts the answer to the main looper, so a
 * later call sees the change before the first listener runs. Unlike the ONE store SDK, no store
 * service is bound, no screen opens and every timeout argument is ignored.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the ONE store IAP SDK's PurchaseClient (the SDK is not served by a registry;
 * billing is not rebuilt). The store service is present and supports billing; every answer
 * reaches its listener on the main thread. It answers unpaid: no products, nothing owned, and a
 * purchase closes without payment (RESULT_USER_CANCELED), unless a test's own call sets the
 * catalogue (setProducts), the owned purchases (setOwnedPurchases) or the next purchase as paid
 * (setNextPurchasePaid). A paid purchase gets ids, time, JSON and a signature (SHA-256 of the
 * JSON) made for it, and stays owned until it is consumed. Login succeeds at once.
 */
public class PurchaseClient {
    private static final Map<String, ProductDetail> PRODUCTS = new LinkedHashMap<>();
    private static final List<PurchaseData> OWNED = new ArrayList<>();
    private static boolean nextPurchasePaid;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PurchaseClient(Context context, String base64PublicKey) {
    }

    public static void setProducts(ProductDetail... products) {
        PRODUCTS.clear();
        for (ProductDetail product : products) {
            PRODUCTS.put(product.getProductId(), product);
        }
    }

    public static void setOwnedPurchases(PurchaseData... purchases) {
        OWNED.clear();
        for (PurchaseData purchase : purchases) {
            OWNED.add(purchase);
        }
    }

    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /** Nothing to update or install: the stand-in store service is always current. */
    public static void launchUpdateOrInstallFlow(Activity activity) {
    }

    /**
     * Always reports a connection; onDisconnected and onErrorNeedUpdateException are never called
     * here, unlike the SDK, whose store service binding can fail or drop.
     */
    public void connect(final ServiceConnectionListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnected();
            }
        });
    }

    public void isBillingSupportedAsync(int timeout, final BillingSupportedListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public void queryPurchasesAsync(int timeout, final String productType, final QueryPurchaseListener listener) {
        final List<PurchaseData> owned = new ArrayList<>(OWNED);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(owned, productType);
            }
        });
    }

    public void queryProductsAsync(int timeout, ArrayList<String> productIds, String productType,
                                   final QueryProductsListener listener) {
        final List<ProductDetail> found = new ArrayList<>();
        for (String productId : productIds) {
            if (PRODUCTS.containsKey(productId)) {
                found.add(PRODUCTS.get(productId));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(found);
            }
        });
    }

    public void launchLoginFlowAsync(int timeout, Activity activity, int requestCode, final LoginFlowListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    /**
     * Answers without the SDK's payment screen; the paid flag resets on every call, so
     * setNextPurchasePaid covers one purchase, and product name, type, user id and promotion flag
     * are ignored.
     */
    public void launchPurchaseFlowAsync(int timeout, Activity activity, int requestCode, String productId,
                                        String productName, String productType, String developerPayload,
                                        String gameUserId, boolean promotionApplicable,
                                        final PurchaseFlowListener listener) {
        final PurchaseData purchase = nextPurchasePaid ? newPurchase(activity.getPackageName(), productId, developerPayload) : null;
        nextPurchasePaid = false;
        if (purchase != null) {
            OWNED.add(purchase);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    listener.onError(IapResult.RESULT_USER_CANCELED);
                } else {
                    listener.onSuccess(purchase);
                }
            }
        });
    }

    /**
     * The stand-in's payment and login answer their listeners directly, so a screen's result
     * carries nothing more to hand on.
     */
    public void handlePurchaseData(Intent data) {
    }

    public void handleLoginData(Intent data) {
    }

    public void consumeAsync(int timeout, PurchaseData purchaseData, final ConsumeListener listener) {
        PurchaseData owned = null;
        for (PurchaseData purchase : OWNED) {
            if (TextUtils.equals(purchase.getPurchaseId(), purchaseData.getPurchaseId())) {
                owned = purchase;
            }
        }
        OWNED.remove(owned);
        final PurchaseData consumed = owned;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (consumed == null) {
                    listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
                } else {
                    listener.onSuccess(consumed);
                }
            }
        });
    }

    /** The stand-in holds no connection to release. */
    public void terminate() {
    }

    private static PurchaseData newPurchase(String packageName, String productId, String developerPayload) {
        String orderId = "ONESTORE_" + UUID.randomUUID();
        String purchaseId = UUID.randomUUID().toString();
        long purchaseTime = System.currentTimeMillis();
        try {
            String json = new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", packageName)
                    .put("productId", productId)
                    .put("purchaseTime", purchaseTime)
                    .put("purchaseId", purchaseId)
                    .put("developerPayload", developerPayload)
                    .toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return PurchaseData.builder().orderId(orderId).packageName(packageName).productId(productId)
                    .purchaseTime(purchaseTime).developerPayload(developerPayload).purchaseId(purchaseId)
                    .signature(Base64.encodeToString(digest, Base64.NO_WRAP)).purchaseData(json).build();
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The failure callbacks every listener below shares. */
    public interface ErrorListener {
        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener extends ErrorListener {
        void onSuccess();
    }

    public interface QueryPurchaseListener extends ErrorListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    public interface QueryProductsListener extends ErrorListener {
        void onSuccess(List<ProductDetail> productDetailList);
    }

    public interface LoginFlowListener extends ErrorListener {
        void onSuccess();
    }

    public interface PurchaseFlowListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface ConsumeListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }
}
