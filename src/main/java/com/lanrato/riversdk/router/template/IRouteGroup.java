/*
 * One group's routes; RiverRouter instantiates the implementation reflectively and calls loadInto
 * once per successful load.
 */
package com.lanrato.riversdk.router.template;

import com.lanrato.riversdk.router.annotation.model.RouteMeta;

import java.util.Map;

/**
 * <p>描述：路由分组，把本组的路由放入路由表</p>
 */
public interface IRouteGroup {
    void loadInto(Map<String, RouteMeta> atlas);
}
