/*
 * Process-wide holder of the SDK settings and device facts. init runs first: it keeps the
 * application context, parses assets/river_config.json into named sections of string pairs, and
 * loads or creates a saved device id. Each config getter wraps one section in a ConfigData, so a
 * missing section reads as empty. The device getters query the system on each call and return ""
 * before init has set a context.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.util.DisplayMetrics;

import com.google.gson.reflect.TypeToken;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.JsonUtils;
import com.lanrato.riversdk.common.utils.PrefsUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * <p>描述：SDK运行环境：设备与应用信息，以及从assets/river_config.json读取的配置</p>
 */
public class SdkContext {
    public static final String TAG = "SdkContext";
    public static final String CONFIG_FILE = "river_config.json";
    public static final String SDK_VERSION = "1";
    public static final String SDK_VERSION_NAME = "1.0.0";
    private static final String STORAGE_NAME = "RIVER_SDK_CONTEXT";

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile SdkContext instance = null;

    private Context context;
    /**
     * volatile so threads other than the one that ran init see the id. It is null until init runs.
     */
    private volatile String deviceId;
    /**
     * Maps a section name to its key/value pairs. It stays the empty map if the file is missing or
     * parses to null.
     */
    private Map<String, Map<String, String>> config = new HashMap<>();

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        if (instance == null) {
            synchronized (SdkContext.class) {
                if (instance == null) {
                    instance = new SdkContext();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the settings file and the device id; both are ready when this returns.
     *
     * @return false when the settings file could not be read
     */
    public synchronized boolean init(Context context) {
        boolean read = false;
        // The application context is kept instead of the passed one, so this singleton does not
        // hold an activity alive.
        this.context = context.getApplicationContext();
        // Any exception while opening or parsing, such as malformed JSON or a shape other than
        // sections of string pairs, is logged and leaves the previous config in place. The reader
        // is closed either way.
        try (Reader reader = new InputStreamReader(this.context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            Map<String, Map<String, String>> loaded = JsonUtils.getGson().fromJson(reader,
                    new TypeToken<Map<String, Map<String, String>>>() {}.getType());
            // A file holding only the JSON literal null makes Gson return null, and that counts as
            // unread.
            if (loaded != null) {
                config = loaded;
                read = true;
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "load " + CONFIG_FILE + " failed: " + e);
        }
        // The id persists across restarts in its own preferences store. An empty value means none
        // was saved, so a random UUID is created and stored. This step runs even when reading the
        // file failed.
        String id = PrefsUtils.getString(this.context, STORAGE_NAME, "deviceId", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            // apply returns before the disk write finishes, but the id is already held in memory
            // for this run.
            PrefsUtils.putString(this.context, STORAGE_NAME, "deviceId", id);
        }
        deviceId = id;
        return read;
    }

    public ConfigData getSdkConfig() {
        // Each call wraps the same section map in a new ConfigData without copying it. A missing
        // section gives an empty ConfigData whose lookups return "".
        return new ConfigData(config.get("sdkConfig"));
    }

    public ConfigData getGameConfig() {
        return new ConfigData(config.get("gameConfig"));
    }

    public ConfigData getRiverConfig() {
        return new ConfigData(config.get("riverConfig"));
    }

    public ConfigData getKeyValueStore() {
        return new ConfigData(config.get("keyValueStore"));
    }

    /**
     * @return null until init has run
     */
    public String getDeviceId() {
        return deviceId;
    }

    public String getNetType() {
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Gives "none" with no connected network, "wifi" for a Wi-Fi connection, and "mobile" for
        // any other connected type.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public String getLanguage() {
        // A language code such as "en".
        return Locale.getDefault().getLanguage();
    }

    public String getTimeZone() {
        // A zone id such as "Asia/Seoul".
        return TimeZone.getDefault().getID();
    }

    public String getBattery() {
        if (context == null) {
            return "";
        }
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The remaining battery capacity as a percentage, turned into a string.
        return bm == null ? "" : String.valueOf(bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    public String getRatio() {
        if (context == null) {
            return "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height in pixels joined by "*", for example "1080*2340". The values follow the
        // current orientation.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }
}
