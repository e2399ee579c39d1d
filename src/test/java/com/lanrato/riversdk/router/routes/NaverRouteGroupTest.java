package com.lanrato.riversdk.router.routes;

import static org.junit.Assert.assertEquals;

import com.lanrato.riversdk.functions.naver.handler.NaverAuthHandler;
import com.lanrato.riversdk.functions.naver.handler.NaverSocialHandler;
import com.lanrato.riversdk.router.annotation.model.RouteMeta;
import com.lanrato.riversdk.router.annotation.model.RouteType;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class NaverRouteGroupTest {

    @Test
    public void loadIntoPutsBothNaverRoutes() {
        Map<String, RouteMeta> atlas = new HashMap<>();
        new RiverRouter$$Group$$naver$$riversdk_naver_sdk().loadInto(atlas);
        assertEquals(2, atlas.size());
        check(atlas.get("/naver/auth"), NaverAuthHandler.class, "/naver/auth");
        check(atlas.get("/naver/social"), NaverSocialHandler.class, "/naver/social");
    }

    private static void check(RouteMeta meta, Class<?> destination, String path) {
        assertEquals(RouteType.CUSTOM_SERVICE, meta.getType());
        assertEquals(destination, meta.getDestination());
        assertEquals(path, meta.getPath());
        assertEquals("naver", meta.getGroup());
    }
}
