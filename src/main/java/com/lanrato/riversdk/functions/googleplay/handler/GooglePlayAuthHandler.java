/*
 * Signs a player in with a Google account and hands the result to the SDK's login flow. A sign-in
 * client is built from the config, either by initWithConfig or on the first login, and kept for
 * later logins. Only one login listener is held at a time, and it is cleared as soon as a matching
 * result arrives, so each login is answered at most once.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthListener;
import com.lanrato.riversdk.router.annotation.RiverRoute;

/**
 * <p>描述：Google 登录处理器</p>
 * Registered under /googleplay/auth. The config's API key is the server client id the id token is
 * issued for. Login opens Google's sign-in screen; its result, forwarded by the host through
 * handleActivityResult, hands back the account id and id token in a Bundle.
 */
@RiverRoute(path = "/googleplay/auth")
public class GooglePlayAuthHandler extends AuthHandler {

    public static final String TAG = GooglePlayAuthHandler.class.getSimpleName();
    public static final String ACCOUNT_ID_KEY = "accountId";
    public static final String ID_TOKEN_KEY = "idToken";
    /**
     * Tags the sign-in activity so that handleActivityResult can skip results meant for the host
     * or for other handlers.
     */
    private static final int REQUEST_SIGN_IN = 9001;

    private GoogleSignInClient signInClient;
    /**
     * Holds the pending login's listener; starting a second login before a result arrives replaces
     * it, and only the latest listener is answered.
     */
    private AuthListener<Bundle> loginCallback;

    @Override
    public String getName() {
        return "GooglePlayAuth";
    }

    @Override
    public void init(Context context) { }

    @Override
    public void initWithConfig(Context context, PlatformInfo.PlatformConfig config, AuthListener<Integer> callback) {
        LogHelper.i(TAG, "init config = " + (config == null ? "null" : config.toString()));
        // DEFAULT_SIGN_IN asks for the basic profile and the account id; requestIdToken adds an id
        // token issued for the configured server client id.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(config.getApiKey())
                .build();
        signInClient = GoogleSignIn.getClient(context, options);
        if (null != callback) {
            // Reports 1 as soon as the client is built; no Google service is contacted at this
            // point.
            callback.onSuccess(1);
        }
    }

    @Override
    public void login(Activity context, PlatformInfo.PlatformConfig config, int authType, AuthListener<Bundle> callback) {
        // Delegates with an empty extras Bundle, which the other overload does not read.
        login(context, config, authType, new Bundle(), callback);
    }

    /**
     * Google sign-in has one kind, so authType and extra are not used. Initialises lazily, without
     * a callback, when initWithConfig was never called.
     */
    @Override
    public void login(Activity context, PlatformInfo.PlatformConfig config, int authType, Bundle extra, AuthListener<Bundle> callback) {
        if (null == signInClient) {
            // Uses the application context, so the kept client holds no reference to this
            // Activity.
            initWithConfig(context.getApplicationContext(), config, null);
        }
        // Stored before the sign-in screen opens, so the result arriving later through the host's
        // onActivityResult can find it.
        loginCallback = callback;
        context.startActivityForResult(signInClient.getSignInIntent(), REQUEST_SIGN_IN);
    }

    @Override
    public void handleActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Results with another request code, or arriving when no login is pending, are left alone.
        if (requestCode != REQUEST_SIGN_IN || null == loginCallback) {
            return;
        }
        AuthListener<Bundle> callback = loginCallback;
        // Cleared before delivery, so a repeated result is ignored, and a listener that starts a
        // new login from its callback does not have its new listener wiped.
        loginCallback = null;
        try {
            // getResult throws ApiException for any failed sign-in, which sends control to the
            // catch block; on success, the account supplies the id and token put into the Bundle.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            Bundle result = new Bundle();
            result.putString(ACCOUNT_ID_KEY, account.getId());
            result.putString(ID_TOKEN_KEY, account.getIdToken());
            callback.onSuccess(result);
        } catch (ApiException e) {
            LogHelper.w(TAG, "sign-in failed: " + e.getMessage());
            // A user backing out of the Google screen gives SIGN_IN_CANCELLED, which becomes
            // onCancel; any other status, such as a network error, is passed on with its status
            // code as the failure code.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                callback.onCancel();
            } else {
                callback.onFailure(e.getStatusCode(), e.getMessage());
            }
        }
    }

    @Override
    public void stop(Context context) { }
}
