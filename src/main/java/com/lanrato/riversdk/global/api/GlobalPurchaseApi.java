/*
 * Sends one signed report of a started purchase to the pay server and turns its JSON answer into
 * the ResultCallback's three outcomes. The game id and secret key come from the SDK config, the
 * user fields from UserInfo, and the url from GlobalUrlConfig, so the SDK context and the
 * logged-in user must be set up before the call.
 */
package com.lanrato.riversdk.global.api;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtil;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.request.HttpRequestHelper;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;

import org.json.JSONObject;

/**
 * <p>描述：支付服务器接口</p>
 */
public class GlobalPurchaseApi {

    /**
     * Reports a started purchase to the pay server. Result 1 is success; another result is a
     * failure with the server's msg; a transport error is 10001.
     */
    public static void reportPurchase(Activity activity, String serverId, String productId, String roleId,
                                      String roleName, String roleLevel, final ResultCallback<JSONObject> callback) {
        // One timestamp is read and used both in the sign string and as the timeStamp field, so
        // the two always agree.
        String timeStamp = TimeUtils.getTimeStamp();
        String secretKey = SdkContext.getInstance().getSdkConfig().getStringData("SECRETKEY");
        String gameId = SdkContext.getInstance().getSdkConfig().getStringData("PRODUCTID");
        // Sign order: secret key, game id, server, role, product, timestamp.
        String sign = EncryptUtil.encrypt(secretKey + gameId + serverId + roleId + productId + timeStamp);

        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("userId", UserInfo.getInstance().getUserId());
        bundle.putString("loginAccount", UserInfo.getInstance().getLoginAccount());
        bundle.putString("serverId", serverId);
        bundle.putString("productId", productId);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        bundle.putString("roleLevel", roleLevel);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);

        // Plain concatenation: a base ending in "/" gives ".../report"; without the slash the
        // segment would run into the last path part of the base.
        String url = GlobalUrlConfig.getPayBaseUrl() + "report";
        HttpRequestHelper.getInstance().doPostRequest(activity, url, new RequestEntity(bundle), false, new RequestCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                // optInt yields 0 when result is missing or not a number, so such an answer counts
                // as a failure; optString then gives "" for a missing msg.
                int result = jsonObject.optInt("result");
                if (result == 1) {
                    callback.onSuccess(result, jsonObject);
                } else {
                    callback.onFailure(result, jsonObject.optString("msg"));
                }
            }

            @Override
            public void callbackError(String text) {
                // Any transport error, whatever its cause, reaches the caller as 10001 with the
                // helper's text.
                callback.onError(10001, text);
            }
        });
    }
}
