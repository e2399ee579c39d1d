/*
 * Puts three Google Play handler classes into the caller's route table, each keyed by its path as
 * a CUSTOM_SERVICE route in the "googleplay" group.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayAuthHandler;
import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayPurchaseHandler;
import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayPurchaseHandlerV9;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.annotation.model.RouteMeta;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.util.Map;

public class RiverRouter$$Group$$googleplay$$riversdk_googleplay_sdk implements IRouteGroup {
  /**
   * Map.put replaces any earlier entry under the same path, so whichever group loads a shared path
   * last wins.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path appears twice, as map key and inside RouteMeta; change both together or lookup and
    // metadata disagree.
    atlas.put("/googleplay/purchase", RouteMeta.create(RouteType.CUSTOM_SERVICE, GooglePlayPurchaseHandler.class, "/googleplay/purchase", "googleplay", null));
    atlas.put("/googleplay/purchasev9", RouteMeta.create(RouteType.CUSTOM_SERVICE, GooglePlayPurchaseHandlerV9.class, "/googleplay/purchasev9", "googleplay", null));
    atlas.put("/googleplay/auth", RouteMeta.create(RouteType.CUSTOM_SERVICE, GooglePlayAuthHandler.class, "/googleplay/auth", "googleplay", null));
  }
}
