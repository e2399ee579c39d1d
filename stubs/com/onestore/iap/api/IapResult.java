package com.onestore.iap.api;

/**
 * Stand-in for the ONE store IAP SDK's result codes (the SDK is not served by a registry; billing
 * is not rebuilt). Only the results the project's code and the stand-in client use.
 */
public enum IapResult {
    RESULT_OK(0, "success"),
    RESULT_USER_CANCELED(1, "the payment was closed without paying"),
    RESULT_ITEM_NOT_OWNED(8, "the item is not owned"),
    RESULT_NEED_LOGIN(10, "a ONE store login is needed"),
    RESULT_NEED_UPDATE(11, "the ONE store service needs an update"),
    IAP_ERROR_DATA_PARSING(1001, "the purchase data could not be read");

    private final int code;
    private final String description;

    IapResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSuccess() {
        return this == RESULT_OK;
    }
}
