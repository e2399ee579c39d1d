package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's ConsumeResponseListener
 * (the billing library is not served as a jar): receives the result of a consume.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
