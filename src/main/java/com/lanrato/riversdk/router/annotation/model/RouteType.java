/*
 * Route kinds; CUSTOM_SERVICE is the only one, and RouteMeta does not store it.
 */
package com.lanrato.riversdk.router.annotation.model;

/**
 * <p>描述：路由类型</p>
 */
public enum RouteType {
    CUSTOM_SERVICE
}
