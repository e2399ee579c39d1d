/*
 * Seven public String fields hold login data, and toString writes them into a JSON object whose
 * keys match the field names. UserWrapper.handlerLoginDataFromServer fills every field with
 * optString, so a field absent from the server answer becomes an empty string.
 */
package com.peltetra.framework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述：RSDK 登录服务器返回的登录数据；toString() 即上报给 RSDKPlatform 的登录 JSON</p>
 */
public class LoginCallbackDataInfo {
    public String pid_prefix;
    public String pid;
    public String user_type;
    public String third_userid;
    public String custom_data;
    public String rsdk_sign;
    public String rsdk_login_time;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        // put with a null value drops that key, so a field left unset is missing from the JSON
        // rather than written as null.
        try {
            json.put("pid_prefix", pid_prefix);
            json.put("pid", pid);
            json.put("user_type", user_type);
            json.put("third_userid", third_userid);
            json.put("custom_data", custom_data);
            json.put("rsdk_sign", rsdk_sign);
            json.put("rsdk_login_time", rsdk_login_time);
        } catch (JSONException e) {
            // keys are never null
        }
        return json.toString();
    }
}
