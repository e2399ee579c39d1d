package com.peltetra.framework.java;

import com.peltetra.Util.PTLog;
import com.peltetra.framework.PluginWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * <p>描述：一类插件（用户、支付、分享……）的公共部分：结果回调，以及按方法名调用插件的公开方法。
 * 插件按 id 查找，不限类型</p>
 */
public abstract class RSDKPluginCategory {
    private final int mType;
    private RSDKListener mListener;

    RSDKPluginCategory(int type) {
        mType = type;
    }

    public void setListener(RSDKListener listener) {
        mListener = listener;
    }

    /**
     * A plugin's result, handed to the listener on the main thread (at once when already there).
     */
    public void onResult(final int code, final String msg) {
        final RSDKListener listener = mListener;
        if (listener == null) {
            PTLog.tag("PLUGIN").e("no listener for result " + code + ": " + msg);
            return;
        }
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onCallBack(code, msg);
            }
        });
    }

    /**
     * Ids of the loaded plugins of this category.
     */
    public ArrayList<String> getPluginId() {
        return PluginWrapper.getPluginIdList(mType);
    }

    /**
     * The first loaded plugin of this category, used by the calls that name no plugin; or null.
     */
    Object firstPlugin() {
        ArrayList<String> ids = getPluginId();
        return ids.isEmpty() ? null : PluginWrapper.getPlugin(ids.get(0));
    }

    /**
     * Whether the plugin with that id has a public method of that name.
     */
    public boolean isFunctionSupported(String pluginId, String functionName) {
        Object plugin = PluginWrapper.getPlugin(pluginId);
        if (plugin != null) {
            for (Method method : plugin.getClass().getMethods()) {
                if (method.getName().equals(functionName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void callFunction(String pluginId, String functionName) {
        invoke(PluginWrapper.getPlugin(pluginId), functionName);
    }

    public void callFunction(String pluginId, String functionName, RSDKParam param) {
        invoke(PluginWrapper.getPlugin(pluginId), functionName, param.getValue());
    }

    /**
     * @return the method's answer as text, or "" when there is none
     */
    public String callStringFunction(String pluginId, String functionName) {
        return text(invoke(PluginWrapper.getPlugin(pluginId), functionName));
    }

    public String callStringFunction(String pluginId, String functionName, RSDKParam param) {
        return text(invoke(PluginWrapper.getPlugin(pluginId), functionName, param.getValue()));
    }

    /**
     * Answers through the listener with what the plugin's method of that name returns.
     */
    public void callStringFunction(String pluginId, String functionName, RSDKCustomFunctionListener listener) {
        listener.onCallBack(callStringFunction(pluginId, functionName));
    }

    public void callStringFunction(String pluginId, String functionName, RSDKCustomFunctionListener listener, RSDKParam param) {
        listener.onCallBack(callStringFunction(pluginId, functionName, param));
    }

    private static String text(Object answer) {
        return answer == null ? "" : answer.toString();
    }

    /**
     * Calls the plugin's public method of that name whose parameters take the arguments.
     *
     * @return the method's answer, or null when there is no plugin or no such method
     */
    Object invoke(Object plugin, String functionName, Object... args) {
        if (plugin == null) {
            PTLog.tag("TIPS").e("no plugin for " + functionName);
            return null;
        }
        for (Method method : plugin.getClass().getMethods()) {
            if (method.getName().equals(functionName) && accepts(method.getParameterTypes(), args)) {
                try {
                    return method.invoke(plugin, args);
                } catch (InvocationTargetException e) {
                    PTLog.tag("TIPS").e(functionName + " failed: " + e.getCause());
                    return null;
                } catch (IllegalAccessException e) {
                    PTLog.tag("TIPS").e(functionName + " not callable: " + e.getMessage());
                    return null;
                }
            }
        }
        PTLog.tag("TIPS").e(plugin.getClass().getSimpleName() + " does not support " + functionName);
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            boolean primitiveInt = types[i] == int.class && args[i] instanceof Integer;
            if (!primitiveInt && !(args[i] == null ? !types[i].isPrimitive() : types[i].isInstance(args[i]))) {
                return false;
            }
        }
        return true;
    }
}
