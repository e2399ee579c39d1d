/*
 * Holds the shared state of one River SDK session and wraps its init, login and lifecycle calls
 * for both the user plugin and the payment plugin. getInstance returns one lazily created object
 * whose flags, user id fields and riverSDKApi handle are read by the other plugin classes. initSDK
 * must come first: it stores the context and plugin names, logs first-run analytics events,
 * registers activity forwarding and starts SDK init on the main thread. userLogin then runs the
 * SDK auto login and exchanges its result with the game server through getAccessToken; only that
 * server reply sets isLogined and the user id.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltetra.Util.SdkHttpListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class Sq37gamesWrapper {
    private static Sq37gamesWrapper mInstance = null;
    private static final String LOG_TAG = "Sq37gamesWrapper";
    /**
     * Assigned only inside the init runnable in initSDK. Login and lifecycle forwarding
     * dereference it, so they depend on that runnable having run.
     */
    public RiverSDKApi riverSDKApi;
    private final String SDK_VERSION = "1.0";
    private final String PLUGIN_VERSION = "1.0" + "_" + "1.0";
    private boolean mDebug = false;
    private Context mContext = null;
    private boolean isLogined = false;
    /**
     * Set to true before SDK init completes so that a second initSDK call returns early. The init
     * callback resets it to false on failure.
     */
    private boolean isInited = false;
    /**
     * The server-side user id from getAccessToken. It stays empty until login completes, and the
     * payment plugin reads it when building order requests.
     */
    private String sUid = "";
    private String userIDPrefix = "";
    private String userType = "";

    private InterfaceUser mUserAdapter = null;
    private InterfaceIAP mIAPAdapter = null;

    //api接口用参数
    private String r_sdkserver_name = "";
    /**
     * r_token, r_refresh_token, r_nickname, r_userType, r_customData, r_platform_sdk_data and
     * r_ext1 to r_ext3 are private and never reassigned in this class, so getAccessToken always
     * sends their initial values.
     */
    private String r_token = "";
    private String r_refresh_token = "";
    private String r_pid = "";
    private String r_nickname = "";
    private String r_userType = "1";
    private String r_customData = "";
    private String r_login_time = "";
    private String r_sign = "";
    private String r_platform_sdk_data = "";
    private String r_ext1 = "";
    private String r_ext2 = "";
    private String r_ext3 = "";

    /**
     * Creates the shared object on the first call and returns that same object afterwards.
     */
    public static Sq37gamesWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new Sq37gamesWrapper();
        }
        return mInstance;
    }

    public Sq37gamesWrapper() {

    }

    /**
     * The adapter is recorded on every call, before the isInited check. This lets both the user
     * plugin and the payment plugin register here even though only the first caller actually
     * starts init. On a repeat call the method returns true at once and never calls the listener.
     */
    public boolean initSDK(Context context, String classname, Hashtable<String, String> info, Object adapter, final ILoginCallback listener) {
        //获取adapter，可能是user也可能是IAP，都初始化
        if (adapter instanceof InterfaceUser) {
            mUserAdapter = (InterfaceUser) adapter;
        } else if (adapter instanceof InterfaceIAP) {
            mIAPAdapter = (InterfaceIAP) adapter;
        }
        if (isInited) {
            return isInited;
        }
        // Because the flag is set before the asynchronous init, the method returns true unless the
        // init callback has already run and failed. In every other case, success and failure
        // arrive only through the listener.
        isInited = true;

        // mContext must be assigned before isFirstTime, which reads preferences through it.
        this.mContext = context;

        //AF & FB Custom Analysis
        LogD("firstLogin before ===>launchgame_new_firsttime");
        // The event fires only once while the app's stored preferences persist, because
        // isFirstTime clears the flag as it reads it.
        if (isFirstTime("firstLogin")) {
            // AppsFlyer receives the event name custom_loss with launchgame_new_firsttime as a
            // value key, while Firebase logs launchgame_new_firsttime itself as the event name.
            String eventName = "custom_loss";
            String eventKey = "launchgame_new_firsttime";
            String eventValue = "1";
            Map<String, Object> appsFlyerEventValue = new HashMap<String, Object>();
            appsFlyerEventValue.put(eventKey, eventValue);
            AppsFlyerLib.getInstance().trackEvent(context, eventName, appsFlyerEventValue);
            LogD("AppsFlyer firstLogin Success ===>launchgame_new_firsttime");

            Bundle fireBaseEventValue = new Bundle();
            fireBaseEventValue.putString(eventKey, eventValue);
            FirebaseAnalytics.getInstance(context).logEvent(eventKey, fireBaseEventValue);
            LogD("FireBase firstLogin Success ===>launchgame_new_firsttime");
        }

        // Registers lifecycle forwarding to riverSDKApi. Each forwarded call needs the init
        // runnable below to have assigned that field.
        setActivityCallback();

        mClassName = classname;
        mPluginId = PluginWrapper.getSuportPluginId(mClassName);
        mPluginName = PluginWrapper.getSuportPluginname(mClassName);
        // The plugin name also serves as the SDK server name in the access-token request.
        r_sdkserver_name = mPluginName;

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                //初始化sdk
                riverSDKApi = RiverSDKApi.getInstance("global");

                // The context must be an Activity for this cast and for every riverSDKApi call below.
                riverSDKApi.sqSDKInit((Activity) context, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> resultMap) {
                        // Status 1 means success. Any other status calls onFailed and clears
                        // isInited, so a later initSDK call passes the early-return check and
                        // starts init again.
                        if (statusCode == 1) {
                            String packageName = resultMap.get("packageName");
                            String gid = resultMap.get("gid");
                            String pid = resultMap.get("pid");
                            String ptCode = resultMap.get("ptCode");
                            String deviceId = resultMap.get("device");
                            LogD("----------sqSDKInit-------------" + packageName + "  :" + gid + "  :" + pid + " :" + ptCode + " :" + deviceId);

                            listener.onSuccessed(0, "init success");

                            isInited = true;
                            //AF & FB Custom Analysis
                            LogD("firstInit before ===>launchgame_new_firsttime");
                            // Uses its own preference key, so this event is tracked separately
                            // from the firstLogin event and only after a successful init.
                            if (isFirstTime("firstInit")) {
                                String eventName = "custom_loss";
                                String eventKey = "loading_schedule";
                                String eventValue = "1";
                                Map<String, Object> appsFlyerEventValue = new HashMap<String, Object>();
                                appsFlyerEventValue.put(eventKey, eventValue);
                                AppsFlyerLib.getInstance().trackEvent(context, eventName, appsFlyerEventValue);
                                LogD("AppsFlyer firstInit Success ===>loading_schedule");
                                Bundle fireBaseEventValue = new Bundle();
                                fireBaseEventValue.putString(eventKey, eventValue);
                                FirebaseAnalytics.getInstance(context).logEvent(eventKey, fireBaseEventValue);
                                LogD("FireBase firstInit Success ===>loading_schedule");
                            }

                            //设置账号切换的回调
                            riverSDKApi.sqSDKSetSwitchAccountCallback(new SDKCallback() {
                                @Override
                                public void onResult(int statusCode, Map<String, String> resultMap) {
                                    if (1 == statusCode) {
                                        UserWrapper.onActionResult(mUserAdapter, 15, "account switch success");
                                    } else {
                                        // 切换账号失败，回传失败信息
                                        String msg = resultMap.get("msg");
                                        LogD("account switch failed, msg:---->" + msg);
                                        UserWrapper.onActionResult(mUserAdapter, 16, "account switch fail");
                                    }
                                }
                            });
                            // The onCreate forwarding in setActivityCallback is empty, so the
                            // SDK's onCreate is called here, once init has succeeded.
                            riverSDKApi.onCreate((Activity) context);

                            //custom event
                            FirebaseAnalytics.getInstance(context).logEvent("custom_app_start", new Bundle());

                        } else {
                            LogD("init failed");
                            listener.onFailed(1, "init failed");
                            isInited = false;
                        }
                    }
                });
            }
        });

        return isInited;
    }

    /**
     * Runs the SDK auto login on the main thread. Status 1 leads to getAccessToken, which alone
     * reports success; any other status reports code 5 with the SDK message. Requires initSDK to
     * have set mContext to an Activity and riverSDKApi to have been assigned.
     */
    public void userLogin(final ILoginCallback listener) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                riverSDKApi.sqSDKAutoLogin((Activity) mContext, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> resultMap) {
                        if (1 == statusCode) {
                            // only the keys are logged, the values carry the login signature
                            Log.d("debug_tag", "params: " + resultMap.keySet().toString());
                            String userTypeStr = resultMap.get("userType");
                            UserType.toUserType(userTypeStr);
                            String userId = resultMap.get("userId");
                            String sign = resultMap.get("sign");
                            String timeStamp = resultMap.get("timeStamp");
                            String dev = resultMap.get("device");
                            String gameCode = resultMap.get("gameCode");
                            String channelId = resultMap.get("channelId");
                            String info = "userType:    \n" +
                                    "userId:" + userId + "    \n" +
                                    "sign:***    \n" +
                                    "timeStamp:" + timeStamp + "    \n" +
                                    "dev:" + dev + "    \n" +
                                    "gameCode:" + gameCode + "    \n" +
                                    "channelId:" + channelId;
                            Log.e(LOG_TAG, info);

                            // Only the user id, timestamp and sign are kept for the server
                            // request; the other result values are only logged.
                            r_pid = userId;
                            r_login_time = timeStamp;
                            try {
                                // The catch cannot trigger here, because every Java platform
                                // supports utf-8.
                                r_sign = URLEncoder.encode(sign, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            getAccessToken(listener);
                        } else {
                            // 登录失败，回传失败信息
                            String msg = resultMap.get("msg");
                            listener.onFailed(5, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Packs the r_ fields into the request built by UserWrapper.getAccessTokenInfo and posts it.
     * If handlerLoginDataFromServer accepts the reply, this sets isLogined, the prefix, user type
     * and user id, and reports code 2. A rejected reply or a network error clears isLogined and
     * reports code 5.
     */
    public void getAccessToken(final ILoginCallback listener) {


        Hashtable<String, String> record = UserWrapper.getAccessTokenInfo(
                r_sdkserver_name,
                r_token,
                r_refresh_token,
                r_pid,
                r_nickname,
                r_userType,
                r_customData,
                r_login_time,
                r_sign,
                r_platform_sdk_data,
                r_ext1,
                r_ext2,
                r_ext3
        );

        LogD("getAccessTokenParams:" + record.toString());

        UserWrapper.getAccessToken(mContext, record, new SdkHttpListener() {

            @Override
            public void onResponse(String response) {
                LogD("getAccessToken response:" + response);
                LoginCallbackDataInfo loginInfo = UserWrapper.handlerLoginDataFromServer(response);
                if (null != loginInfo) {
                    isLogined = true;
                    userIDPrefix = loginInfo.pid_prefix;
                    userType = loginInfo.user_type;
                    sUid = loginInfo.pid;
                    listener.onSuccessed(2, loginInfo.toString());
                } else {

                    isLogined = false;
                    listener.onFailed(5, "getAccessToken error");
                }
            }

            @Override
            public void onError() {
                isLogined = false;
                listener.onFailed(5, "getAccessToken onError");
            }
        });

    }

    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    private String mClassName;
    private String mPluginId;

    public String getPluginId() {
        return mPluginId;
    }

    public String getUserID() {
        return sUid;
    }

    private String mPluginName;

    public String getPluginName() {
        return mPluginName;
    }

    public boolean isLogined() {
        return isLogined;
    }

    public boolean isInited() {
        return isInited;
    }

    /**
     * Concatenates the prefix and the id; for example, prefix "p" with id "1001" gives "p1001".
     * Both values come from the last successful getAccessToken.
     */
    public String getUserIDWithPrefix() {
        LogD("getUserIDWithPrefix() invoked! return: " + getUserIDPrefix() + getUserID());
        return getUserIDPrefix() + getUserID();
    }

    public String getUserIDPrefix() {

        LogD("getUserIDPrefix() invoked! return: " + userIDPrefix);
        return userIDPrefix;
    }

    public String getLoginUserType() {
        LogD("getLoginUserType() invoked! return: " + userType);
        return userType;
    }


    /**
     * Forwards start, stop, pause, resume, restart, new intent, activity result and destroy to
     * riverSDKApi, with mContext cast to Activity. The remaining callbacks are left empty.
     */
    protected void setActivityCallback() {

        PluginWrapper.setActivityCallback(new IActivityCallback() {

            @Override
            public void onCreate(Bundle savedInstanceState) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                riverSDKApi.onActivityResult((Activity) mContext, requestCode, resultCode, data);

            }

            @Override
            public void onDestroy() {
                riverSDKApi.onDestroy((Activity) mContext);
            }

            @Override
            public void onNewIntent(Intent intent) {
                riverSDKApi.onNewIntent((Activity) mContext, intent);

            }

            @Override
            public void onPause() {
                riverSDKApi.onPause((Activity) mContext);

            }

            @Override
            public void onRestart() {
                riverSDKApi.onRestart((Activity) mContext);

            }

            @Override
            public void onResume() {
                riverSDKApi.onResume((Activity) mContext);

            }

            @Override
            public void onStop() {
                riverSDKApi.onStop((Activity) mContext);

            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onStart() {
                riverSDKApi.onStart((Activity) mContext);
            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }
        });
    }

    /**
     * Returns true only when an active network exists and reports itself available. No active
     * network, or any exception such as a SecurityException when the network-state permission is
     * absent, yields false.
     */
    public boolean networkReachable(Context context) {

        boolean reachable = false;
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (networkInfo != null) {
                reachable = networkInfo.isAvailable();
            }
        } catch (Exception e) {
            Log.e("getActiveNetworkInfo", e.getMessage());
            e.printStackTrace();
        }

        return reachable;
    }


    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    /**
     * If Log.d throws, the same message is logged through LogE together with the exception.
     */
    protected void LogD(String msg) {
        try {
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE(msg, e);
        }
    }

    //AF
    private SharedPreferences mCustomAnalysis;
    /**
     * Holds the flag read by the most recent isFirstTime call and is overwritten on every call.
     */
    private boolean mFirstTime;

    /**
     * Reads the named flag from the customAnalysis preferences, defaulting to true, and writes
     * false back. It therefore returns true once per name: the first call for firstLogin gives
     * true and every later call gives false. apply updates the in-memory preferences at once and
     * writes to disk in the background. Requires mContext, which initSDK sets before its first
     * call.
     */
    private boolean isFirstTime(String name) {
        boolean result = false;
        mCustomAnalysis = mContext.getSharedPreferences("customAnalysis", Context.MODE_PRIVATE);
        mFirstTime = mCustomAnalysis.getBoolean(name, true);
        if (mFirstTime) {
            SharedPreferences.Editor editor = mCustomAnalysis.edit();
            editor.putBoolean(name, false);
            editor.apply();
            result = mFirstTime;
        }
        return result;
    }

}
