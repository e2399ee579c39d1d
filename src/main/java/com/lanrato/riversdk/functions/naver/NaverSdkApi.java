/*
 * Wraps two SDKs behind one instance API: Glink through initGlink, openHome and stop, and
 * OAuthLogin through initOAuth, login and logout. The OAuthLogin client lives in a static field,
 * so initOAuth on any NaverSdkApi instance lets login work on every other instance, and login
 * before that reports a failure at once. A successful login becomes a Bundle of four token strings
 * under the public key constants. A failed login is sorted into cancel or failure by the SDK's
 * last error code.
 */
package com.lanrato.riversdk.functions.naver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TextUtil;
import com.naver.glink.android.sdk.Glink;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

public class NaverSdkApi {
    private static final String TAG = "NaverSDKApi";
    /**
     * Keys of the Bundle handed to onSuccess; every value stored under them is a String.
     */
    public static final String ACCESS_TOKEN_KEY = "accessToken";
    public static final String REFRESH_TOKEN_KEY = "refreshToken";
    public static final String EXPIRES_AT_KEY = "expiresAt";
    public static final String TOKEN_TYPE_KEY = "tokenType";
    /**
     * The OAuthLogin error code string that login maps to onCancel instead of onFailed.
     */
    public static final String USER_CANCEL_CODE = "user_cancel";

    /**
     * Static, so it is shared by all instances; it stays null until initOAuth gets three non-empty
     * params.
     */
    private static OAuthLogin oauthLogin;

    /**
     * Login reports its outcome through one of these three methods, either directly when OAuth is
     * not initialized or later from NaverLoginHandler.run.
     */
    public interface NaverLoginCallback<T> {
        void onSuccess(T result);

        void onFailed(int errorCode, String msg);

        void onCancel();
    }

    public NaverSdkApi(){
    }

    public void initGlink(Activity context, String cafeCode, String clientId, String clientSecret){
        LogHelper.i(TAG, "init cafeId=" + cafeCode);
        LogHelper.i(TAG, "init clientId=" + clientId);
        // A non-empty secret is printed as ***; an empty or null one is printed as it is.
        LogHelper.i(TAG, "init clientSecret=" + (TextUtil.isNotEmpty(clientSecret) ? "***" : clientSecret));

        // If any of the three params is empty, Glink.init is skipped and only an error is logged.
        if (TextUtil.isNotEmpty(clientId) &&
                TextUtil.isNotEmpty(cafeCode) &&
                TextUtil.isNotEmpty(clientSecret)) {
            try {
                // cafeCode is parsed with Integer.valueOf, so a non-numeric code such as "abc"
                // throws NumberFormatException; it is caught below, Glink.init does not run, and
                // only a stack trace is printed.
                Glink.init(context, clientId, clientSecret, Integer.valueOf(cafeCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogHelper.e(TAG, "init faile! the params is empty!");
        }
    }

    /**
     * 初始化OAuth
     *
     * @param context
     * @param oauthClientId
     * @param oauthClientSecret
     * @param oauthClientName
     */
    public void initOAuth(Context context, String oauthClientId, String oauthClientSecret, String oauthClientName) {
        LogHelper.i(TAG, "initOAuth clientId=" + oauthClientId);
        LogHelper.i(TAG, "initOAuth clientSecret=" + (TextUtil.isNotEmpty(oauthClientSecret) ? "***" : oauthClientSecret));
        LogHelper.i(TAG, "initOAuth clientName=" + oauthClientName);

        // If any param is empty, oauthLogin keeps its earlier value, which is null on a first
        // call, so later logins report "did not init".
        if (TextUtil.isNotEmpty(oauthClientId) &&
                TextUtil.isNotEmpty(oauthClientSecret) &&
                TextUtil.isNotEmpty(oauthClientName)) {
            oauthLogin = OAuthLogin.getInstance();
            oauthLogin.init(context, oauthClientId, oauthClientSecret, oauthClientName);
        } else {
            LogHelper.e(TAG, "init faile! the params is empty!");
        }
    }

    public void openHome(Activity activity){
        LogHelper.i(TAG, "showNaverHome");
        Glink.startHome(activity);
    }

    public void login(Activity activity, final NaverLoginCallback<Bundle> callback) {
        // Not initialized: fails synchronously with code 0 and starts no activity.
        if (oauthLogin == null) {
            callback.onFailed(0, "naver login sdk did not init");
        } else {
            // The handler reads the tokens with the application context instead of the activity.
            oauthLogin.startOauthLoginActivity(activity, new NaverLoginHandler(activity.getApplicationContext(), callback));
        }
    }

    public void logout(Activity activity) {
        // Does nothing when OAuth was never initialized.
        if (oauthLogin != null) {
            LogHelper.d(TAG, "naver api logout");
            oauthLogin.logout(activity);
        }
    }

    /**
     * Calls Glink.stop whether or not initGlink reached Glink.init.
     */
    public void stop(Context context) {
        Glink.stop(context);
    }

    /**
     * Inner class that reads the outer static oauthLogin and forwards the login outcome to the
     * caller's callback.
     */
    private class NaverLoginHandler extends OAuthLoginHandler {
        private Context context;
        private NaverLoginCallback<Bundle> callback;

        public NaverLoginHandler(Context context, NaverLoginCallback<Bundle> callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run(boolean success) {
            if (success) {
                String accessToken = oauthLogin.getAccessToken(context);
                String refreshToken = oauthLogin.getRefreshToken(context);
                // getExpiresAt is turned into a String so that all four Bundle values are strings;
                // for example 3600 becomes "3600".
                String expiresAt = String.valueOf(oauthLogin.getExpiresAt(context));
                String tokenType = oauthLogin.getTokenType(context);

                Bundle extra = new Bundle();
                extra.putString(ACCESS_TOKEN_KEY, accessToken);
                extra.putString(REFRESH_TOKEN_KEY, refreshToken);
                extra.putString(EXPIRES_AT_KEY, expiresAt);
                extra.putString(TOKEN_TYPE_KEY, tokenType);
                LogHelper.d(TAG, "naverLogin success.");
                this.callback.onSuccess(extra);
            } else {
                // The SDK's error code string, compared with USER_CANCEL_CODE below.
                String errorCode = oauthLogin.getLastErrorCode(context).getCode();
                String errorDesc = oauthLogin.getLastErrorDesc(context);
                LogHelper.d(TAG, "naverLogin failed. error code:" + errorCode + ", errorMsg:" + errorDesc);
                if (USER_CANCEL_CODE.equals(errorCode)) {
                    callback.onCancel();
                } else {
                    // The numeric code passed on is always 0; the SDK's own code appears only in
                    // the log above.
                    callback.onFailed(0, errorDesc);
                }
            }
        }
    }
}
