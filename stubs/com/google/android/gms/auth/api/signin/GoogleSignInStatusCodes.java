package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's status codes (Play services are not served as jars): the user
 * left the sign-in screen.
 */
public class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;
}
