package com.onestore.iap.api;

/**
 * Stand-in for the ONE store IAP SDK's enums (the SDK is not served by a registry): the product
 * type the project queries and buys.
 */
public class IapEnum {

    public enum ProductType {
        IN_APP("inapp");

        private final String type;

        ProductType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
