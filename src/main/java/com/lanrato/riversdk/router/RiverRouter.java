/*
 * Resolves a path such as "/group/name" to a new instance of its destination class. The second
 * path segment names a generated route group, which is found by reflection and loaded into the
 * shared routes table once. navigation is synchronized, which guards both the table and the set of
 * loaded groups.
 */
package com.lanrato.riversdk.router;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.router.annotation.model.RouteMeta;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>描述：路由，按路径的分组加载生成的路由组，并创建路径对应的处理器</p>
 */
public class RiverRouter {
    private static final String TAG = "RiverRouter";
    private static final String GROUP_PACKAGE = "com.lanrato.riversdk.router.routes.";

    private static volatile RiverRouter instance;

    private final Map<String, RouteMeta> routes = new HashMap<>();
    private final Set<String> loadedGroups = new HashSet<>();

    private RiverRouter() {
    }

    public static RiverRouter getInstance() {
        if (instance == null) {
            synchronized (RiverRouter.class) {
                if (instance == null) {
                    instance = new RiverRouter();
                }
            }
        }
        return instance;
    }

    /**
     * A new instance of the route's destination; null for an unknown path or group.
     */
    public synchronized Object navigation(String path) {
        // "/pay/order" splits into ["", "pay", "order"]; a path without the leading slash, or with
        // one segment like "/pay", gives fewer than three parts and fails.
        String[] segments = path == null ? new String[0] : path.split("/");
        if (segments.length < 3 || !loadGroup(segments[1])) {
            LogHelper.e(TAG, "no route group for path " + path);
            return null;
        }
        // The lookup key is the whole path, so it must exactly match the key the group put in the
        // table.
        RouteMeta meta = routes.get(path);
        if (meta == null) {
            LogHelper.e(TAG, "no route for path " + path);
            return null;
        }
        try {
            return meta.getDestination().newInstance();
        } catch (Exception e) {
            LogHelper.e(TAG, "cannot create " + meta.getDestination().getName() + ": " + e);
            return null;
        }
    }

    private boolean loadGroup(String group) {
        if (loadedGroups.contains(group)) {
            return true;
        }
        try {
            // For group "pay" this loads
            // com.lanrato.riversdk.router.routes.RiverRouter$$Group$$pay$$riversdk_pay_sdk.
            Class<?> groupClass = Class.forName(GROUP_PACKAGE + "RiverRouter$$Group$$" + group + "$$riversdk_" + group + "_sdk");
            ((IRouteGroup) groupClass.newInstance()).loadInto(routes);
        } catch (Exception e) {
            // Any failure, including a missing class, leaves the group out of loadedGroups, so the
            // next navigation tries it again.
            return false;
        }
        loadedGroups.add(group);
        return true;
    }
}
