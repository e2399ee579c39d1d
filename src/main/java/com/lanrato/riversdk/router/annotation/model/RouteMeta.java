/*
 * Route entry that holds only the destination class RiverRouter instantiates.
 */
package com.lanrato.riversdk.router.annotation.model;

import java.util.Map;

/**
 * <p>描述：路由信息；路由只需要目标类，类型、路径和分组由路由表的键与组名给出</p>
 */
public class RouteMeta {
    private final Class<?> destination;

    private RouteMeta(Class<?> destination) {
        this.destination = destination;
    }

    /**
     * Only destination is kept; type, path, group and paramsType do not affect the result.
     */
    public static RouteMeta create(RouteType type, Class<?> destination, String path, String group, Map<String, Integer> paramsType) {
        return new RouteMeta(destination);
    }

    public Class<?> getDestination() {
        return destination;
    }
}
