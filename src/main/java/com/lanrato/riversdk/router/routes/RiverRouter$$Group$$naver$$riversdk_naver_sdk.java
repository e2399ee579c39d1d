/*
 * Adds the Naver auth and social handler classes to the caller's route table as CUSTOM_SERVICE
 * routes in the "naver" group, keyed by path.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.functions.naver.handler.NaverAuthHandler;
import com.lanrato.riversdk.functions.naver.handler.NaverSocialHandler;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.annotation.model.RouteMeta;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.util.Map;

public class RiverRouter$$Group$$naver$$riversdk_naver_sdk implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A later put under the same path overwrites this entry, and the key must match the path
    // stored in RouteMeta.
    atlas.put("/naver/auth", RouteMeta.create(RouteType.CUSTOM_SERVICE, NaverAuthHandler.class, "/naver/auth", "naver", null));
    atlas.put("/naver/social", RouteMeta.create(RouteType.CUSTOM_SERVICE, NaverSocialHandler.class, "/naver/social", "naver", null));
  }
}
