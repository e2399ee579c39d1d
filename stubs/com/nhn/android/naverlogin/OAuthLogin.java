package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Naver login SDK's OAuth client (the SDK is not served by a registry; sign-in is
 * not rebuilt). An initialised client signs in at once and issues tokens made for that sign-in;
 * the result reaches the handler on the main thread, as after the login screen closes. A test's
 * own call to failNextLogin makes the next sign-in fail with that code ("user_cancel" for a
 * cancel).
 */
public class OAuthLogin {
    private static final long TOKEN_LIFETIME_SECONDS = 3600;
    private static final OAuthLogin INSTANCE = new OAuthLogin();

    private String clientId;
    private String accessToken;
    private String refreshToken;
    private long expiresAt;
    private String tokenType;
    private String nextErrorCode;
    private String nextErrorDesc;
    private OAuthErrorCode lastErrorCode = new OAuthErrorCode("none");
    private String lastErrorDesc;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    /** Makes the next sign-in fail with this error code and description. */
    public void failNextLogin(String errorCode, String errorDesc) {
        nextErrorCode = errorCode;
        nextErrorDesc = errorDesc;
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        final boolean success;
        if (clientId == null) {
            success = fail("not_initialized", "the OAuth client is not initialised");
        } else if (nextErrorCode != null) {
            success = fail(nextErrorCode, nextErrorDesc);
            nextErrorCode = null;
            nextErrorDesc = null;
        } else {
            accessToken = clientId + "." + UUID.randomUUID();
            refreshToken = UUID.randomUUID().toString();
            expiresAt = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS;
            tokenType = "bearer";
            success = true;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.run(success);
            }
        });
    }

    private boolean fail(String code, String desc) {
        lastErrorCode = new OAuthErrorCode(code);
        lastErrorDesc = desc;
        return false;
    }

    public void logout(Context context) {
        accessToken = null;
        refreshToken = null;
        expiresAt = 0;
        tokenType = null;
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public String getRefreshToken(Context context) {
        return refreshToken;
    }

    public long getExpiresAt(Context context) {
        return expiresAt;
    }

    public String getTokenType(Context context) {
        return tokenType;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }
}
