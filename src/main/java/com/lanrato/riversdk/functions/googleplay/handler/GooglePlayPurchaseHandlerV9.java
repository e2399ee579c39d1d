package com.lanrato.riversdk.functions.googleplay.handler;

import com.lanrato.riversdk.router.annotation.RiverRoute;

/**
 * <p>描述：Google Play 支付处理器（v9 路由）</p>
 * The same handler under its own route, "/googleplay/purchasev9".
 */
@RiverRoute(path = "/googleplay/purchasev9")
public class GooglePlayPurchaseHandlerV9 extends GooglePlayPurchaseHandler {
}
