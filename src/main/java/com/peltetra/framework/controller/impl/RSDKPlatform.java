/*
 * Implements the platform facade a game calls for init, login, payment, sharing, social, push,
 * analytics and the activity lifecycle. It is a lazily created singleton that forwards each
 * request to the plugin facades RSDKUser, RSDKIAP, RSDKShare, RSDKSocial, RSDKPush and
 * RSDKAnalytics. The public init checks the keys, may hand off to a permission check, then
 * installs a LoadPluginCallback and one RSDKListener per facade before it starts the plugin
 * system. Plugin results come back as integer codes, and each is mapped onto the listener that the
 * game passed to its latest matching call. Many calls first ask initNotCalled(), which stays true
 * until a plugin reports init success through setInitSuccess. The plugin ids recorded during
 * login, pay and share are reused by the generic callFunction and callStringFunction routers.
 */
package com.peltetra.framework.controller.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.peltetra.Util.DebugLog;
import com.peltetra.Util.DebugLogUtil;
import com.peltetra.Util.JsonUtil;
import com.peltetra.Util.MD5Util;
import com.peltetra.Util.PTLog;
import com.peltetra.Util.PTNetworkUtil;
import com.peltetra.Util.PermissionsChecker;
import com.peltetra.Util.RSDKChecker;
import com.peltetra.Util.ResourcesUtil;
import com.peltetra.Util.dotanalytics.DotAnalyticsUtil;
import com.peltetra.framework.LoadPluginCallback;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ControlTime;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.RSDKPlatformInterface;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.ThinkingDataInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKCustomFunctionListener;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKListener;
import com.peltetra.framework.java.RSDKParam;
import com.peltetra.framework.java.RSDKPush;
import com.peltetra.framework.java.RSDKShare;
import com.peltetra.framework.java.RSDKSocial;
import com.peltetra.framework.java.RSDKUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于管理游戏生命周期，初始化、登陆登出、支付以及分享方面的接口实现
 */
public class RSDKPlatform extends RSDKPlatformInterface {

    /**
     * Set when plugin loading ends, and cleared by onDestory, so a later init reports success only
     * after its own loading.
     */
    private boolean mLoadPluginEnd = false;
    /**
     * Set by setInitSuccess on the first plugin init success, and cleared by onDestory and by
     * isNetworkOff. initNotCalled() returns its negation, so every API that checks init is blocked
     * while it is false.
     */
    private boolean mInitSuccessed = false;
    /**
     * Raw platform user id parsed from the login success message. pay puts it into the order map
     * under "Pid", and setGameUserInfo uses it as platformUserID, so both carry an empty string
     * until a login succeeds.
     */
    private String mPid = "";
    /**
     * pid_prefix joined to pid from the login message; for example, prefix "ab" and pid "123" give
     * "ab123". It is sent as platform_user_id in the analytics maps and passed as the first
     * UserInfo argument.
     */
    private String mPrefixPid = "";
    /**
     * Assigned only through setmPidPre. When it is non-empty, the analytics maps also carry
     * platform_user_id_with_pid_pre, which is this value followed by mPrefixPid.
     */
    private String mPidPre = "";

    /**
     * The public init stores these three keys after initKeyIsEmpty accepts them. The private init
     * reads them for initPluginSystem and DebugLogUtil.init.
     */
    private String mAppKey = "";
    private String mAppSecret = "";
    private String mPrivateKey = "";

    /**
     * The Activity given to init, or any context set through setmContext. It is used for the
     * network check, the manifest meta-data, the dialogs and plugin setup, and showExitView casts
     * it to Activity.
     */
    private Context mContext;

    /**
     * Each listener field keeps the listener from the latest call of its API. The callbacks built
     * in setListener read these fields when a plugin result arrives, so that result goes to
     * whatever listener is stored at that moment.
     */
    private LoginListener mLoginListener;
    private PayListener mPayListener;
    private ShareListener mSharelistener;
    private ShareListener rgSharelistener;
    private BindAccountListener mBindAccountListener;
    private GetMyInfoListener mGetMyInfolistener;
    private GetFriendsInfoListener mGetFriendsInfolistener;
    private InviteListener mInvitelistener;
    private PushListener mPushListener;
    /**
     * Receives the init outcome from loadEnd, setInitSuccess, the plugin init-failure cases, the
     * offline dialog and the permission callback. It stays null until the public init stores it.
     */
    private InitListener mInitlistener = null;
    private ExitListener mExitListener;

    /**
     * Login plugin id chosen by loginToRsdk, multipleLoginToRsdk, getOnlyUserPluginId or
     * setCurrentLoginPluginId. The user and social calls target it, and an empty value makes
     * accountSwitch, exit, bindAccount, antiAddictionQuery and getCurrencyInfo take their early
     * exits.
     */
    private String mCurrentLoginPluginId;
    /**
     * Set in pay only when exactly one IAP plugin exists, or set through setCurrentPayPluginId.
     * Only the iap branches of the routers read it.
     */
    private String mCurrentpayPluginId;
    /**
     * Set by share or rgShare when exactly one share plugin exists. The routers also use it as the
     * plugin id for the analytics category and for the ThinkingData call.
     */
    private String mCurrentSharePluginId;
    /**
     * Set only in multipleLoginToRsdk, to a plugin that supports isCustomerServicePlugin.
     * showCustomerService needs it, so it stays empty after a single-plugin login.
     */
    private String mCurrentCustomerServicePluginId;
    /**
     * Both lists are assigned only by initPluginIdList when plugin loading ends, and they are null
     * before then. The social methods choose their call form from the size of the social list, and
     * every analytics event iterates the analytics list.
     */
    private ArrayList<String> mSocialPluginIdList;
    private ArrayList<String> mAnalyticsPluginIdList;

    /**
     * Shared rate limiter. login and pay refuse with a failure callback while getCurrentState()
     * returns true.
     */
    private ControlTime mControlTime = ControlTime.getInstance();

    /**
     * Read from the PERMISSIONS_CHECKER manifest meta-data in permissionChecker. It is static, so
     * it keeps the value from the last read across calls.
     */
    private static boolean isOpenPermissionChecker;
    /**
     * Handed to PermissionsChecker when the manifest switch is on. Granting runs the private init,
     * unless init already succeeded. Refusing reports init failure to the stored listener.
     */
    private PermissionsChecker.PermissionsCheckerCallback mPermissionsChecker = new PermissionsChecker.PermissionsCheckerCallback() {
        @Override
        public void onSuccessed() {
            // Keeps a repeated grant from restarting the plugin system once a plugin has reported
            // success.
            if (!mInitSuccessed) {
                Log.d("RSDKPlatform", "onSuccessed--");
                init();
            }
        }

        @Override
        public void onFailed() {
            mInitlistener.onInitFail("初始化失败  授权失败");
        }
    };

    /**
     * Private, so the only instance is the one getInstance returns.
     */
    private RSDKPlatform() {
    }

    /**
     * Holder idiom: the class initializer creates INSTANCE once, on the first getInstance call,
     * without explicit locking.
     */
    private static class SingletonHolder {
        private static final RSDKPlatform INSTANCE = new RSDKPlatform();
    }

    public static RSDKPlatform getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取 Sub App ID。
     *
     * @return String - 返回 Sub App ID。
     */
    @Override
    public String getSubAppId() {
        // Reports the call to DotAnalyticsUtil, then returns the static value from RSDK; there is
        // no init check.
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("getSubAppId", "");
        return RSDK.getSubAppId();
    }

    @Override
    public void setDebug(boolean debug) {
        // Forwards the flag straight to the RSDK instance, with no init check and no analytics
        // event.
        RSDK.getInstance().setDebug(debug);
    }

    /**
     * 获取 Channel App ID。
     *
     * @return String - 返回 Channel App ID。
     */
    @Override
    public String getChannelAppId() {
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("getChannelAppId", "");
        return RSDK.getChannelAppId();
    }

    /**
     * 初始化方法，选择调用权限检测方法或内部初始化方法
     *
     * @param context         - 初始化的Activity
     * @param appKey          - 客户端APP KEY
     * @param appSecret       - 客户端APP SECRET
     * @param privateKey      - 加密钥匙
     * @param initListener  - 初始化回调callback
     */
    @Override
    public void init(Context context, String appKey, String appSecret, String privateKey, InitListener initListener) {

        // A repeat init after success answers the previously stored listener at once, not the new
        // one, and returns. If no listener is stored, the call falls through and initializes again
        // with the new arguments.
        if (!initNotCalled()) {
            PTLog.tag("PROCEDURE").d("init success already!");
            if (this.mInitlistener != null) {
                this.mInitlistener.onInitSuccess("init success");
                return;
            }
        }

        // Clears the old trace and starts an INIT trace id, so the log lines of this attempt are
        // grouped.
        PTLog.init("RSDK");
        PTLog.cleanTraceId();
        PTLog.createTraceId("INIT");
        PTLog.tag("PROCEDURE").d("init() invoked");
        // A non-Activity context is rejected with an exception before any field is written, since
        // showExitView later casts mContext to Activity.
        if (!(context instanceof Activity)) {
            throw new RuntimeException("context cannot be cast to Activity");
        }
        // When the key, secret or private key is empty, an error message is shown and the method
        // returns. Nothing is stored and no listener is called.
        if (initKeyIsEmpty(appKey, appSecret, privateKey)) {
            return;
        }

        mAppKey = appKey;
        mAppSecret = appSecret;
        mPrivateKey = privateKey;

        // The listener must be stored before the permission check, because the permission callback
        // and the offline dialog both report to it.
        this.mInitlistener = initListener;

        mContext = context;

        // When the manifest switch is on, mPermissionsChecker is registered and this call ends
        // here. The private init then runs from the callback's success path.
        if (permissionChecker()) {
            return;
        }

        // Sets up PTNetworkUtil with the stored context, then starts the plugins.
        PTNetworkUtil.init(this.mContext);

        init();
    }

    /**
     * Initializes DotAnalyticsUtil with mContext and sends the init event. The private init calls
     * this only after the network check has passed.
     */
    private void initDotAnalytics() {
        DotAnalyticsUtil.getInstance().init(mContext);
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("init", "");
    }

    /**
     * Returns after showing a dialog when no network is connected. Otherwise it installs the load
     * callback and the plugin listeners before initPluginSystem starts the plugins, so their init
     * results find the listeners in place.
     */
    private void init() {

        if (isNetworkOff()) {
            return;
        }

        initDotAnalytics();

        // Static hook on PluginWrapper, replaced by each init. loadEnd marks loading as done,
        // reads the analytics and social plugin lists, sends activated_app, then replays the
        // deferred lifecycle calls on the main thread.
        PluginWrapper.loadPluginCallback = new LoadPluginCallback() {
            @Override
            public void loadEnd() {
                // Set before the main-thread runnable, so any setInitSuccess runnable that runs
                // after this point sees loading as ended and reports success itself.
                mLoadPluginEnd = true;
                // Must run before bootAnalytics, which iterates mAnalyticsPluginIdList.
                initPluginIdList();
                bootAnalytics();

                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Lifecycle events that arrived before init succeeded were only flagged in
                        // RSDKStatus; they are replayed here once loading ends. A deferred onStart
                        // is replayed through onRestart, and each flag is cleared after its
                        // replay. The replayed onResume checks init state again, so if no plugin
                        // has reported success yet, it sets its flag again and setInitSuccess
                        // replays it.
                        if (RSDKStatus.isNeedCallStart) {
                            onRestart();
                            RSDKStatus.isNeedCallStart = false;
                        }

                        if (RSDKStatus.isNeedCallResume) {
                            RSDKStatus.isNeedCallResume = false;
                            onResume();
                        }

                        // Covers a plugin init success that came before loading ended.
                        // setInitSuccess skipped the listener in that case because mLoadPluginEnd
                        // was still false.
                        if (mInitSuccessed) {
                            mInitlistener.onInitSuccess("init success");
                        }
                    }
                });
            }
        };
        // Installs the callbacks that map the result codes of every plugin facade onto this
        // class's listeners and init state.
        setListener();

        // Starts plugin loading. loadEnd and the init-result cases in setListener follow from this
        // call.
        RSDK.getInstance().initPluginSystem(mContext, mAppKey, mAppSecret, mPrivateKey, "");

        /**
         * 初始化日志调试模块
         */
        DebugLogUtil.init(mContext, mAppKey, mAppSecret, mPrivateKey);
        DebugLogUtil.logToServer(new DebugLog("init", "", ""));
    }

    /**
     * Stores customData for UserWrapper, then picks the login route by how many plugins
     * getPluginIdList(0) returns. One plugin is recorded and logged in directly, several go to
     * multipleLoginToRsdk, and none only logs an error, so the login listener gets no callback.
     */
    private void loginToRsdk(String customData) {
        UserWrapper.setCustomData(customData);
        ArrayList<String> loginPluginIdList = PluginWrapper.getPluginIdList(0);
        if (loginPluginIdList.size() == 1) {
            mCurrentLoginPluginId = loginPluginIdList.get(0);
            RSDKUser.getInstance().login(mCurrentLoginPluginId);
        } else if (loginPluginIdList.size() > 1) {
            PTLog.tag("TIPS").e("loginPluginIdList size = " + loginPluginIdList.size());
            for (int i = 0; i < loginPluginIdList.size(); i++) {
                PTLog.tag("TIPS").e("loginPluginIdList " + i + ":" + loginPluginIdList.get(i));
            }
            multipleLoginToRsdk(loginPluginIdList);

        } else {
            PTLog.tag("TIPS").e("No UserPlugin Found");
        }
    }

    /**
     * Example: plugins [A, B], where only A supports isCustomerServicePlugin, leave [B], so B
     * becomes the login plugin and A the customer-service plugin. If two or more remain, or none,
     * login("", "") runs with no plugin id and mCurrentLoginPluginId keeps its old value.
     */
    private void multipleLoginToRsdk(ArrayList<String> loginPluginIdList) {
        // 多渠道登录先去掉客服渠道的登录
        ArrayList<String> userLoginPluginIdList = new ArrayList<String>();
        // When several plugins support isCustomerServicePlugin, the last one in list order is
        // kept.
        for (String pluginId : loginPluginIdList) {
            if (RSDKUser.getInstance().isFunctionSupported(pluginId, "isCustomerServicePlugin")) {
                mCurrentCustomerServicePluginId = pluginId;
            } else {
                userLoginPluginIdList.add(pluginId);
            }
        }

        // 如果经过过滤之后只剩下一个登陆渠道就认为是单点登陆
        if (userLoginPluginIdList.size() == 1) {
            PTLog.tag("TIPS").e("mLoginPluginIdList == 1");
            mCurrentLoginPluginId = userLoginPluginIdList.get(0);
            RSDKUser.getInstance().login(mCurrentLoginPluginId);
            return;
        }

        // 多账号登录
        RSDKUser.getInstance().login("", "");
    }

    /**
     * Same flow as share, with extra argument checks. A null listener shows a message and returns
     * before the init check. A null ShareInfo shows a message and calls onShareFail before any
     * payload is built.
     */
    @Override
    public void rgShare(ShareInfo info, ShareListener rgSharelistener) {
        PTLog.tag("PROCEDURE").d("share() invoked");
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("rgShare", new Gson().toJson(info));
        if (rgSharelistener == null) {
            RSDKChecker.showErrorMessage("分享失败，参数错误：sharelistener不能为null");
            return;
        }
        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            rgSharelistener.onShareFail("please call init first!");
            return;
        }
        this.rgSharelistener = rgSharelistener;
        // The share plugin's results go to mSharelistener: the listener of the latest share call.
        this.mSharelistener = rgSharelistener;
        if (null == info) {
            RSDKChecker.showErrorMessage("分享失败，参数错误：ShareInfo不能为null");
            rgSharelistener.onShareFail("info cannot be null");
            return;
        }
        PTLog.tag("PARAM-SHARE").json(new Gson().toJson(info));
        DebugLogUtil.logToServer(new DebugLog("rgShare", "", new Gson().toJson(info)));
        Map<String, String> shareInfo = new HashMap<>();

        // The ShareInfo fields become one JSON string under the key data. The caption fills both
        // caption and name.
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("callbackHandler", info.getCallback());
            parameter.put("caption", info.getCaption());
            parameter.put("description", info.getDescription());
            parameter.put("link", info.getLink());
            parameter.put("name", info.getCaption());
            parameter.put("picture", info.getPictureUrl());
            shareInfo.put("data", parameter.toString());
        } catch (Exception e) {
            rgSharelistener.onShareFail("share fail");
            e.printStackTrace();
        }

        // With exactly one share plugin, its id is recorded and targeted. Otherwise, zero plugins
        // included, the overload without a plugin id is used and mCurrentSharePluginId keeps its
        // old value.
        ArrayList<String> shareSwitchPluginIdList = RSDKShare.getInstance().getPluginId();

        if (shareSwitchPluginIdList.size() == 1) {
            mCurrentSharePluginId = shareSwitchPluginIdList.get(0);
            RSDKShare.getInstance().share(mCurrentSharePluginId, shareInfo);
        } else {
            RSDKShare.getInstance().share(shareInfo);
        }
    }

    @Override
    public void share(ShareInfo info, ShareListener sharelistener) {
        PTLog.tag("PROCEDURE").d("share() invoked");
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("share", new Gson().toJson(info));

        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            sharelistener.onShareFail("please call init first!");
            return;
        }
        this.mSharelistener = sharelistener;
        PTLog.tag("PARAM-SHARE").json(new Gson().toJson(info));
        DebugLogUtil.logToServer(new DebugLog("share", "", new Gson().toJson(info)));
        Map<String, String> shareInfo = new HashMap<>();

        JSONObject parameter = new JSONObject();
        try {
            parameter.put("callbackHandler", info.getCallback());
            parameter.put("caption", info.getCaption());
            parameter.put("description", info.getDescription());
            parameter.put("link", info.getLink());
            parameter.put("name", info.getCaption());
            parameter.put("picture", info.getPictureUrl());
            shareInfo.put("data", parameter.toString());
        } catch (Exception e) {
            sharelistener.onShareFail("share fail");
            e.printStackTrace();
        }

        ArrayList<String> shareSwitchPluginIdList = RSDKShare.getInstance().getPluginId();

        if (shareSwitchPluginIdList.size() == 1) {
            mCurrentSharePluginId = shareSwitchPluginIdList.get(0);
            RSDKShare.getInstance().share(mCurrentSharePluginId, shareInfo);
        } else {
            RSDKShare.getInstance().share(shareInfo);
        }
    }

    @Override
    public void accountSwitch() {
        String functionName = "accountSwitch";
        DebugLogUtil.logToServer(new DebugLog("accountSwitch", "", ""));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("accountSwitch", "");
        PTLog.tag("PROCEDURE").d("accountSwitch() invoked");
        if (mLoginListener == null) {
            PTLog.tag("TIPS").e("you have not call login yet");
            return;
        }

        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            mLoginListener.onAccountSwitchFail("please call init first!");
            return;
        }

        // Example: no recorded id and one user plugin that is not a customer-service plugin gives
        // that plugin's id. Two user plugins give null, so onAccountSwitchFail is called.
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            String onlyUserPluginId = getOnlyUserPluginId();
            if (null != onlyUserPluginId) {
                mCurrentLoginPluginId = onlyUserPluginId;
            } else {
                mLoginListener.onAccountSwitchFail("you have not login yet!");
                PTLog.tag("TIPS").e("plugin unsupport");
                return;
            }
        }

        // A plugin that supports only logout gets functionName "logout". The user callback's
        // logout cases also report through onAccountSwitchSuccess or onAccountSwitchFail. A plugin
        // that supports neither is reported as switched at once.
        if (!RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "accountSwitch")) {
            if (!RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "logout")) {
                mLoginListener.onAccountSwitchSuccess("Account Switch Success");
                return;
            }
            functionName = "logout";
        }
        RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, functionName);
    }

    @Override
    public void antiAddictionQuery() {
        PTLog.tag("PROCEDURE").d("antiAddictionQuery() invoked");
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("antiAddictionQuery", "");
        if (mLoginListener == null) {
            PTLog.tag("TIPS").e("you have not login yet");
            return;
        }

        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }

        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            return;
        }

        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "antiAddictionQuery")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "antiAddictionQuery");
        }
    }

    @Override
    public void login(String customData, LoginListener loginListener) {
        DebugLogUtil.logToServer(new DebugLog("login", "", customData));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("login", customData);
        PTLog.cleanTraceId();
        PTLog.createTraceId("USER");

        PTLog.tag("PROCEDURE").d("login() invoked");

        if (null == mContext) {
            RSDKChecker.showErrorMessage("登录失败，参数错误：activity 不能为 null");
            return;
        }

        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            loginListener.onLoginFail("please call init first!");
            return;
        }

        // 控制登陆频率
        if (mControlTime.getCurrentState()) {
            loginListener.onLoginFail("操作太频繁,稍后再试");
            PTLog.tag("TIPS").e("操作太频繁,稍后再试");
            return;
        }

        customData = (null == customData) ? "" : customData;
        this.mLoginListener = loginListener;
        loginToRsdk(customData);
    }

    @Override
    public void exit(ExitListener exitListener) {
        DebugLogUtil.logToServer(new DebugLog("exit", "", ""));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("exit", "");

        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        mExitListener = exitListener;
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            String onlyUserPluginId = getOnlyUserPluginId();
            if (null != onlyUserPluginId) {
                mCurrentLoginPluginId = onlyUserPluginId;
            } else {
                exitListener.onGameExit();
                return;
            }
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "exit")) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "exit");
                }
            });

        } else {
            exitListener.onGameExit();
        }
    }

    @Override
    public void pay(ProductInfo productInfo, PayListener paylistener) {
        PTLog.cleanTraceId();
        PTLog.createTraceId("PAY");

        PTLog.tag("PROCEDURE").d("pay() invoked");

        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("pay", new Gson().toJson(productInfo));
        if (mControlTime.getCurrentState()) {
            paylistener.onPayFail("操作太频繁，请稍后再试");
            return;
        }

        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            paylistener.onPayFail("please call init first!");
            return;
        }
        this.mPayListener = paylistener;
        PTLog.tag("PARAM-PAY").json(new Gson().toJson(productInfo));
        if (!RSDKChecker.checkProductInfo(productInfo)) {
            return;
        }
        // The order map from ProductInfo gets the logged-in mPid under "Pid", an empty string
        // before any login succeeds.
        Map<String, String> payInfo = productInfo.toMap();
        payInfo.put("Pid", mPid);
        ArrayList<String> payPluginIdList = RSDKIAP.getInstance().getPluginId();

        // With exactly one IAP plugin, its id is recorded for the iap router branch. Otherwise
        // payForProduct runs without an id, and the previous mCurrentpayPluginId stays.
        if (payPluginIdList.size() == 1) {
            mCurrentpayPluginId = payPluginIdList.get(0);
            RSDKIAP.getInstance().payForProduct(mCurrentpayPluginId, payInfo);
        } else {
            PTLog.tag("PROCEDURE").d("multi pay function :" + payPluginIdList.size());
            for (int i = 0; i < payPluginIdList.size(); i++) {
                PTLog.tag("TIPS").e("iapPluginIdList " + i + ":" + payPluginIdList.get(i));
            }
            RSDKIAP.getInstance().payForProduct(payInfo);
        }
    }

    @Override
    public void getFriendsInfo(GetFriendsInfoListener getFriendsInfoListener) {
        DebugLogUtil.logToServer(new DebugLog("getFriendsInfo", "", ""));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("getFriendsInfo", "");
        PTLog.tag("PROCEDURE").d("getFriendsInfo invoked");

        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            getFriendsInfoListener.onGetFriendsInfoFail("please call init first!");
            return;
        }

        this.mGetFriendsInfolistener = getFriendsInfoListener;

        JSONObject parameter = new JSONObject();
        try {
            parameter.put("fields", "picture,name,installed");
            parameter.put("defaultIcon", "icon");
            RSDKParam param = new RSDKParam(parameter.toString());
            if (mSocialPluginIdList.size() == 1) {
                RSDKSocial.getInstance().callFunction("getFriendsInfo", param);
            } else {
                RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, "getFriendsInfo", param);
            }
        } catch (Exception e) {
            getFriendsInfoListener.onGetFriendsInfoFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void getMyInfo(GetMyInfoListener getMyInfolistener) {
        DebugLogUtil.logToServer(new DebugLog("getMyInfo", "", ""));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("getMyInfo", "");
        PTLog.tag("PROCEDURE").d("getMyInfo invoked");
        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            getMyInfolistener.onGetMyInfoFail("please call init first!");
            return;
        }
        this.mGetMyInfolistener = getMyInfolistener;

        JSONObject parameter = new JSONObject();
        try {
            parameter.put("fields", "id,picture,name");
            parameter.put("defaultIcon", "icon");
            RSDKParam param = new RSDKParam(parameter.toString());
            if (mSocialPluginIdList.size() == 1) {
                RSDKSocial.getInstance().callFunction("getMyInfo", param);
            } else {
                RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, "getMyInfo", param);
            }
        } catch (Exception e) {
            getMyInfolistener.onGetMyInfoFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void invite(String message, InviteListener inviteListener) {
        DebugLogUtil.logToServer(new DebugLog("invite", "", message));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("invite", message);
        PTLog.tag("PROCEDURE").d("invite() invoked");
        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            inviteListener.onInviteFail("please call init first!");
            return;
        }
        this.mInvitelistener = inviteListener;
        JSONObject parameter = new JSONObject();
        message = (null == message) ? "" : message;
        try {
            parameter.put("message", message);

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("data", parameter.toString());
            if (mSocialPluginIdList.size() == 1) {
                RSDKSocial.getInstance().inviteFriend(paramsMap);
            } else {
                RSDKSocial.getInstance().inviteFriend(mCurrentLoginPluginId, paramsMap);
            }
        } catch (Exception e) {
            inviteListener.onInviteFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void bindAccount(final BindAccountListener bindAccountListener) {
        PTLog.tag("PROCEDURE").d("bindAccount() invoked");
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("bindAccount", "");
        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            bindAccountListener.onBindFail("please call init first!");
            return;
        }
        this.mBindAccountListener = bindAccountListener;

        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            bindAccountListener.onBindFail("you have not login yet");
            return;
        }

        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "bindAccount")) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    RSDKParam param = new RSDKParam(new JSONObject().toString());
                    RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "bindAccount", param);
                }
            });

        } else {
            bindAccountListener.onBindFail("plugin unsupport bindaccount");
        }
    }

    @Override
    public void startPush(final PushListener pushListener) {
        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            pushListener.onPushInitFail("please call init first!");
            return;
        }
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("startPush", "");
        this.mPushListener = pushListener;
        RSDKPush.getInstance().startPush();
    }

    @Override
    public void closePush() {
        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("closePush", "");
        RSDKPush.getInstance().closePush();
    }

    @Override
    public void setAlias(String alias) {
        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("setAlias", "");
        RSDKPush.getInstance().setAlias(alias);
    }

    @Override
    public void delAlias(String alias) {
        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("delAlias", "");
        RSDKPush.getInstance().delAlias(alias);
    }

    @Override
    public void setTags(ArrayList<String> tags) {
        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("setTags", "");
        RSDKPush.getInstance().setTags(tags);
    }

    @Override
    public void delTags(ArrayList<String> tags) {
        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("delTags", "");
        RSDKPush.getInstance().delTags(tags);
    }

    /**
     * 显示工具栏，state 原样传给用户插件
     */
    @Override
    public void showToolBar(int state) {
        // Runs without an init check, against whatever mCurrentLoginPluginId holds at the time.
        // The state value is wrapped in RSDKParam for the plugin.
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("showToolBar", state + "");
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "showToolBar")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "showToolBar", new RSDKParam(state));
        }
    }

    /**
     * 隐藏工具栏
     */
    @Override
    public void hideToolBar() {
        // Like showToolBar: no init check, and the call is made only if the recorded plugin
        // supports hideToolBar.
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("hideToolBar", "");
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "hideToolBar")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "hideToolBar");
        }
    }

    /****************************************************
     以下是发送统计事件的接口
     *****************************************************/
    /**
     * 用户登录事件,登录之后调用
     */
    @Override
    public void loginAnalytics(AnalyticsInfo info) {
        // RSDKChecker validates the data using the event label. Valid data is formatted by
        // formatUserAnalyticsDataToMap and sent as completed_login to each analytics plugin that
        // initPluginIdList found.
        PTLog.tag("PROCEDURE").d("loginAnalytics() invoked");
        PTLog.tag("PARAM-LOGINANALYTICS").json(new Gson().toJson(info));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("loginAnalytics", new Gson().toJson(info));
        if (!RSDKChecker.checkUserAnalyticsData(info, "登录")) {
            return;
        }
        HashMap<String, String> paramsMap = formatUserAnalyticsDataToMap(info);
        for (String pluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(pluginId, "completed_login", paramsMap);
        }
    }

    /**
     * 在线时长定时发送
     */
    @Override
    public void onlineAnalytics(AnalyticsInfo info) {
        // The checks run in order: gameUserID non-empty, zoneID non-empty, zoneID all digits. The
        // first failure picks the message shown. Example: zoneID "12a" fails the ^[0-9]*$ match
        // and shows the format error, while "12" passes and heartbeat is sent.
        PTLog.tag("PROCEDURE").d("onlineAnalytics() invoked");
        PTLog.tag("PARAM-ONLINEANALYTICS").json(new Gson().toJson(info));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onlineAnalytics", new Gson().toJson(info));
        String errorMessage;
        if (TextUtils.isEmpty(info.getGameUserID())) {
            errorMessage = "在线时长统计失败，参数错误：gameUserID不能为null或空字符串";
        } else if (TextUtils.isEmpty(info.getZoneID())) {
            errorMessage = "在线时长统计失败，参数错误：zoneID不能为null或空字符串";
        } else if (!info.getZoneID().matches("^[0-9]*$")) {
            errorMessage = "在线时长统计失败，参数错误：zoneID格式不正确，须由纯数字组成";
        } else {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("game_user_id", info.getGameUserID());
            paramsMap.put("server_id", info.getZoneID());
            paramsMap.put("other", TextUtils.isEmpty(info.getOther()) ? "" : info.getOther());

            for (String pluginId : mAnalyticsPluginIdList) {
                RSDKAnalytics.getInstance().logEvent(pluginId, "heartbeat", paramsMap);
            }
            // Success returns here, so the shared error display below runs only after a failed
            // check.
            return;
        }
        RSDKChecker.showErrorMessage(errorMessage);
    }

    /**
     * 用户注册事件,在注册之后调用
     */
    @Override
    public void registAnalytics(AnalyticsInfo info) {
        PTLog.tag("PROCEDURE").d("registAnalytics() invoked");
        PTLog.tag("PARAM-REGISTANALYTICS").json(new Gson().toJson(info));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("registAnalytics", new Gson().toJson(info));
        if (!RSDKChecker.checkUserAnalyticsData(info, "注册")) {
            return;
        }
        HashMap<String, String> paramsMap = formatUserAnalyticsDataToMap(info);
        for (String pluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(pluginId, "completed_registration", paramsMap);
        }
    }

    /**
     * 新手引导完成事件
     */
    @Override
    public void tutorialAnalytics(AnalyticsInfo info) {
        // Same three checks as onlineAnalytics. Each failure, and the success too, is also logged
        // to the server through DebugLogUtil before the event or the error message.
        PTLog.tag("PROCEDURE").d("tutorialAnalytics() invoked");
        PTLog.tag("PARAM-TUTORIALANALYTICS").json(new Gson().toJson(info));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("tutorialAnalytics", new Gson().toJson(info));
        String errorMessage;

        if (TextUtils.isEmpty(info.getGameUserID())) {
            errorMessage = "新手引导完成统计失败，参数错误：gameUserID不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLog("新手引导完成统计", errorMessage, new Gson().toJson(info)));
        } else if (TextUtils.isEmpty(info.getZoneID())) {
            errorMessage = "新手引导完成统计失败，参数错误：zoneID不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLog("新手引导完成统计", errorMessage, new Gson().toJson(info)));
        } else if (!info.getZoneID().matches("^[0-9]*$")) {
            errorMessage = "新手引导完成统计失败，参数错误：zoneID格式不正确，须由纯数字组成";
            DebugLogUtil.logToServer(new DebugLog("新手引导完成统计", errorMessage, new Gson().toJson(info)));
        } else {
            String infoString = new Gson().toJson(info);

            DebugLogUtil.logToServer(new DebugLog("新手引导完成统计", "", infoString));

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("game_user_id", info.getGameUserID());
            paramsMap.put("server_id", info.getZoneID());
            paramsMap.put("other", TextUtils.isEmpty(info.getOther()) ? "" : info.getOther());
            for (String pluginId : mAnalyticsPluginIdList) {
                RSDKAnalytics.getInstance().logEvent(pluginId, "completed_tutorial", paramsMap);
            }
            return;
        }
        RSDKChecker.showErrorMessage(errorMessage);
    }

    /**
     * 新手引导步数事件
     */
    @Override
    public void tutorialStepAnalytics(AnalyticsInfo info) {
        // Adds two step checks after the zone checks: the step must be non-empty and all digits.
        // For example, "3" passes and "3b" fails. The valid step goes into the map under the key
        // step.
        PTLog.tag("PROCEDURE").d("tutorialStepAnalytics() invoked");
        PTLog.tag("PARAM-TUTORIALSTEPANALYTICS").json(new Gson().toJson(info));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("tutorialStepAnalytics", new Gson().toJson(info));
        String errorMessage;

        if (TextUtils.isEmpty(info.getGameUserID())) {
            errorMessage = "新手引导步数统计失败，参数错误：gameUserID不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLog("新手引导步数统计", errorMessage, new Gson().toJson(info)));
        } else if (TextUtils.isEmpty(info.getZoneID())) {
            errorMessage = "新手引导步数统计失败，参数错误：zoneID不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLog("新手引导步数统计", errorMessage, new Gson().toJson(info)));
        } else if (!info.getZoneID().matches("^[0-9]*$")) {
            errorMessage = "新手引导步数统计失败，参数错误：zoneID格式不正确，须由纯数字组成";
            DebugLogUtil.logToServer(new DebugLog("新手引导步数统计", errorMessage, new Gson().toJson(info)));
        } else if (TextUtils.isEmpty(info.getStep())) {
            errorMessage = "新手引导步数统计失败，参数错误：step不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLog("新手引导步数统计", errorMessage, new Gson().toJson(info)));
        } else if (!info.getStep().matches("^[0-9]*$")) {
            errorMessage = "新手引导步数统计失败，参数错误：step格式不正确，须由纯数字组成";
            DebugLogUtil.logToServer(new DebugLog("新手引导步数统计", errorMessage, new Gson().toJson(info)));
        } else {
            String infoString = new Gson().toJson(info);

            DebugLogUtil.logToServer(new DebugLog("新手引导步数统计", "", infoString));

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("game_user_id", info.getGameUserID());
            paramsMap.put("server_id", info.getZoneID());
            paramsMap.put("step", info.getStep());
            paramsMap.put("other", TextUtils.isEmpty(info.getOther()) ? "" : info.getOther());

            for (String pluginId : mAnalyticsPluginIdList) {
                RSDKAnalytics.getInstance().logEvent(pluginId, "tutorial_step", paramsMap);
            }
            return;
        }
        RSDKChecker.showErrorMessage(errorMessage);
    }

    /**
     * 用户升级事件
     */
    @Override
    public void updateAnalytics(AnalyticsInfo info) {
        // Same path as loginAnalytics, with the label for level-up and the event name user_update.
        PTLog.tag("PROCEDURE").d("updateAnalytics() invoked");
        PTLog.tag("PARAM-UPDATEANALYTICS").json(new Gson().toJson(info));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("updateAnalytics", new Gson().toJson(info));
        if (!RSDKChecker.checkUserAnalyticsData(info, "升级")) {
            return;
        }
        HashMap<String, String> paramsMap = formatUserAnalyticsDataToMap(info);
        for (String pluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(pluginId, "user_update", paramsMap);
        }
    }

    /**
     * 用户付费事件
     */
    @Override
    public void payAnalytics(AnalyticsInfo info) {
        // RSDKChecker.checkPayAnalyticsData validates the data. The map is built inline: it adds
        // order, price and product fields and leaves out the timestamp and sub_app_id that
        // formatUserAnalyticsDataToMap carries.
        PTLog.tag("PROCEDURE").d("payAnalytics() invoked");
        PTLog.tag("PARAM-PAYANALYTICS").json(new Gson().toJson(info));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("payAnalytics", new Gson().toJson(info));
        if (!RSDKChecker.checkPayAnalyticsData(info)) {
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("game_user_id", info.getGameUserID());
        paramsMap.put("game_user_name", info.getGameUserName());
        paramsMap.put("platform_user_id", mPrefixPid);
        // Example: mPidPre "x" and mPrefixPid "ab123" add platform_user_id_with_pid_pre "xab123".
        // An empty or null mPidPre leaves the key out.
        if (null != mPidPre && !mPidPre.isEmpty()) {
            paramsMap.put("platform_user_id_with_pid_pre", mPidPre + mPrefixPid);
        }

        // Defaults differ from formatUserAnalyticsDataToMap: an empty level becomes "1" here but
        // "0" there. The other defaults are currency "CNY", num_transactions "1" and content_type
        // "gold".
        paramsMap.put("level", (TextUtils.isEmpty(info.getRoleLevel()) ? "1" : info.getRoleLevel()));
        paramsMap.put("vip_level", (TextUtils.isEmpty(info.getRoleVipLevel()) ? "0" : info.getRoleVipLevel()));
        paramsMap.put("server_id", info.getZoneID());
        paramsMap.put("server_name", info.getZoneName());

        paramsMap.put("game_orderid", info.getOrderID());
        paramsMap.put("currency", TextUtils.isEmpty(info.getCurrency()) ? "CNY" : info.getCurrency());
        paramsMap.put("price", info.getPrice());
        paramsMap.put("num_items", info.getCoinNum());
        paramsMap.put("num_transactions", TextUtils.isEmpty(info.getProductCount()) ? "1" : info.getProductCount());
        paramsMap.put("content_type", TextUtils.isEmpty(info.getProductType()) ? "gold" : info.getProductType());
        paramsMap.put("other", TextUtils.isEmpty(info.getOther()) ? "" : info.getOther());

        for (String pluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(pluginId, "completed_pay", paramsMap);
        }
    }

    /**
     * 用户自定义事件
     */
    @Override
    public void customAnalytics(AnalyticsInfo info) {
        // No validation here: custom_event_name is put into the map exactly as given, and only an
        // empty other is replaced by "".
        PTLog.tag("PROCEDURE").d("customAnalytics() invoked");
        PTLog.tag("PARAM-CUSTOMANALYTICS").json(new Gson().toJson(info));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("customAnalytics", new Gson().toJson(info));
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("custom_event_name", info.getCustomEventName());
        paramsMap.put("other", TextUtils.isEmpty(info.getOther()) ? "" : info.getOther());

        for (String pluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(pluginId, "custom", paramsMap);
        }
    }

    @Override
    public String getCurrencyInfo(Activity activity) {
        PTLog.tag("PROCEDURE").d("getCurrencyInfo() invoked");
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("getCurrencyInfo", "");

        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            return "";
        }

        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            PTLog.tag("TIPS").e("plugin unsupport");
            return "";
        }

        return (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "customAction"))
                ? RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, "customAction") : "";
    }

    /********************************
     * 生命周期相关接口 start
     *********************************/
    @Override
    public void onStart() {
        // Before init success the call is only flagged, and loadEnd replays it later.
        if (initNotCalled()) {
            RSDKStatus.isNeedCallStart = true;
            return;
        }

        PTLog.tag("PROCEDURE").d("onStart() invoked");
        DebugLogUtil.logToServer(new DebugLog("onStart", "", ""));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onStart", "");
        PluginWrapper.onStart();
    }

    @Override
    public void onStop() {
        PTLog.tag("PROCEDURE").d("onStop() invoked");
        DebugLogUtil.logToServer(new DebugLog("onStop", "", ""));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onStop", "");
        PluginWrapper.onStop();
    }

    @Override
    public void onResume() {
        // Same deferral as onStart; loadEnd, or an init success after it, replays the flag and
        // clears it.
        if (initNotCalled()) {
            RSDKStatus.isNeedCallResume = true;
            return;
        }

        PTLog.tag("PROCEDURE").d("onResume() invoked");
        DebugLogUtil.logToServer(new DebugLog("onResume", "", ""));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onResume", "");
        PluginWrapper.onResume();
    }

    @Override
    public void onPause() {
        // Like onStop, forwarded with no init check.
        PTLog.tag("PROCEDURE").d("onPause() invoked");
        DebugLogUtil.logToServer(new DebugLog("onPause", "", ""));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onPause", "");
        PluginWrapper.onPause();
    }

    @Override
    public void onDestory() {
        PTLog.tag("PROCEDURE").d("onDestory() invoked");
        DebugLogUtil.logToServer(new DebugLog("onDestory", "", ""));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onDestory", "");
        // Clearing the flag makes every initNotCalled() check return true again. After destroy,
        // the API calls return early until a plugin reports init success anew. mLoadPluginEnd is
        // cleared too, so that success is reported after the new loading ends.
        mInitSuccessed = false;
        mLoadPluginEnd = false;
        PluginWrapper.onDestroy();
        RSDK.getInstance().release();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        PTLog.tag("PROCEDURE").d("onWindowFocusChanged() invoked");
        DebugLogUtil.logToServer(new DebugLog("onWindowFocusChanged", "", ""));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onWindowFocusChanged", "");
        PluginWrapper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PTLog.tag("PROCEDURE").d("onActivityResult() invoked");
        DebugLogUtil.logToServer(new DebugLog("onActivityResult", "", ""));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onActivityResult", "");
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        PTLog.tag("PROCEDURE").d("onNewIntent() invoked");
        DebugLogUtil.logToServer(new DebugLog("onNewIntent", "", ""));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onNewIntent", "");
        PluginWrapper.onNewIntent(intent);
    }

    @Override
    public void onRestart() {
        PTLog.tag("PROCEDURE").d("onRestart() invoked");
        DebugLogUtil.logToServer(new DebugLog("onRestart", "", ""));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onRestart", "");
        PluginWrapper.onRestart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PTLog.tag("PROCEDURE").d("onRequestPermissionsResult() invoked");
        DebugLogUtil.logToServer(new DebugLog("onRequestPermissionsResult", "", ""));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onRequestPermissionsResult", "");
        PluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /********************************
     * 生命周期相关接口 end
     *********************************/

    /********************************
     * ThinkingData 相关接口 start
     *********************************/

    /**
     * 用户关联當前用戶ID
     */
    public void identify(ThinkingDataInfo info) {
        // An empty identifyId stops here with a log. Otherwise the whole info object goes to the
        // ThinkingData router.
        if (judgeRSDKNotInited("identify")) return;

        String identifyId = info.getIdentifyId();
        if (identifyId == null || identifyId.isEmpty()) {
            PTLog.tag("TIPS").e("eventName is empty!");
            return;
        }
        JSONObject properties = new JSONObject();

        try {
            properties.put("identifyId", identifyId);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // getInstance returns this same singleton, so this call reaches callFunction(String,
        // String, ThinkingDataInfo), which passes info to RSDKAnalytics.callThinkingDataFunction.
        RSDKPlatform.getInstance().callFunction("analytics", "identify", info);
    }

    /**
     * 設置帳號ID
     */
    public void login(ThinkingDataInfo info) {
        // Overload of login that takes ThinkingDataInfo and is not tied to the user plugin login.
        // An empty accountId stops here; otherwise info is forwarded as the method login.
        if (judgeRSDKNotInited("login_track")) return;

        String accountId = info.getAccountId();
        if (accountId == null || accountId.isEmpty()) {
            PTLog.tag("TIPS").e("eventName is empty!");
            return;
        }
        JSONObject properties = new JSONObject();

        try {
            properties.put("accountId", accountId);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        RSDKPlatform.getInstance().callFunction("analytics", "login", info);
    }

    /**
     * 清除當前登錄ID
     */
    public void logout() {
        // The empty parameter makes the String router call RSDKAnalytics.callFunction without an
        // RSDKParam.
        if (judgeRSDKNotInited("logout_track")) return;

        RSDKPlatform.getInstance().callFunction("analytics", "logout", "");
    }

    /**
     * 上傳自定義事件
     */
    public void track(String eventName) {
        // The event name is wrapped as {"eventName": name} and sent as a JSON string. The String
        // router parses it back into a map for RSDKParam.
        if (judgeRSDKNotInited("track 1 params")) return;

        if (eventName == null || eventName.isEmpty()) {
            PTLog.tag("TIPS").e("eventName is empty!");
            return;
        }
        JSONObject properties = new JSONObject();

        try {
            properties.put("eventName", eventName);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        RSDKPlatform.getInstance().callFunction("analytics", "track", properties.toString());
    }

    /**
     * 上傳自定義事件
     */
    public void track(String eventName, JSONObject properties) {
        // The caller's own properties object gets eventName added in place before it is serialized
        // and sent.
        if (judgeRSDKNotInited("track 2 params")) return;

        if (eventName == null || eventName.isEmpty()) {
            PTLog.tag("TIPS").e("eventName is empty!");
            return;
        }
        try {
            properties.put("eventName", eventName);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        RSDKPlatform.getInstance().callFunction("analytics", "track", properties.toString());
    }

    /**
     * 上傳自定義事件
     */
    public void track(String eventName, JSONObject properties, Date time, TimeZone timeZone) {
        // Both the date and the time zone must be non-null. They are added as object values to the
        // caller's properties together with eventName, and the whole object is sent as one JSON
        // string.
        if (judgeRSDKNotInited("track 4 params")) return;

        if (eventName == null || eventName.isEmpty()) {
            PTLog.tag("TIPS").e("eventName is empty!");
            return;
        }

        if (time == null || timeZone == null) {
            PTLog.tag("TIPS").e("date or timeZone is empty!");
            return;
        }

        try {
            properties.put("eventName", eventName);
            properties.put("date", time);
            properties.put("timeZone", timeZone);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        RSDKPlatform.getInstance().callFunction("analytics", "track", properties.toString());
    }

    /**
     * 上傳自定義事件
     */
    public void track(ThinkingDataInfo info) {
        // No field checks: info goes straight to the ThinkingData router.
        if (judgeRSDKNotInited("track invoke")) return;

        RSDKPlatform.getInstance().callFunction("analytics", "track", info);
    }

    /**
     * 啟動事件計時器
     */
    public void timeEvent(ThinkingDataInfo info) {
        // An empty event name stops here. Otherwise the whole info object is forwarded as
        // timeEvent.
        if (judgeRSDKNotInited("timeEvent")) return;

        String eventName = info.getEventName();
        if (eventName == null || eventName.isEmpty()) {
            PTLog.tag("TIPS").e("eventName is empty!");
            return;
        }
        JSONObject properties = new JSONObject();

        try {
            properties.put("eventName", eventName);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        RSDKPlatform.getInstance().callFunction("analytics", "timeEvent", info);
    }

    /**
     * 設置公共事件屬性
     */
    public void setSuperProperties(ThinkingDataInfo info) {
        // Needs info.getProperties() to be present. When it is, the whole info object is
        // forwarded, not just the properties.
        if (judgeRSDKNotInited("setSuperProperties")) return;

        JSONObject properties = info.getProperties();
        if (properties == null || properties.toString().isEmpty()) {
            PTLog.tag("TIPS").e("properties is null or empty!");
            return;
        }

        RSDKPlatform.getInstance().callFunction("analytics", "setSuperProperties", info);
    }

    /**
     * 清除公共事件屬性
     */
    public void clearSuperProperties() {
        // Sent with an empty parameter, so the analytics facade is called without an RSDKParam.
        if (judgeRSDKNotInited("clearSuperProperties")) return;

        RSDKPlatform.getInstance().callFunction("analytics", "clearSuperProperties", "");
    }

    /**
     * 刪除單個公共事件屬性
     */
    public void unsetSuperProperty(ThinkingDataInfo info) {
        // Needs a non-empty super property name. When it has one, the whole info object is
        // forwarded.
        if (judgeRSDKNotInited("unsetSuperProperty")) return;

        String superPropertyName = info.getSuperPropertyName();
        if (superPropertyName == null || superPropertyName.isEmpty()) {
            PTLog.tag("TIPS").e("superPropertyName is null or empty!");
            return;
        }

        RSDKPlatform.getInstance().callFunction("analytics", "unsetSuperProperty", info);
    }

    /**
     * 獲取公共事件屬性
     */
    public JSONObject getSuperProperties() {
        // Returns null when the router result is null, empty or not valid JSON; otherwise returns
        // the parsed object. The analytics category makes the router call
        // RSDKAnalytics.callStringFunction with the share plugin id.
        if (judgeRSDKNotInited("getSuperProperties")) return null;

        String superProperties = RSDKPlatform.getInstance().callStringFunction("analytics", "getSuperProperties", "");
        if (superProperties != null && !superProperties.isEmpty()) {
            try {
                return new JSONObject(superProperties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 獲取ThinkingData的當前訪客ID
     */
    public String getDistinctId() {
        // Returns the raw string from the analytics facade, without parsing it.
        if (judgeRSDKNotInited("getDistinctId")) return null;

        return RSDKPlatform.getInstance().callStringFunction("analytics", "getDistinctId", "");
    }

    /**
     * 啟動自動追踪
     */
    public void enableAutoTrack(ThinkingDataInfo info) {
        // Needs a non-null list of auto-track event types. When it has one, the whole info object
        // is forwarded.
        if (judgeRSDKNotInited("enableAutoTrack")) return;

        if (info.getAutoTrackEventTypeList() == null) {
            PTLog.tag("TIPS").e("autoTrackEventType is null!");
            return;
        }

        RSDKPlatform.getInstance().callFunction("analytics", "enableAutoTrack", info);
    }

    //************ user相關接口 *************

    /**
     * 用戶屬性設置
     */
    public void user_set(ThinkingDataInfo info) {
        // Same properties check as setSuperProperties, then info is forwarded as user_set.
        if (judgeRSDKNotInited("user_set")) return;

        JSONObject properties = info.getProperties();
        if (properties == null || properties.toString().isEmpty()) {
            PTLog.tag("TIPS").e("properties is null or empty!");
            return;
        }
        RSDKPlatform.getInstance().callFunction("analytics", "user_set", info);
    }

    /**
     * 用戶屬性單次設置
     */
    public void user_setOnce(ThinkingDataInfo info) {
        // Same properties check as user_set, then info is forwarded as user_setOnce.
        if (judgeRSDKNotInited("user_setOnce")) return;

        JSONObject properties = info.getProperties();
        if (properties == null || properties.toString().isEmpty()) {
            PTLog.tag("TIPS").e("properties is null or empty!");
            return;
        }

        RSDKPlatform.getInstance().callFunction("analytics", "user_setOnce", info);
    }

    /**
     * 用戶屬性數字累加
     */
    public void user_add(ThinkingDataInfo info) {
        // Accepts either a properties object or a key and value pair. It goes on when properties
        // are present, or when they are absent but the key is non-empty and the value non-null.
        // Example: null properties with key "coins" and value 5 is sent; null properties with an
        // empty key returns.
        if (judgeRSDKNotInited("user_add")) return;

        String propertyKey = info.getPropertyKey();
        Number propertyValue = info.getPropertyValue();

        JSONObject properties = info.getProperties();
        if (properties == null || properties.toString().isEmpty()) {
            PTLog.tag("TIPS").e("properties is null or empty!");
            if (propertyKey == null || propertyKey.isEmpty() || propertyValue == null) {
                PTLog.tag("TIPS").e("propertykey or propertyValue is null or empty!");
                return;
            }
        }

        RSDKPlatform.getInstance().callFunction("analytics", "user_add", info);
    }

    /**
     * 删除用户表属性
     */
    public void user_delete() {
        // Sent with an empty parameter through the String router.
        if (judgeRSDKNotInited("user_delete")) return;

        RSDKPlatform.getInstance().callFunction("analytics", "user_delete", "");
    }

    /**
     * 用戶屬性刪除
     */
    public void user_unset(ThinkingDataInfo info) {
        // A null unset list stops here with a log. Otherwise the whole info object is forwarded.
        if (judgeRSDKNotInited("user_unset")) return;

        String[] unsetProperties = info.getUnsetProperties();
        if (unsetProperties == null || unsetProperties.toString().isEmpty()) {
            PTLog.tag("TIPS").e("unsetProperties is null or empty!");
            return;
        }

        RSDKPlatform.getInstance().callFunction("analytics", "user_unset", info);
    }

    //************ 其他相關接口 *************

    /**
     * 設置 JS 橋接
     */
    public void setJsBridge(ThinkingDataInfo info) {
        // Forwards setJsBridge through the String router with an empty parameter.
        if (judgeRSDKNotInited("setJsBridge")) return;

        info.getWebView();

        RSDKPlatform.getInstance().callFunction("analytics", "setJsBridge", "");
    }

    /**
     * 設置網絡類型
     */
    public void setNetworkType(ThinkingDataInfo info) {
        // Needs a non-null network type. When it has one, the whole info object is forwarded.
        if (judgeRSDKNotInited("setNetworkType")) return;

        if (info.getThinkingdataNetworkType() == null) {
            PTLog.tag("TIPS").e("thinkingdataNetworkType is null!");
            return;
        }

        RSDKPlatform.getInstance().callFunction("analytics", "setNetworkType", info);
    }


    /**
     * 封装发送自定义事件所需要的公用数据到map里
     */
    private HashMap<String, String> formatUserAnalyticsDataToMap(AnalyticsInfo info) {
        // Shared by the login, registration and level-up events. An empty level or vip level
        // becomes "0", a null sub_app_id and an empty other become "", and the other fields pass
        // through as given. Example: roleLevel "" and roleVipLevel "3" give level "0" and
        // vip_level "3".
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("game_user_id", info.getGameUserID());
        paramsMap.put("game_user_name", info.getGameUserName());
        paramsMap.put("platform_user_id", mPrefixPid);

        if (null != mPidPre && !mPidPre.isEmpty()) {
            paramsMap.put("platform_user_id_with_pid_pre", mPidPre + mPrefixPid);
        }
        paramsMap.put("timestamp", info.getRegistTimestamp());
        paramsMap.put("level", TextUtils.isEmpty(info.getRoleLevel()) ? "0" : info.getRoleLevel());
        paramsMap.put("vip_level", TextUtils.isEmpty(info.getRoleVipLevel()) ? "0" : info.getRoleVipLevel());
        paramsMap.put("server_id", info.getZoneID());
        paramsMap.put("server_name", info.getZoneName());
        paramsMap.put("sub_app_id", info.getSubAppId() == null ? "" : info.getSubAppId());
        paramsMap.put("other", TextUtils.isEmpty(info.getOther()) ? "" : info.getOther());
        return paramsMap;
    }

    /**
     * 退出接口显示确认框
     */
    public void showExitView() {
        // Uses the Material light alert theme from API 21 (LOLLIPOP) and the older dialog theme
        // below it. All titles and button texts are looked up by resource name through
        // ResourcesUtil.
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("showExitView", "");

        int whichTheme;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            whichTheme = android.R.style.Theme_Material_Light_Dialog_Alert;
        } else {
            whichTheme = android.R.style.Theme_Dialog;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, whichTheme);
        builder.setTitle(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_TITLE"));
        builder.setMessage(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_MESSAGE"))
                .setCancelable(true)
                .setPositiveButton(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_SURE"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Requires an earlier exit call to have stored mExitListener. After
                        // onSdkExit the task moves to the back, then the process is killed and the
                        // VM exits.
                        RSDKPlatform.this.mExitListener.onSdkExit();
                        ((Activity) mContext).moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                })
                .setNegativeButton(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_CANCEL"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only dismisses the dialog; the game keeps running.
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * 是否可用网络
     */
    private boolean networkReachable(Context context) {
        // The active network must exist and be connected. Any exception, such as a missing
        // service, counts as unreachable.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();
            return (info != null && info.isConnected());
        } catch (Exception e) {
            PTLog.tag("TIPS").e(e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    private boolean isNetworkOff() {
        // 网络不可用时弹窗提示，确认后回调初始化失败
        if (!networkReachable(mContext)) {
            // Clearing the flag keeps initNotCalled true. The positive button is the only path to
            // onInitFail, so dismissing the dialog another way reports nothing.
            mInitSuccessed = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_PROMPT"))
                    .setMessage(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_NETWORK_UNREACHABLE"))
                    .setCancelable(true)
                    .setPositiveButton(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_SURE"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mInitlistener.onInitFail("network fail");
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return true;
        }

        return false;
    }

    private boolean initNotCalled() {
        // Every call also runs PermissionsChecker.checker() before it answers from mInitSuccessed.
        PermissionsChecker.getInstance().checker();
        return !mInitSuccessed;
    }

    /**
     * The first empty value, checked in the order key, secret, private key, picks the message.
     * Returns true after showing it, and false when all three are present.
     */
    private boolean initKeyIsEmpty(String appKey, String appSecret, String privateKey) {
        String errorMessage = "";
        if (TextUtils.isEmpty(appKey)) {
            errorMessage = "初始化失败，参数错误：appKey不能为null或空字符串";
        } else if (TextUtils.isEmpty(appSecret)) {
            errorMessage = "初始化失败，参数错误：appSecret不能为null或空字符串";
        } else if (TextUtils.isEmpty(privateKey)) {
            errorMessage = "初始化失败，参数错误：privateKey不能为null或空字符串";

        } else {
            return false;
        }
        RSDKChecker.showErrorMessage(errorMessage);
        return true;
    }

    private void bootAnalytics() {
        // Sends activated_app with an empty map to each analytics plugin. loadEnd calls it only
        // after initPluginIdList has filled the list.
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("bootAnalytics", "");
        for (String pluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(pluginId, "activated_app", new HashMap<String, String>());
        }
    }

    /**
     * 读取统计插件和社交插件列表
     */
    private void initPluginIdList() {
        // The only place these two lists are assigned; plugin loading has ended by the time this
        // runs.
        mAnalyticsPluginIdList = PluginWrapper.getPluginIdList(4);
        mSocialPluginIdList = PluginWrapper.getPluginIdList(3);
    }

    /**
     * 仅有一个用户插件且不是客服插件时返回它的 ID，否则返回 null。
     */
    private String getOnlyUserPluginId() {
        // Example: a single plugin that supports isCustomerServicePlugin gives null, and two
        // plugins give null whatever they support.
        String onlyUserPluginId = null;
        ArrayList<String> pluginIdList = PluginWrapper.getPluginIdList(0);
        if (pluginIdList.size() == 1) {
            onlyUserPluginId = pluginIdList.get(0);
            if (RSDKUser.getInstance().isFunctionSupported(onlyUserPluginId, "isCustomerServicePlugin")) {
                onlyUserPluginId = null;
            }
        }
        return onlyUserPluginId;
    }

    /**
     * Logs the method name and returns false, so each ThinkingData method that asks it goes on to
     * its own argument checks.
     */
    private boolean judgeRSDKNotInited(final String method) {
        PTLog.tag("PROCEDURE").d(method + " invoked!");
        return false;
    }

    public void callFunction(String category, String methodName, ThinkingDataInfo info) {
        // Passes methodName and info to RSDKAnalytics.callThinkingDataFunction, with
        // mCurrentSharePluginId as the plugin id.
        RSDKAnalytics.getInstance().callThinkingDataFunction(mCurrentSharePluginId, methodName, info);
    }

    /**
     * A non-empty parameter is parsed as JSON into a map, and a JSONException falls back to
     * passing the raw string. For example, {"a":"1"} becomes a map with a to 1, while abc is
     * passed as is. The category picks the facade: user and social use the login id, iap the pay
     * id and share the share id. Any other category, analytics included, calls no plugin here.
     */
    public void callStringFunction(String category, String methodName, String parameter, RSDKCustomFunctionListener rsdkCustomFunctionListener) {
        RSDKParam params = null;

        boolean parameterIsEmpty = (null == parameter || parameter.isEmpty());
        if (!parameterIsEmpty) {
            // The analytics event name records category and method, with the prefix depending on
            // whether a parameter was given.
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("callStringFunction_listener_params_" + category + "_" + methodName, parameter);
            try {
                Map<String, String> paramsMap = JsonUtil.jsonStringToMap(parameter);
                params = new RSDKParam(paramsMap);
            } catch (JSONException e) {
                params = new RSDKParam(parameter);
            }
        } else
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("callStringFunction_listener_" + category + "_" + methodName, parameter);
        if ("user".equals(category)) {
            if (parameterIsEmpty)
                RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, methodName, rsdkCustomFunctionListener);
            else
                RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, methodName, rsdkCustomFunctionListener, params);

        } else if ("iap".equals(category)) {
            if (parameterIsEmpty)
                RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, methodName, rsdkCustomFunctionListener);
            else
                RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, methodName, rsdkCustomFunctionListener, params);
        } else if ("social".equals(category)) {
            if (parameterIsEmpty)
                RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, methodName, rsdkCustomFunctionListener);
            else
                RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, methodName, rsdkCustomFunctionListener, params);
        } else if ("share".equals(category)) {
            if (parameterIsEmpty)
                RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, methodName, rsdkCustomFunctionListener);
            else
                RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, methodName, rsdkCustomFunctionListener, params);
        }
    }

    /**
     * Parses the parameter the same way as the listener variant, and logs which form was taken.
     * Besides user, iap, social and share it has an analytics branch that uses
     * mCurrentSharePluginId. Unknown categories call no plugin.
     */
    public void callFunction(String category, String methodName, String parameter) {
        RSDKParam params = null;

        boolean parameterIsEmpty = (null == parameter || parameter.isEmpty());
        if (!parameterIsEmpty) {
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("callFunction_params_" + category + "_" + methodName, parameter);
            try {
                Map<String, String> paramsMap = JsonUtil.jsonStringToMap(parameter);
                params = new RSDKParam(paramsMap);
                PTLog.tag("TIPS").e("调用无返回值自定义方法，传入参数格式为 json 串");
            } catch (JSONException e) {
                PTLog.tag("TIPS").e("调用无返回值自定义方法，传入参数格式非 json 串");
                params = new RSDKParam(parameter);
            }
        } else
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("callFunction_" + category + "_" + methodName, parameter);
        if ("user".equals(category)) {
            if (parameterIsEmpty)
                RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, methodName);
            else
                RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, methodName, params);

        } else if ("iap".equals(category)) {
            if (parameterIsEmpty)
                RSDKIAP.getInstance().callFunction(mCurrentpayPluginId, methodName);
            else
                RSDKIAP.getInstance().callFunction(mCurrentpayPluginId, methodName, params);
        } else if ("social".equals(category)) {
            if (parameterIsEmpty)
                RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, methodName);
            else
                RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, methodName, params);
        } else if ("share".equals(category)) {
            if (parameterIsEmpty)
                RSDKShare.getInstance().callFunction(mCurrentSharePluginId, methodName);
            else
                RSDKShare.getInstance().callFunction(mCurrentSharePluginId, methodName, params);
        } else if ("analytics".equals(category)) {
            if (parameterIsEmpty)
                RSDKAnalytics.getInstance().callFunction(mCurrentSharePluginId, methodName);
            else
                RSDKAnalytics.getInstance().callFunction(mCurrentSharePluginId, methodName, params);
        }
    }

    /**
     * Same routing as callFunction, including analytics. Returns "" for an unknown category;
     * otherwise it returns whatever the chosen facade returns.
     */
    public String callStringFunction(String category, String methodName, String parameter) {
        RSDKParam params = null;
        String result = "";

        boolean parameterIsEmpty = (null == parameter || parameter.isEmpty());
        if (!parameterIsEmpty) {
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("callStringFunction_params_" + category + "_" + methodName, parameter);
            try {
                Map<String, String> paramsMap = JsonUtil.jsonStringToMap(parameter);
                params = new RSDKParam(paramsMap);
                PTLog.tag("TIPS").e("调用有返回值自定义方法，传入参数格式为 json 串");
            } catch (JSONException e) {
                PTLog.tag("TIPS").e("调用自返回值定义方法，传入参数格式非 json 串");
                params = new RSDKParam(parameter);
            }
        } else
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("callStringFunction_" + category + "_" + methodName, parameter);
        if ("user".equals(category)) {
            if (parameterIsEmpty)
                result = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, methodName);
            else
                result = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, methodName, params);

        } else if ("iap".equals(category)) {
            if (parameterIsEmpty)
                result = RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, methodName);
            else
                result = RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, methodName, params);
        } else if ("social".equals(category)) {
            if (parameterIsEmpty)
                result = RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, methodName);
            else
                result = RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, methodName, params);
        } else if ("share".equals(category)) {
            if (parameterIsEmpty)
                result = RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, methodName);
            else
                result = RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, methodName, params);
        } else if ("analytics".equals(category)) {
            if (parameterIsEmpty)
                result = RSDKAnalytics.getInstance().callStringFunction(mCurrentSharePluginId, methodName);
            else
                result = RSDKAnalytics.getInstance().callStringFunction(mCurrentSharePluginId, methodName, params);
        }

        return result;
    }

    public void gameEventDotAnalytics(String event, String params) {
        // Passes the game's own event and parameters straight to DotAnalyticsUtil, with no init
        // check.
        DotAnalyticsUtil.getInstance().sendGameEventDotAnalyticsToServer(event, params);
    }

    /**
     * Installs one callback per facade, and each switch maps a plugin result code onto the stored
     * listener for that API. The user, IAP, share and social callbacks can all mark init success,
     * and only the first one counts.
     */
    private void setListener() {

        RSDKUser.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int code, String message) {
                PTLog.tag("USER-CALLBACK").d("[UserPlugin code:" + code + ",msg:" + message + "]");

                // A null message becomes "" before it is reported, parsed or forwarded.
                message = (null == message) ? "" : message;
                switch (code) {
                    case 0:
                        // 用户插件初始化成功
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_INIT_SUCCESS", message);
                        setInitSuccess("UserPlugin InitSuccess");
                        break;
                    case 1:
                        // 用户插件初始化失败
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_INIT_FAIL", message);
                        // Each plugin init failure reports onInitFail, even if another plugin has
                        // already marked init success.
                        mInitlistener.onInitFail("UserPlugin InitFail");
                        break;
                    case 2: {
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_LOGIN_SUCCESS", message);
                        PTLog.tag("USER-CALLBACK").d("登陆成功回调");

                        String pidPre;
                        String userType;
                        String thirdUserId;
                        String customData;
                        String rsdkSign;
                        String loginTime;
                        try {
                            // optString reads missing keys as "", so only text that is not valid
                            // JSON reaches the catch. Example: {"pid_prefix":"ab","pid":"123"}
                            // sets mPid to "123" and mPrefixPid to "ab123".
                            JSONObject jsonObject = new JSONObject(message);
                            pidPre = jsonObject.optString("pid_prefix");
                            mPid = jsonObject.optString("pid");
                            mPrefixPid = pidPre + mPid;
                            userType = jsonObject.optString("user_type");
                            thirdUserId = jsonObject.optString("third_userid");
                            customData = jsonObject.optString("custom_data");
                            rsdkSign = jsonObject.optString("rsdk_sign");
                            loginTime = jsonObject.optString("rsdk_login_time");
                        } catch (Exception e) {
                            PTLog.tag("TIPS").e(message);
                            mLoginListener.onLoginFail("DATA FORM ERROR");
                            e.printStackTrace();
                            break;
                        }

                        // A third-party name is fetched only for user_type "2" with a recorded
                        // login plugin that supports getFacebookUserID; otherwise it stays null.
                        String thirdUserName = ("2".equals(userType) && !TextUtils.isEmpty(mCurrentLoginPluginId) &&
                                RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "getFacebookUserID"))
                                ? RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, "getFacebookUserID") : null;
                        // The account id is the MD5 of the raw pid, not of the prefixed id.
                        String accountId = MD5Util.md5(mPid);
                        UserInfo userInfo = new UserInfo(mPrefixPid, userType, thirdUserName, pidPre, mPid, thirdUserId, customData, accountId, rsdkSign, loginTime);
                        mLoginListener.onLoginSuccess(userInfo);
                        break;
                    }
                    case 5:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_LOGIN_FAIL", message);
                        mLoginListener.onLoginFail(message);
                        break;
                    case 6:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_LOGIN_CANCEL", message);
                        mLoginListener.onLoginCancel(message);
                        break;
                    case 7:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_LOGOUT_SUCCESS", message);
                        mLoginListener.onAccountSwitchSuccess(message);
                        break;
                    case 8:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_LOGOUT_FAIL", message);
                        mLoginListener.onAccountSwitchFail(message);
                        break;
                    case 15:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_ACCOUNTSWITCH_SUCCESS", message);
                        mLoginListener.onAccountSwitchSuccess(message);
                        break;
                    case 16:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_ACCOUNTSWITCH_FAIL", message);
                        mLoginListener.onAccountSwitchFail(message);
                        break;
                    case 22:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_TYPE_BIND_ACCOUNT", message);
                        mBindAccountListener.onBindSuccess(message);
                        break;
                    case 32:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_BIND_ACCOUNT_FAIL", message);
                        mBindAccountListener.onBindFail(message);
                        break;
                    case 34:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_BIND_ACCOUNT_CANCEL", message);
                        mBindAccountListener.onBindcancel();
                        break;
                    case 36:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_ANTI_ADDICTIONQUERY_ADULT", message);
                        mLoginListener.onAntiAddictionQueryAdult(message);
                        break;
                    case 37:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_ANTI_ADDICTIONQUERY_NO_ADULT", message);
                        mLoginListener.onAntiAddictionQueryNoAdult(message);
                        break;
                    case 35:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_ANTI_ADDICTIONQUERY_NO_CERTIFICATION", message);
                        mLoginListener.onAntiAddictionQueryNoCertification(message);
                        break;
                    case 12:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_EXIT_PAGE", message);
                        // The exit listener gets onSdkExit, then the process ends with status 0.
                        mExitListener.onSdkExit();
                        System.exit(0);
                        break;
                    default:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_DEFAULT" + code, message);
                        // Unmatched user codes go to onCustomFunctionCallbak with the code as a
                        // string; for example, code 40 becomes "40".
                        mLoginListener.onCustomFunctionCallbak(code + "", message);
                        break;
                }
            }
        });

        RSDKIAP.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int code, String message) {
                PTLog.tag("IAP-CALLBACK").d("[IAPPlugin code:" + code + ",msg:" + message + "]");
                // The pay state is reset before every IAP result, including the init cases.
                RSDKIAP.getInstance().resetPayState();
                switch (code) {
                    case 5:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("IAP_PAYRESULT_INIT_SUCCESS", message);

                        setInitSuccess("IAPPlugin InitSuccess");

                        break;

                    case 6:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("IAP_PAYRESULT_INIT_FAIL", message);
                        mInitlistener.onInitFail("IAPPlugin InitFail");

                        break;
                    case 0:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("IAP_PAYRESULT_SUCCESS", message);
                        mPayListener.onPaySuccess("pay success");

                        break;
                    case 2:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("IAP_PAYRESULT_CANCEL", message);
                        mPayListener.onPayCancel("pay cancel");

                        break;
                    default:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("IAP_PAYRESULT_DEFAULT code:" + code, message);
                        // Every unmatched IAP code is reported through onPayFail.
                        mPayListener.onPayFail("pay cancel");
                        break;
                }
            }
        });

        RSDKPush.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int code, String message) {
                PTLog.tag("PUSH-CALLBACK").d(message);
                switch (code) {
                    case 1:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("PUSH_ACTION_RET_RECEIVETOKEN", message);
                        // mPushListener is set only by startPush, so a token that arrives earlier
                        // is reported only to analytics.
                        if (null != mPushListener)
                            mPushListener.onPushInitSuccess(message);
                        break;
                    case 0:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("PUSH_ACTION_RET_RECEIVEMESSAGE", message);
                        break;
                    default:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("PUSH_ACTION_RET_DEFAULT code：" + code, message);
                        break;
                }
            }
        });


        RSDKShare.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int code, String message) {
                PTLog.tag("SHARE-CALLBACK").d("code:" + code + ",message:" + message);
                switch (code) {
                    case 0:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SHARE_ACTION_RET_INIT_SUCCESS", message);
                        setInitSuccess("Share InitSuccess");
                        break;
                    case 1:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SHARE_ACTION_RET_SHARE_FAIL", message);
                        // Share results go to the listener of the latest share or rgShare call,
                        // and are skipped when none is stored.
                        if (null != mSharelistener) mSharelistener.onShareFail(message);
                        break;
                    case 23:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SHARE_ACTION_RET_SHARE_SUCCESS", message);
                        if (null != mSharelistener) mSharelistener.onShareSuccess(message);
                        break;
                    default:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SHARE_ACTION_RET_DEFAULT code：" + code, message);
                        break;
                }
            }
        });

        RSDKSocial.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int code, String message) {
                PTLog.tag("SOCIAL-CALLBACK").d("[Socialplugin code:" + code + ",message:" + message + "]");

                message = (null == message) ? "" : message;

                switch (code) {
                    case 0:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SOCIAL_ACTION_RET_INIT_SUCCESS", message);
                        setInitSuccess("Social InitSuccess");
                        break;
                    case 24:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SOCIAL_ACTION_TYPE_INVITE_FRIEND", message);

                        // Each social result listener is checked for null, since it is set only by
                        // its own API call.
                        if (null != mInvitelistener) mInvitelistener.onInviteSuccess(message);
                        break;
                    case 26:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SOCIAL_ACTION_TYPE_FB_GET_FRIEND", message);

                        if (null != mGetFriendsInfolistener)
                            mGetFriendsInfolistener.onGetFriendsInfoSuccess(message);
                        break;
                    case 29:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SOCIAL_ACTION_TYPE_FB_GET_MYINFO", message);

                        if (null != mGetMyInfolistener)
                            mGetMyInfolistener.onGetMyInfoSuccess(message);
                        break;
                    case 30:
                        // Only recorded to analytics; no listener is called.
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SOCIAL_ACTION_TYPE_GETSOCIL_BACKTOGAME_USERID", message);
                        break;
                    default:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SOCIAL_ACTION_TYPE_DEFAULT code：" + code, message);
                        break;
                }

            }
        });
    }

    /**
     * The flag flips right away, so initNotCalled turns false at once. The listener call and the
     * deferred onResume replay are posted to the main thread and happen only if loading has ended
     * by then; otherwise loadEnd reports success.
     */
    private void setInitSuccess(final String message) {
        if (!mInitSuccessed) {
            mInitSuccessed = true;
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadPluginEnd) {
                        mInitlistener.onInitSuccess(message);
                        if (RSDKStatus.isNeedCallResume) {
                            RSDKStatus.isNeedCallResume = false;
                            onResume();
                        }
                    }
                }
            });
        }
    }

    // 读取 manifest 中的权限检测开关
    private boolean permissionChecker() {
        // When the meta-data is missing the static flag keeps its previous value, false on first
        // use. A failed package lookup is printed and ignored in the same way.
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);

            if (null != applicationInfo && null != applicationInfo.metaData) {
                isOpenPermissionChecker = applicationInfo.metaData.getBoolean("PERMISSIONS_CHECKER");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("RSDKPlatform", "isOpenPermissionChecker:" + isOpenPermissionChecker);
        if (isOpenPermissionChecker) {
            // Registers mPermissionsChecker; the private init then waits for its success callback.
            PermissionsChecker.getInstance().setOnClickListener(mContext, mPermissionsChecker);
        }
        return isOpenPermissionChecker;
    }

    public void setmContext(Context context) {
        // Replaces the context without the Activity check that init applies.
        mContext = context;
    }

    public void setCurrentLoginPluginId(String currentLoginPluginId) {
        // These setters let outside code fix the plugin ids that the user calls and the routers
        // target, bypassing the selection in login, pay and share.
        this.mCurrentLoginPluginId = currentLoginPluginId;
    }

    public void setCurrentPayPluginId(String currentPayPluginId) {
        this.mCurrentpayPluginId = currentPayPluginId;
    }

    public void setCurrentSharePluginId(String currentSharePluginId) {
        this.mCurrentSharePluginId = currentSharePluginId;
    }

    public void setmPidPre(String pidPre) {
        // Read by the analytics maps, which add the prefixed platform id only when this value is
        // non-empty.
        this.mPidPre = pidPre;
    }

    @Override
    public void setGameUserInfo(GameUserInfo info) {
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("setGameUserInfo", new Gson().toJson(info));

        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }

        if (TextUtils.isEmpty(info.getGameUserId()) || TextUtils.isEmpty(info.getGameUserName())
                || TextUtils.isEmpty(info.getZoneID()) || TextUtils.isEmpty(info.getZoneName())) {
            PTLog.tag("TIPS").e(info.toString());
            return;
        }

        PTLog.tag("PARAM-SETGAMEUSERINFO").json(new Gson().toJson(info));

        com.peltetra.framework.GameUserInfo gameUserInfo = new com.peltetra.framework.GameUserInfo();
        // mPid is empty until a login succeeds.
        gameUserInfo.platformUserID = mPid;

        gameUserInfo.isPayUser = "0";
        gameUserInfo.gameUserID = info.getGameUserId();
        gameUserInfo.zoneID = info.getZoneID();
        gameUserInfo.gameUserName = info.getGameUserName();
        gameUserInfo.zoneName = info.getZoneName();
        gameUserInfo.backday = "0";
        gameUserInfo.inGuide = "0";

        gameUserInfo.isNew = info.getEventType();
        gameUserInfo.level = String.valueOf(info.getLevel());
        gameUserInfo.logType = info.getEventType();

        JSONObject jsonObject = null;
        // A present createTime becomes {"createTime": ...} in extData; otherwise, or if JSON
        // building fails, extData is "".
        if (!TextUtils.isEmpty(info.getCreateTime())) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("createTime", info.getCreateTime());
            } catch (JSONException e) {
                jsonObject = null;
            }
        }
        gameUserInfo.extData = (null == jsonObject) ? "" : jsonObject.toString();

        // Static setter that sends the record to the recorded login plugin id.
        RSDKUser.setGameUserInfo(mCurrentLoginPluginId, gameUserInfo);
    }

    @Override
    public void showCustomerService(CustomerServiceInfo customerServiceInfo) {
        // Works only after a multi-plugin login has recorded a customer-service plugin. The FAQ
        // call gets role id, role name, level and zone as one JSON string, and any exception there
        // is printed and otherwise ignored.
        if (initNotCalled()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }

        PTLog.tag("PARAM-showCustomerService").json(new Gson().toJson(customerServiceInfo));
        if (TextUtils.isEmpty(customerServiceInfo.getGameUserId()) || TextUtils.isEmpty(customerServiceInfo.getGameUserName())
                || TextUtils.isEmpty(customerServiceInfo.getZoneId())) {
            RSDKChecker.showErrorMessage("显示客服失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串");
            return;
        }

        if (TextUtils.isEmpty(mCurrentCustomerServicePluginId)) {
            PTLog.tag("TIPS").e("you have not login yet");
            return;
        }

        if (RSDKUser.getInstance().isFunctionSupported(mCurrentCustomerServicePluginId, "showFAQs")) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("roleId", customerServiceInfo.getGameUserId());
                jsonObject.put("roleName", customerServiceInfo.getGameUserName());
                jsonObject.put("level", customerServiceInfo.getLevel());
                jsonObject.put("zoneId", customerServiceInfo.getZoneId());
                RSDKParam param = new RSDKParam(jsonObject.toString());
                RSDKUser.getInstance().callFunction(mCurrentCustomerServicePluginId, "showFAQs", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PTLog.tag("TIPS").e("showFAQs unsupport");
        }

    }
}
