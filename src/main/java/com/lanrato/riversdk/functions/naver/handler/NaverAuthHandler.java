/*
 * Adapts NaverSdkApi to the AuthHandler contract under the route /naver/auth. initWithConfig casts
 * the platform config to AppConfig and passes its key, secret and ext to OAuth initialization.
 * login initializes on first use, then dispatches on authType: 0 starts the OAuth login flow and 1
 * logs out. Each handler owns its own NaverSdkApi, but the OAuth client inside it is static, so an
 * initialization made through one handler is seen by the others.
 */
package com.lanrato.riversdk.functions.naver.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthListener;
import com.lanrato.riversdk.functions.naver.NaverSdkApi;
import com.lanrato.riversdk.functions.naver.constant.NaverResultCode;
import com.lanrato.riversdk.router.annotation.RiverRoute;

@RiverRoute(path = "/naver/auth")
public class NaverAuthHandler extends AuthHandler {

    public static final String TAG = NaverAuthHandler.class.getSimpleName();

    private NaverSdkApi naverApi = null;
    /**
     * Set in initWithConfig whether or not initOAuth accepted the params, so login calls
     * initWithConfig at most once per handler.
     */
    private boolean initialized = false;

    public NaverAuthHandler() {
        naverApi = new NaverSdkApi();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void init(Context context) { }

    @Override
    public void initWithConfig(Context context, PlatformInfo.PlatformConfig config, AuthListener<Integer> callback) {
        LogHelper.i(TAG, "init config = " + (config == null ? "null" : config.toString()));
        if (null != naverApi) {
            initialized = true;
            // Precondition: config must be a PlatformInfo.AppConfig. Any other subtype throws
            // ClassCastException, and a null config passes the cast but throws at getAppKey.
            final PlatformInfo.AppConfig appConfig = (PlatformInfo.AppConfig) config;
            naverApi.initOAuth(context, appConfig.getAppKey(), appConfig.getAppSecret(), appConfig.getExt());

            if (null != callback) {
                // Reported without checking whether initOAuth accepted the params.
                callback.onSuccess(NaverResultCode.CODE_SUCCESS);
            }
        }
    }

    @Override
    public void login(Activity context, PlatformInfo.PlatformConfig config, int authType, AuthListener<Bundle> callback) {
        // Delegates with an empty Bundle as extra.
        login(context, config, authType, new Bundle(), callback);
    }

    @Override
    public void login(Activity context, final PlatformInfo.PlatformConfig config, int authType, Bundle extra, AuthListener<Bundle> callback) {
        LogHelper.i(TAG, "auth type = " + authType + " config = "+ (config == null ? "null" : config.toString()));
        if (null != naverApi) {
            if (!initialized) {
                // A lazy init with no listener, because the outcome of the login itself is what
                // gets reported.
                initWithConfig(context.getApplicationContext(), config, null);
            }

            // Any authType other than 0 or 1 does nothing, and the callback is never called.
            switch (authType) {
                case 0:
                    loginWithCallback(context, extra, callback);
                    break;
                case 1:
                    logoutAndSucceed(context, callback);
                    break;
            }
        }
    }

    private void loginWithCallback(Activity context, Bundle extra, final AuthListener<Bundle> callback) {
        // With a null callback the login flow is not started at all.
        if (null != callback) {
            // Maps NaverLoginCallback onto AuthListener one to one; onFailed passes its code (0)
            // and message on to onFailure.
            naverApi.login(context, new NaverSdkApi.NaverLoginCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    callback.onFailure(errorCode, msg);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        }
    }

    private void logoutAndSucceed(Activity context, AuthListener<Bundle> callback) {
        // Success with an empty Bundle is reported even when logout did nothing because OAuth was
        // never initialized.
        naverApi.logout(context);
        if (null != callback) {
            callback.onSuccess(new Bundle());
        }
    }

    @Override
    public void handleActivityResult(Activity context, int requestCode, int resultCode, Intent data) { }

    @Override
    public void stop(Context context) { }

}
