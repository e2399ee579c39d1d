package com.lanrato.riversdk.router.annotation.model;

import java.util.Map;

/**
 * <p>描述：路由信息，保存路由类型、目标类、路径和分组</p>
 */
public class RouteMeta {
    private final RouteType type;
    private final Class<?> destination;
    private final String path;
    private final String group;
    private final Map<String, Integer> paramsType;

    private RouteMeta(RouteType type, Class<?> destination, String path, String group, Map<String, Integer> paramsType) {
        this.type = type;
        this.destination = destination;
        this.path = path;
        this.group = group;
        this.paramsType = paramsType;
    }

    public static RouteMeta create(RouteType type, Class<?> destination, String path, String group, Map<String, Integer> paramsType) {
        return new RouteMeta(type, destination, path, group, paramsType);
    }

    public Class<?> getDestination() {
        return destination;
    }
}
