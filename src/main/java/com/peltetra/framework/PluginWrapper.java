package com.peltetra.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.peltetra.Util.PTLog;
import com.peltetra.Util.PermissionsChecker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>描述：插件系统：按 RSDK 配置加载插件，在主线程执行任务，并把 Activity 生命周期转给插件。
 * 插件类型：0 用户，1 支付，2 分享，3 社交，4 统计，5 推送</p>
 */
public class PluginWrapper {

    /**
     * Told when loadPlugins has created every plugin it could.
     */
    public static LoadPluginCallback loadPluginCallback;

    private static Context sContext;
    private static final Map<String, Plugin> sPlugins = new LinkedHashMap<>();
    private static final List<IActivityCallback> sActivityCallbacks = new ArrayList<>();

    /**
     * <p>描述：配置中的一个插件与其实例</p>
     */
    private static class Plugin {
        String id;
        String name;
        String className;
        int type;
        Object instance;
    }

    /**
     * Creates each plugin listed in the settings with the game's Activity, in the listed order. A
     * class that does not load or construct is logged and left out.
     */
    public static void loadPlugins(Context context) {
        sContext = context;
        sPlugins.clear();
        JSONArray list = Wrapper.getPlugins();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            Plugin plugin = new Plugin();
            plugin.id = item.optString("id");
            plugin.name = item.optString("name");
            plugin.className = item.optString("class");
            plugin.type = item.optInt("type", -1);
            // listed before construction, so the plugin can look itself up while it starts
            sPlugins.put(plugin.id, plugin);
            try {
                plugin.instance = Class.forName(plugin.className).getConstructor(Context.class).newInstance(context);
                PTLog.tag("PLUGIN").d("loaded " + plugin.className + " as " + plugin.id);
            } catch (Exception | LinkageError e) {
                PTLog.tag("PLUGIN").e("skipped " + plugin.className + ": " + e);
                sPlugins.remove(plugin.id);
            }
        }
    }

    /**
     * Drops the loaded plugins.
     */
    public static void release() {
        sPlugins.clear();
    }

    /**
     * The game's Activity, once the plugins are loaded.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * The loaded plugin with that id, or null.
     */
    public static Object getPlugin(String pluginId) {
        Plugin plugin = sPlugins.get(pluginId);
        return plugin == null ? null : plugin.instance;
    }

    /**
     * Ids of the loaded plugins of that type, in the listed order.
     */
    public static ArrayList<String> getPluginIdList(int type) {
        ArrayList<String> ids = new ArrayList<>();
        for (Plugin plugin : sPlugins.values()) {
            if (plugin.type == type && plugin.instance != null) {
                ids.add(plugin.id);
            }
        }
        return ids;
    }

    /**
     * Id of the listed plugin whose class has that name (simple or full), or "".
     */
    public static String getSuportPluginId(String className) {
        Plugin plugin = findByClass(className);
        return plugin == null ? "" : plugin.id;
    }

    /**
     * Name of the listed plugin whose class has that name (simple or full), or "".
     */
    public static String getSuportPluginname(String className) {
        Plugin plugin = findByClass(className);
        return plugin == null ? "" : plugin.name;
    }

    private static Plugin findByClass(String className) {
        for (Plugin plugin : sPlugins.values()) {
            if (plugin.className.equals(className) || plugin.className.endsWith("." + className)) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * Runs the task now on the main thread, or posts it there from another thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * The map as a Hashtable, which takes no null: null values are left out.
     */
    public static Hashtable<String, String> toHashtable(Map<String, String> map) {
        Hashtable<String, String> table = new Hashtable<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                table.put(entry.getKey(), entry.getValue());
            }
        }
        return table;
    }

    /**
     * A Hashtable of the keys, each followed by its value; null values are left out.
     */
    public static Hashtable<String, String> toHashtable(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return toHashtable(map);
    }

    /**
     * Adds a plugin's receiver of the Activity lifecycle.
     */
    public static void setActivityCallback(IActivityCallback callback) {
        sActivityCallbacks.add(callback);
    }

    public static void onStart() {
        for (IActivityCallback callback : callbacks()) {
            callback.onStart();
        }
    }

    public static void onRestart() {
        for (IActivityCallback callback : callbacks()) {
            callback.onRestart();
        }
    }

    public static void onResume() {
        for (IActivityCallback callback : callbacks()) {
            callback.onResume();
        }
    }

    public static void onPause() {
        for (IActivityCallback callback : callbacks()) {
            callback.onPause();
        }
    }

    public static void onStop() {
        for (IActivityCallback callback : callbacks()) {
            callback.onStop();
        }
    }

    public static void onDestroy() {
        for (IActivityCallback callback : callbacks()) {
            callback.onDestroy();
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (IActivityCallback callback : callbacks()) {
            callback.onWindowFocusChanged(hasFocus);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : callbacks()) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Intent intent) {
        for (IActivityCallback callback : callbacks()) {
            callback.onNewIntent(intent);
        }
    }

    /**
     * The answer to RSDK's own permission request goes to PermissionsChecker, then to the plugins.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsChecker.getInstance().onRequestPermissionsResult(requestCode, grantResults);
        for (IActivityCallback callback : callbacks()) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private static List<IActivityCallback> callbacks() {
        return new ArrayList<>(sActivityCallbacks);
    }
}
