package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's BillingClientStateListener
 * (the billing library is not served as a jar): receives the connection result.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
