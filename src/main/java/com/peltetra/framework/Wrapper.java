package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.PTLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * <p>描述：RSDK 配置，读自 assets/rsdk_config.json：插件列表、开发者信息、各插件的 SDK 参数与服务器地址</p>
 */
public class Wrapper {
    public static final String CONFIG_FILE = "rsdk_config.json";

    private static JSONObject sSettings;

    /**
     * Reads the settings file once.
     */
    public static synchronized void init(Context context) {
        if (sSettings != null) {
            return;
        }
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            sSettings = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            PTLog.tag("TIPS").e(CONFIG_FILE + " unreadable: " + e.getMessage());
        }
    }

    private static JSONObject settings() {
        return sSettings == null ? new JSONObject() : sSettings;
    }

    /**
     * The developer info handed to each plugin.
     */
    public static Hashtable<String, String> getDeveloperInfo() {
        Hashtable<String, String> info = new Hashtable<>();
        JSONObject developerInfo = settings().optJSONObject("developerInfo");
        if (developerInfo != null) {
            Iterator<String> keys = developerInfo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                info.put(key, developerInfo.optString(key));
            }
        }
        return info;
    }

    /**
     * The URL that gives the order id of a payment, for the plugins of that name.
     */
    public static String getSDKParm_r_order_url(String pluginName) {
        return getSDKParm(pluginName, "r_order_url");
    }

    /**
     * The URL the pay server notifies of a payment, for the plugins of that name.
     */
    public static String getSDKParm_r_nofify_url(String pluginName) {
        return getSDKParm(pluginName, "r_nofify_url");
    }

    private static String getSDKParm(String pluginName, String key) {
        JSONObject params = settings().optJSONObject("sdkParams");
        JSONObject plugin = params == null ? null : params.optJSONObject(String.valueOf(pluginName));
        return plugin == null ? "" : plugin.optString(key);
    }

    /**
     * An RSDK server URL under "server", or "" when missing.
     */
    public static String getServerUrl(String key) {
        JSONObject server = settings().optJSONObject("server");
        return server == null ? "" : server.optString(key);
    }

    /**
     * A top-level text setting, or "" when missing.
     */
    public static String getSetting(String key) {
        return settings().optString(key);
    }

    /**
     * The plugins to load: each has id, name, class and type.
     */
    static JSONArray getPlugins() {
        JSONArray plugins = settings().optJSONArray("plugins");
        return plugins == null ? new JSONArray() : plugins;
    }
}
