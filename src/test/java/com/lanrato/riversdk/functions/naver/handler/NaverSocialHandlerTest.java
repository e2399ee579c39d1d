/*
 * Tests the Naver cafe handler that RiverRouter returns for "/naver/social". setUp nulls Glink's
 * static cafeId and clears Glink.EVENTS, so each test sees only the Glink calls it caused. A
 * numeric first config value initialises Glink with that number and opens the home screen, and
 * stop then stops it. A non-numeric value is caught, and no Glink call happens at all.
 */
package com.lanrato.riversdk.functions.naver.handler;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.router.RiverRouter;
import com.naver.glink.android.sdk.Glink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class NaverSocialHandlerTest {
    private Activity activity;
    private NaverSocialHandler handler;

    @Before
    public void setUp() throws Exception {
        Field cafe = Glink.class.getDeclaredField("cafeId");
        cafe.setAccessible(true);
        cafe.set(null, null);
        Glink.EVENTS.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = (NaverSocialHandler) RiverRouter.getInstance().navigation("/naver/social");
    }

    @Test
    public void startInitialisesTheCafeAndOpensItsHomeThenStopStopsIt() {
        // The first AppConfig value "31041" shows up as the init argument in the event
        // "init:31041". The null listener is accepted by start.
        handler.start(activity, new PlatformInfo.AppConfig("31041", "clientId", "clientSecret", null), null);
        handler.stop(activity);
        assertEquals("[init:31041, startHome, stop]", Glink.EVENTS.toString());
    }

    @Test
    public void aNonNumericCafeCodeIsCaughtAndNoHomeOpens() {
        handler.start(activity, new PlatformInfo.AppConfig("cafe", "clientId", "clientSecret", null), null);
        // Not even init is recorded, so the code is parsed before any Glink call and the exception
        // never escapes start.
        assertEquals("[]", Glink.EVENTS.toString());
    }
}
