package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's AccountIdentifiers (the billing library is not served as a
 * jar): the obfuscated account id the purchase flow was given.
 */
public class AccountIdentifiers {
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
