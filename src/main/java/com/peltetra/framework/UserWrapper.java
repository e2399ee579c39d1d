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
        return PluginWrapper.toHashtable("server_name", serverName, "token", token, "refresh_token", refreshToken,
                "pid", pid, "nickname", nickname, "user_type", userType,
                "custom_data", TextUtils.isEmpty(customData) ? sCustomData : customData, "login_time", loginTime,
                "sign", sign, "platform_sdk_data", platformSdkData, "ext1", ext1, "ext2", ext2, "ext3", ext3);
    }

    /**
     * Sends the request to the RSDK login server.
     */
    public static void getAccessToken(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
        post(context, RSDK.getInstance().getLoginServerUrl(), new Hashtable<>(info), listener);
    }

    /**
     * Posts the request to an RSDK server with the app key and the game's package.
     */
    static void post(Context context, String url, Hashtable<String, String> params, SdkHttpListener listener) {
        params.put("app_key", RSDK.getInstance().getAppKey());
        params.put("package", context.getPackageName());
        PTNetworkUtil.post(url, params, listener);
    }

    /**
     * @return the login data of an "ok" answer with a pid, or null
     */
    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response) {
        JSONObject data = okData(response, "pid", "login");
        if (data == null) {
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
    }

    /**
     * @return the data of an RSDK server's "ok" answer whose data holds the field, or null, logged
     * as the named request refused or unreadable
     */
    static JSONObject okData(String response, String field, String request) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            if (!"ok".equals(json.optString("status")) || data == null || TextUtils.isEmpty(data.optString(field))) {
                PTLog.tag("TIPS").e(request + " refused: " + json.optString("msg"));
                return null;
            }
            return data;
        } catch (Exception e) {
            PTLog.tag("TIPS").e(request + " data unreadable: " + response);
            return null;
        }
    }
}
