package com.peltetra.Util;

import android.content.Context;

/**
 * <p>描述：按名称查找应用资源</p>
 */
public class ResourcesUtil {

    /**
     * @return the id of the string named so, or 0 when the app has none
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
