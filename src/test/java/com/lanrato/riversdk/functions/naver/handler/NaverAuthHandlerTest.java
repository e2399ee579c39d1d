/*
 * Tests the Naver sign-in handler that RiverRouter returns for "/naver/auth". The tests cover
 * initialisation, the token Bundle after a login, failure and cancel routing, a login after a
 * failed init, and sign-out. setUp uses reflection to null the static oauthLogin of NaverSdkApi
 * and the clientId held by the OAuthLogin singleton, so no test inherits a configured client. The
 * login helper passes an auth type (0 signs in and 1 signs out in these tests) and idles the main
 * looper so posted results reach the Recorder before it is read.
 */
package com.lanrato.riversdk.functions.naver.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.callback.AuthListener;
import com.lanrato.riversdk.functions.naver.NaverSdkApi;
import com.lanrato.riversdk.router.RiverRouter;
import com.nhn.android.naverlogin.OAuthLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NaverAuthHandlerTest {
    private Activity activity;
    private NaverAuthHandler handler;
    /**
     * The second value, "clientId", comes back as the prefix of the issued access token in the
     * first test, which is how that test ties the token to this config.
     */
    private final PlatformInfo.AppConfig config = new PlatformInfo.AppConfig("1", "clientId", "clientSecret", "Game");

    /** Records each result as a line, and the last success value. */
    private static class Recorder<T> implements AuthListener<T> {
        final List<String> calls = new ArrayList<>();
        T result;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            calls.add("success");
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            calls.add("failure " + errorCode + " " + msg);
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    }

    @Before
    public void setUp() throws Exception {
        // The OAuth client is static in NaverSdkApi and a singleton in the stand-in.
        Field api = NaverSdkApi.class.getDeclaredField("oauthLogin");
        api.setAccessible(true);
        // A static field is set with a null target; without this reset a client built by an
        // earlier test would still be in place.
        api.set(null, null);
        Field client = OAuthLogin.class.getDeclaredField("clientId");
        client.setAccessible(true);
        // The singleton from getInstance() outlives a single test, so its clientId is cleared as
        // well.
        client.set(OAuthLogin.getInstance(), null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = (NaverAuthHandler) RiverRouter.getInstance().navigation("/naver/auth");
    }

    private Recorder<Bundle> login(int authType) {
        Recorder<Bundle> listener = new Recorder<>();
        handler.login(activity, config, authType, listener);
        // Results are delivered through the main looper; reading the listener without idling would
        // find no calls yet.
        shadowOf(Looper.getMainLooper()).idle();
        return listener;
    }

    @Test
    public void initThenLoginHandsBackTheTokensUnderTheirOwnKeys() {
        Recorder<Integer> init = new Recorder<>();
        handler.initWithConfig(activity, config, init);
        // A successful initWithConfig reports the Integer 1 to its listener.
        assertEquals(Integer.valueOf(1), init.result);

        Bundle first = login(0).result;
        String accessToken = first.getString(NaverSdkApi.ACCESS_TOKEN_KEY);
        assertTrue(accessToken.startsWith("clientId."));
        assertEquals(OAuthLogin.getInstance().getRefreshToken(activity), first.getString(NaverSdkApi.REFRESH_TOKEN_KEY));
        assertEquals(String.valueOf(OAuthLogin.getInstance().getExpiresAt(activity)), first.getString(NaverSdkApi.EXPIRES_AT_KEY));
        assertEquals("bearer", first.getString(NaverSdkApi.TOKEN_TYPE_KEY));
        // The Bundle must hold exactly these four keys; any extra entry fails the size check.
        assertEquals(4, first.size());
        // A second sign-in must issue a different access token from the first.
        assertNotEquals(accessToken, login(0).result.getString(NaverSdkApi.ACCESS_TOKEN_KEY));
    }

    @Test
    public void failedAndCancelledSignInsReachTheirListenerMethodsAfterLazyInit() {
        // No initWithConfig: the first login initialises with the config it is given.
        OAuthLogin.getInstance().failNextLogin("server_error", "server down");
        // A login error that is not USER_CANCEL_CODE reaches onFailure with code 0 and the error's
        // message, here "server down".
        assertEquals("[failure 0 server down]", login(0).calls.toString());
        OAuthLogin.getInstance().failNextLogin(NaverSdkApi.USER_CANCEL_CODE, "closed");
        // The cancel code is routed to onCancel instead of onFailure, with no message recorded.
        assertEquals("[cancel]", login(0).calls.toString());
    }

    @Test
    public void loginFailsAtOnceWhenTheSdkWasNotInitialised() {
        // An init with an empty second value leaves the SDK uninitialised, and the init call gets
        // a null listener.
        handler.initWithConfig(activity, new PlatformInfo.AppConfig("1", "", "clientSecret", "Game"), null);
        Recorder<Bundle> listener = new Recorder<>();
        handler.login(activity, config, 0, listener);
        // The failure is checked without idling the looper, so this error is reported
        // synchronously, even though login was given a complete config.
        assertEquals("[failure 0 naver login sdk did not init]", listener.calls.toString());
    }

    @Test
    public void logoutEndsTheSignInAndReportsSuccess() {
        login(0);
        Recorder<Bundle> listener = login(1);
        // Sign-out (type 1) right after a sign-in reports success once.
        assertEquals("[success]", listener.calls.toString());
        assertTrue(listener.result.isEmpty());
        // The Bundle is empty and the OAuthLogin singleton no longer holds an access token.
        assertNull(OAuthLogin.getInstance().getAccessToken(activity));
    }
}
