/*
 * Entry point the game calls, with one instance per flavour string. sqSDKInit loads the settings
 * and device id through SdkContext, and the other calls read those settings, the id and the
 * signing secret, so init runs first. Auto login and the server report post signed forms to the
 * River user server, whose base URL comes from riverConfig, and they update the shared UserInfo. A
 * successful report also requests pre-registration rewards. Purchases, activity results and
 * destroy are passed on to the global purchase manager and handler.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtil;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.eventkeys.EventNames;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.ConfigData;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.purchase.manager.BasePurchaseManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.report.DataMonitorImpl;
import com.lanrato.riversdk.core.request.HttpRequestHelper;
import com.lanrato.riversdk.global.purchase.handler.GlobalPurchaseHandler;
import com.lanrato.riversdk.global.purchase.manager.GlobalPurchaseManagerImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>描述：River SDK 的入口：初始化、登录、角色上报、购买和生命周期</p>
 */
public class RiverSDKApi {
    public static final String TAG = "RiverSDKApi";
    /**
     * Keyed by flavour. Only getInstance reads or writes it, and that method is synchronized.
     */
    private static final Map<String, RiverSDKApi> INSTANCES = new HashMap<>();

    private final String flavour;
    /**
     * Set by sqSDKSetSwitchAccountCallback and fired after an auto login that changes the user id.
     * While it is null, no switch is reported.
     */
    private SDKCallback switchAccountCallback;

    private RiverSDKApi(String flavour) {
        this.flavour = flavour;
    }

    /**
     * One instance per flavour, e.g. "global".
     */
    public static synchronized RiverSDKApi getInstance(String flavour) {
        RiverSDKApi api = INSTANCES.get(flavour);
        // A flavour seen for the first time gets a new instance; later calls with the same string
        // get that instance back.
        if (api == null) {
            api = new RiverSDKApi(flavour);
            INSTANCES.put(flavour, api);
        }
        return api;
    }

    public void sqSDKInit(Activity activity, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKInit flavour=" + flavour);
        // If the settings file cannot be read, failure is reported through callbackFailure with
        // code 0 and every later init step is skipped, including the data monitor init.
        if (!SdkContext.getInstance().init(activity)) {
            BasePurchaseManager.callbackFailure(0, "River settings " + SdkContext.CONFIG_FILE + " not read", callback);
            return;
        }
        DataMonitorImpl.getInstance().init(activity);
        ConfigData gameConfig = SdkContext.getInstance().getGameConfig();
        Map<String, String> result = new HashMap<>();
        result.put("packageName", activity.getPackageName());
        // Values come from the gameConfig section. A missing key gives "" through ConfigData,
        // never null.
        result.put("gid", gameConfig.getStringData("GAMECODE"));
        result.put("pid", gameConfig.getStringData("PRODUCTID"));
        result.put("ptCode", gameConfig.getStringData("PTCODE"));
        // Non-null here, because init sets the device id even when reading the file fails.
        result.put("device", SdkContext.getInstance().getDeviceId());
        callback.onResult(1, result);
    }

    /**
     * Signs the device's user in at the River user server and fills UserInfo.
     */
    public void sqSDKAutoLogin(Activity activity, final SDKCallback callback) {
        // The device id is the login identity: it is both the signed value and a form field.
        final String device = SdkContext.getInstance().getDeviceId();
        // The normal type is set first and replaced once the server names the real type.
        DataMonitorImpl.getInstance().setUserType(UserType.NORMAL_TYPE);
        Bundle bundle = signedBundle(device);
        bundle.putString("device", device);
        // The endpoint name is appended directly, so the base must end with a separator. For
        // example, a base ending in "/user/" gives ".../user/auto_login".
        String url = SdkContext.getInstance().getRiverConfig().getStringData("RiverSDK.UserBaseUrl") + "auto_login";
        HttpRequestHelper.getInstance().doPostRequest(activity, url, new RequestEntity(bundle), true, new RequestCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // Success needs result 1 and a data object. Anything else goes to loginFailed with
                // the server's result and msg. For example, result 1 with no data is reported as
                // code 0, because loginFailed maps 1 to 0.
                if (json.optInt("result") != 1 || data == null) {
                    loginFailed(json.optInt("result"), json.optString("msg"), callback);
                    return;
                }
                String userType = data.optString("userType");
                UserInfo user = UserInfo.getInstance();
                // Read before setUserId overwrites it, so the switch check below can compare the
                // old and new ids.
                String previousUserId = user.getUserId();
                user.setUserId(data.optString("userId"));
                user.setLoginAccount(data.optString("loginAccount"));
                user.setIsFirst(data.optInt("isFirst"));
                user.setThirdPlatform(userType);
                // toUserType returns null for a code that is not in UserType, and that null is
                // passed on to the monitor.
                DataMonitorImpl.getInstance().setUserType(UserType.toUserType(userType));
                // isFirst equal to 1 is logged as a register event; any other value is logged as a
                // login.
                DataMonitorImpl.getInstance().logEventWithValue(EventNames.CUSTOM_SDK_LOGIN,
                        user.getIsFirst() == 1 ? EventNames.REGISTER : EventNames.LOGIN, "");

                Map<String, String> result = new HashMap<>();
                result.put("userType", userType);
                result.put("userId", user.getUserId());
                result.put("sign", data.optString("sign"));
                result.put("timeStamp", data.optString("timeStamp"));
                result.put("device", device);
                // gameCode and channelId are read from the sdkConfig section, not from gameConfig
                // as in init.
                result.put("gameCode", SdkContext.getInstance().getSdkConfig().getStringData("GAMECODE"));
                result.put("channelId", SdkContext.getInstance().getSdkConfig().getStringData("RiverSDK.PublishPlatform"));
                // The login callback fires before the switch callback, and both get the same map.
                callback.onResult(1, result);
                // Another user signing in on this device is an account switch.
                if (switchAccountCallback != null && previousUserId != null && !previousUserId.equals(user.getUserId())) {
                    // Fires only when a previous id existed and differs from the new one, so the
                    // same user signing in again does not fire it.
                    switchAccountCallback.onResult(1, result);
                }
            }

            @Override
            public void callbackError(String text) {
                // Transport failures use code 10001 together with the error text.
                loginFailed(10001, text, callback);
            }
        });
    }

    /**
     * Every login failure is tracked with its code and message before the callback runs. Code 1 is
     * turned into 0, so a failure never reaches the caller with the success code.
     */
    private void loginFailed(int code, String msg, SDKCallback callback) {
        Map<String, Object> event = new HashMap<>();
        event.put(EventNames.ERROR_CODE, code);
        event.put(EventNames.MSG, msg);
        DataMonitorImpl.getInstance().trackLoginFailed(event);
        BasePurchaseManager.callbackFailure(code == 1 ? 0 : code, msg, callback);
    }

    /**
     * Sets the role the player entered with and reports it to the River server.
     */
    public void sqSDKReportServerCode(final Activity activity, final String serverId, final String roleId, final String roleName) {
        // The role is stored on UserInfo before the request is sent, so it stays set even if the
        // report fails.
        final UserInfo user = UserInfo.getInstance();
        user.setServerId(serverId);
        user.setRoleId(roleId);
        user.setRoleName(roleName);
        // The signed value is userId, serverId and roleId joined with no separator. For example,
        // user "u1", server "s2" and role "r3" sign "u1s2r3". roleName is sent but not signed.
        Bundle bundle = signedBundle(user.getUserId() + serverId + roleId);
        bundle.putString("userId", user.getUserId());
        bundle.putString("serverId", serverId);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        String url = SdkContext.getInstance().getRiverConfig().getStringData("RiverSDK.UserBaseUrl") + "report_server";
        HttpRequestHelper.getInstance().doPostRequest(activity, url, new RequestEntity(bundle), false, new RequestCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject json) {
                // On result 1 the join event is logged and pre-registration rewards are requested
                // for this user, server and role. Any other result is tracked as a failure with
                // the server's code and message.
                if (json.optInt("result") == 1) {
                    DataMonitorImpl.getInstance().logEventWithValue(EventNames.CUSTOM_ADD_SERVER, EventNames.ADD_SERVER, "");
                    GlobalPurchaseManagerImpl.getPreRegisterReward(activity, user.getUserId(), serverId, roleId);
                } else {
                    DataMonitorImpl.getInstance().trackAddServerFailed(serverId, roleId, roleName, json.optInt("result"), json.optString("msg"));
                }
            }

            @Override
            public void callbackError(String text) {
                // A transport failure is tracked with code 10001 and the error text.
                DataMonitorImpl.getInstance().trackAddServerFailed(serverId, roleId, roleName, 10001, text);
            }
        });
    }

    /**
     * Buys productId; the result reaches callback with 1 and the productId, or another code and msg.
     */
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
                                   String productId, String cpOrderId, String remark, int purchaseType, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKInAppPurchase productId=" + productId + " purchaseType=" + purchaseType);
        // PurchaseInfo takes the role fields in the order server id, role id, level, name, which
        // differs from this method's parameter order.
        PurchaseInfo info = new PurchaseInfo(serverId, roleId, roleLevel, roleName, productId, cpOrderId, remark, "0");
        // Registered under PURCHASE before the purchase starts, so a purchase screen opened later
        // can look it up. It replaces any earlier purchase callback.
        SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE, callback);
        GlobalPurchaseManagerImpl.purchase(activity, info, callback);
    }

    /**
     * The callback gets 1 when a different user signs in on this device.
     */
    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        // A later call replaces the earlier callback; passing null stops switch notifications.
        this.switchAccountCallback = callback;
    }

    /**
     * Builds the base form for signed requests: gameId from PRODUCTID, gameCode, a timestamp in
     * seconds and an MD5 hex sign. For example, secret "k", signed value "d1" and time "100" sign
     * the MD5 of "kd1100".
     */
    private Bundle signedBundle(String signed) {
        ConfigData sdkConfig = SdkContext.getInstance().getSdkConfig();
        // One timestamp is read and used both in the form and in the sign, so the two always
        // match.
        String timeStamp = TimeUtils.getTimeStamp();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", sdkConfig.getStringData("PRODUCTID"));
        bundle.putString("gameCode", sdkConfig.getStringData("GAMECODE"));
        bundle.putString("timeStamp", timeStamp);
        // Sign order: secret key, the request's own value, timestamp.
        bundle.putString("sign", EncryptUtil.encrypt(sdkConfig.getStringData("SECRETKEY") + signed + timeStamp));
        return bundle;
    }

    /**
     * Called once init has succeeded: checks whether the user pre-registered on Google Play.
     */
    public void onCreate(Activity activity) {
        GlobalPurchaseManagerImpl.checkUserFromGooglePreRegister(activity);
    }

    /**
     * This hook and the hooks down to onNewIntent only write a debug log.
     */
    public void onStart(Activity activity) {
        LogHelper.d(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        LogHelper.d(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        LogHelper.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        LogHelper.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        LogHelper.d(TAG, "onStop");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LogHelper.d(TAG, "onNewIntent");
    }

    /**
     * Store purchase and login results come back here and go to the store whose flow is open.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GlobalPurchaseHandler.handleActivityResult(activity, requestCode, resultCode, data);
    }

    public void onDestroy(Activity activity) {
        GlobalPurchaseHandler.terminate(activity);
    }
}
