/*
 * Reads the condition_event string from Firebase Remote Config and parses it into a ConditionEvent
 * with the shared Gson. It only reads the config values currently active and does not fetch new
 * ones. Any failure, whether the value is absent or the JSON is broken, comes back as null, with
 * broken JSON also logged as a warning.
 */
package com.lanrato.riversdk.core.firebase.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonSyntaxException;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.JsonUtils;

/**
 * <p>描述：读取Firebase remote config中的配置</p>
 */
public class RemoteConfigManager {
    public static final String TAG = "RemoteConfigManager";
    public static final String CONDITION_EVENT_KEY = "condition_event";
    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the condition rules, or null when none are configured or the JSON is broken
     */
    public ConditionEvent getConditionEvent(Context context) {
        // FirebaseRemoteConfig gives an empty string for a key it does not have, so the check
        // below covers both an unset key and an empty value.
        String json = FirebaseRemoteConfig.getInstance().getString(CONDITION_EVENT_KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Gson returns null for the JSON literal null and ignores keys that ConditionEvent has
            // no field for.
            return JsonUtils.getGson().fromJson(json, ConditionEvent.class);
        } catch (JsonSyntaxException e) {
            LogHelper.w(TAG, "condition_event is not valid json: " + e.getMessage());
            return null;
        }
    }
}
