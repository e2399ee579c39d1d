/*
 * Checks RiverRouter.navigation. Each of the five registered paths yields an instance of exactly
 * its handler class, and two lookups of one path yield different objects. A path with an unknown
 * group, an unknown name in a known group, or no leading slash yields null.
 */
package com.lanrato.riversdk.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayAuthHandler;
import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayPurchaseHandler;
import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayPurchaseHandlerV9;
import com.lanrato.riversdk.functions.naver.handler.NaverAuthHandler;
import com.lanrato.riversdk.functions.naver.handler.NaverSocialHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RiverRouterTest {

    @Test
    public void eachPathGivesANewHandlerOfItsRouteAndUnknownPathsGiveNull() {
        RiverRouter router = RiverRouter.getInstance();
        assertEquals(NaverAuthHandler.class, router.navigation("/naver/auth").getClass());
        assertEquals(NaverSocialHandler.class, router.navigation("/naver/social").getClass());
        assertEquals(GooglePlayPurchaseHandler.class, router.navigation("/googleplay/purchase").getClass());
        assertEquals(GooglePlayPurchaseHandlerV9.class, router.navigation("/googleplay/purchasev9").getClass());
        assertEquals(GooglePlayAuthHandler.class, router.navigation("/googleplay/auth").getClass());
        // Each call builds a new handler, so one test's handler shares no instance state with a
        // handler fetched later.
        assertNotSame(router.navigation("/naver/auth"), router.navigation("/naver/auth"));

        assertNull(router.navigation("/nowhere/x"));
        // The group "naver" is known but "none" is not, and this still gives null rather than some
        // other Naver handler.
        assertNull(router.navigation("/naver/none"));
        // A bare name without the leading slash and second segment is not resolved.
        assertNull(router.navigation("naver"));
    }
}
