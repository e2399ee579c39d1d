/*
 * Records a store operation's outcome as a code and a message; the Google Play consume path stores
 * one of these for each failed purchase in CONSUME_FAIL_MAP. The two-argument constructor leaves
 * success false.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * <p>描述：商店操作的结果码和描述</p>
 */
public class PurchaseResult {
    private int code;
    private String message;
    private boolean success;

    public PurchaseResult() {
    }

    public PurchaseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
