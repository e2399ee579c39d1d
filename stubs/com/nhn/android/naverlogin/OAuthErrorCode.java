package com.nhn.android.naverlogin;

/**
 * Stand-in for the Naver login SDK's error code of the last sign-in (the SDK is not served by a
 * registry).
 */
public class OAuthErrorCode {
    private final String code;

    public OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
