package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for Google sign-in's client (Play services are not served as jars; sign-in is not
 * rebuilt). The device has one Google account; the sign-in screen signs it in at once, so the
 * intent that opens it already carries what the screen returns as its result data: the account id
 * and, when options requested one, an id token made for this sign-in and that server client id.
 */
public class GoogleSignInClient {
    static final String EXTRA_ACCOUNT_ID = "googleSignInAccountId";
    static final String EXTRA_ID_TOKEN = "googleSignInIdToken";
    private static final String ACCOUNT_ID = UUID.randomUUID().toString();

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.putExtra(EXTRA_ACCOUNT_ID, ACCOUNT_ID);
        String serverClientId = options.getServerClientId();
        if (serverClientId != null) {
            intent.putExtra(EXTRA_ID_TOKEN, serverClientId + "." + UUID.randomUUID());
        }
        return intent;
    }
}
