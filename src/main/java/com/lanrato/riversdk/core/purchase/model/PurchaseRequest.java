/*
 * Holds an immutable pair that the constructor sets once and the getters only read; neither value
 * is checked, so a null passes through to the getters unchanged.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * <p>描述：向商店发起的一次购买：商品id和透传的payload（订单号）</p>
 */
public class PurchaseRequest {
    private final String productId;
    private final String payload;

    public PurchaseRequest(String productId, String payload) {
        this.productId = productId;
        this.payload = payload;
    }

    public String getProductId() {
        return productId;
    }

    public String getPayload() {
        return payload;
    }
}
