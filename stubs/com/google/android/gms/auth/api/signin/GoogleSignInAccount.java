package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's account (Play services are not served as jars): the account's id
 * and the id token issued at sign-in.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
