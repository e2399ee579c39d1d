/*
 * Holds one store product's listing in a form shared by all stores, tagged with the store it came
 * from. The Google Play handler fills it from its product query and serialises it with Gson for
 * queryInventory, so renaming a field changes that JSON.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

/**
 * <p>描述：商店商品信息（与具体商店无关）</p>
 */
public class PurchaseProductDetails {
    /**
     * Set once at construction and never changed, because there is no setter.
     */
    private final PlatformInfo.Platform platform;
    private String productId;
    private String type;
    /**
     * price is the store's display string, while priceMicros is the amount in millionths of the
     * currency, stored as text; for example, 1.99 becomes "1990000".
     */
    private String price;
    private String title;
    private String currencyCode;
    private String priceMicros;

    public PurchaseProductDetails(PlatformInfo.Platform platform) {
        this.platform = platform;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getPriceMicros() {
        return priceMicros;
    }

    public void setPriceMicros(String priceMicros) {
        this.priceMicros = priceMicros;
    }
}
