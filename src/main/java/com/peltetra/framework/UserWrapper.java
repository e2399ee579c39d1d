package com.peltetra.framework;

import android.content.Context;
import android.text.TextUtils;

import com.peltetra.Util.PTLog;
import com.peltetra.Util.PTNetworkUtil;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKUser;

import org.json.JSONObject;

import java.util.Hashtable;

/**
 * <p>描述：用户插件的公共部分：结果回报、向 RSDK 登录服务器换取登录数据</p>
 */
public class UserWrapper {

    private static String sCustomData = "";

    /**
     * The game's custom data for the next login; the login server hands it back in the login
     * JSON.
     */
    public static void setCustomData(String customData) {
        sCustomData = customData == null ? "" : customData;
    }

    /**
     * A user plugin's result, handed to the RSDKUser listener.
     */
    public static void onActionResult(InterfaceUser adapter, int code, String msg) {
        RSDKUser.getInstance().onResult(code, msg);
    }

    /**
     * The access-token request; an empty custom data takes the one the game gave for this login.
     */
    public static Hashtable<String, String> getAccessTokenInfo(String serverName, String token, String refreshToken, String pid,
                                                               String nickname, String userType, String customData, String loginTime,
                                                               String sign, String platformSdkData, String ext1, String ext2, String ext3) {
        Hashtable<String, String> info = new Hashtable<>();
        put(info, "server_name", serverName);
        put(info, "token", token);
        put(info, "refresh_token", refreshToken);
        put(info, "pid", pid);
        put(info, "nickname", nickname);
        put(info, "user_type", userType);
        put(info, "custom_data", TextUtils.isEmpty(customData) ? sCustomData : customData);
        put(info, "login_time", loginTime);
        put(info, "sign", sign);
        put(info, "platform_sdk_data", platformSdkData);
        put(info, "ext1", ext1);
        put(info, "ext2", ext2);
        put(info, "ext3", ext3);
        return info;
    }

    /**
     * Sends the request to the RSDK login server with the app key and the game's package.
     */
    public static void getAccessToken(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
        Hashtable<String, String> params = new Hashtable<>(info);
        params.put("app_key", RSDK.getInstance().getAppKey());
        params.put("package", context.getPackageName());
        PTNetworkUtil.post(RSDK.getInstance().getLoginServerUrl(), params, listener);
    }

    /**
     * @return the login data of an "ok" answer with a pid, or null
     */
    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            if (!"ok".equals(json.optString("status")) || data == null || TextUtils.isEmpty(data.optString("pid"))) {
                PTLog.tag("TIPS").e("login refused: " + json.optString("msg"));
                return null;
            }
            LoginCallbackDataInfo info = new LoginCallbackDataInfo();
            info.pid_prefix = data.optString("pid_prefix");
            info.pid = data.optString("pid");
            info.user_type = data.optString("user_type");
            info.third_userid = data.optString("third_userid");
            info.custom_data = data.optString("custom_data");
            info.rsdk_sign = data.optString("rsdk_sign");
            info.rsdk_login_time = data.optString("rsdk_login_time");
            return info;
        } catch (Exception e) {
            PTLog.tag("TIPS").e("login data unreadable: " + response);
            return null;
        }
    }

    static void put(Hashtable<String, String> table, String key, String value) {
        if (value != null) {
            table.put(key, value);
        }
    }
}
