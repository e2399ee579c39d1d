/*
 * Answers from static in-memory state shared by every instance instead of from the Play Store
 * service. Setup always reports OK, whereas the real client can report errors such as
 * BILLING_UNAVAILABLE.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's BillingClient (the billing library is not served as a jar;
 * billing is not rebuilt). Play is present and a connection succeeds; calls after endConnection
 * answer SERVICE_DISCONNECTED. Answers reach their listeners on the main thread. It answers
 * unpaid: no products, nothing owned, and a purchase flow closes without payment (USER_CANCELED),
 * unless a test's own call sets the catalogue (setSkuDetails), the owned purchases
 * (setOwnedPurchases) or the next purchase as paid (setNextPurchasePaid). A paid purchase gets an
 * order id, token, time, JSON and a signature (SHA-256 of the JSON) made for it, and stays owned
 * until it is consumed.
 */
public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private static final Map<String, SkuDetails> SKUS = new LinkedHashMap<>();
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean nextPurchasePaid;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static void setSkuDetails(SkuDetails... skuDetails) {
        SKUS.clear();
        for (SkuDetails details : skuDetails) {
            SKUS.put(details.getSku(), details);
        }
    }

    public static void setOwnedPurchases(Purchase... purchases) {
        OWNED.clear();
        Collections.addAll(OWNED, purchases);
    }

    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    public void startConnection(final BillingClientStateListener listener) {
        connected = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    /**
     * skuType is ignored here, so every owned purchase is returned; the real client returns only
     * purchases of the requested type.
     */
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final BillingResult result = connectionResult();
        final List<Purchase> owned = connected ? new ArrayList<>(OWNED) : new ArrayList<Purchase>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result, owned);
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult result = connectionResult();
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (connected && SKUS.containsKey(sku)) {
                found.add(SKUS.get(sku));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return connectionResult();
        }
        final Purchase purchase = nextPurchasePaid ? newPurchase(params) : null;
        nextPurchasePaid = false;
        if (purchase != null) {
            OWNED.add(purchase);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result(purchase == null ? BillingResponseCode.USER_CANCELED
                        : BillingResponseCode.OK), purchase == null ? null : Collections.singletonList(purchase));
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        Purchase owned = null;
        for (Purchase purchase : OWNED) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                owned = purchase;
            }
        }
        final BillingResult result;
        if (!connected) {
            result = connectionResult();
        } else if (owned == null) {
            result = result(BillingResponseCode.ITEM_NOT_OWNED);
        } else {
            OWNED.remove(owned);
            result = result(BillingResponseCode.OK);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, params.getPurchaseToken());
            }
        });
    }

    private BillingResult connectionResult() {
        return result(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static BillingResult result(int code) {
        String message = code == BillingResponseCode.OK ? "" : "billing response " + code;
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private Purchase newPurchase(BillingFlowParams params) {
        try {
            // purchaseState 1: purchased
            String json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", params.getSkuDetails().getSku())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 1)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .putOpt("obfuscatedAccountId", params.getObfuscatedAccountId())
                    .toString();
            // The signature is a plain SHA-256 digest of the JSON, not the RSA signature Google
            // Play makes, so it cannot be verified with the app's public key the way a real one
            // can.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return new Purchase(json, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
