package com.onestore.iap.api;

/**
 * Stand-in for the ONE store IAP SDK's product detail (the SDK is not served by a registry): a
 * product of the store's catalogue, built with builder().
 */
public class ProductDetail {
    private String productId;
    private String type;
    private String price;
    private String title;

    public static Builder builder() {
        return new Builder();
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder productId(String productId) {
            detail.productId = productId;
            return this;
        }

        public Builder type(String type) {
            detail.type = type;
            return this;
        }

        public Builder price(String price) {
            detail.price = price;
            return this;
        }

        public Builder title(String title) {
            detail.title = title;
            return this;
        }

        public ProductDetail build() {
            return detail;
        }
    }
}
