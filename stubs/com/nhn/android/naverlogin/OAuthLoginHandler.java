package com.nhn.android.naverlogin;

/**
 * Stand-in for the Naver login SDK's result handler (the SDK is not served by a registry): run
 * gets whether the sign-in succeeded.
 */
public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
