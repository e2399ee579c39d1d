/*
 * Holds one purchase as a store reported it, in a shape shared by all stores and tagged with the
 * store it came from. The Google Play handler builds one from each Purchase it receives and passes
 * it to the query, purchase and consume callbacks. All values are copied as the store gave them,
 * with numeric times turned into text.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

/**
 * <p>描述：商店返回的一笔购买（与具体商店无关）</p>
 * developerPayload carries the game's order id; originPurchaseData and signature are the store
 * receipt sent to the pay server; purchaseId is the store's token used to consume the purchase.
 */
public class StorePurchaseData {
    private final PlatformInfo.Platform platform;
    /**
     * The store's own order number, distinct from the game's order id carried in developerPayload.
     */
    private String orderId;
    private String packageName;
    private String productId;
    /**
     * Set as text; the Google Play handler writes epoch milliseconds in decimal.
     */
    private String purchaseTime;
    private String developerPayload;
    private String purchaseId;
    /**
     * The store's purchase-state code, copied unchanged; what each value means depends on the
     * store.
     */
    private int purchaseState;
    private String signature;
    /**
     * The Google Play handler never sets this field, so it stays 0 for its purchases.
     */
    private int recurringState;
    /**
     * The store's raw receipt JSON, which the signature field signs.
     */
    private String originPurchaseData;

    public StorePurchaseData(PlatformInfo.Platform platform) {
        this.platform = platform;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getRecurringState() {
        return recurringState;
    }

    public void setRecurringState(int recurringState) {
        this.recurringState = recurringState;
    }

    public String getOriginPurchaseData() {
        return originPurchaseData;
    }

    public void setOriginPurchaseData(String originPurchaseData) {
        this.originPurchaseData = originPurchaseData;
    }
}
