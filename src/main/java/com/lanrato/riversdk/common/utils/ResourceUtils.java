package com.lanrato.riversdk.common.utils;

import android.content.Context;

/**
 * <p>描述：按名称查找应用资源</p>
 */
public class ResourceUtils {

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * @return the string named so, or "" when the app has none
     */
    public static String getString(Context context, String name) {
        int id = getId(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    /**
     * @return the view id named so
     */
    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }
}
