package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in's entry point (Play services are not served as jars): makes the
 * client and reads the account from the sign-in screen's result data; no data (the user left the
 * screen) is SIGN_IN_CANCELLED.
 */
public class GoogleSignIn {

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT_ID);
        if (id == null) {
            return new Task<>(null, new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        return new Task<>(new GoogleSignInAccount(id, data.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN)), null);
    }
}
