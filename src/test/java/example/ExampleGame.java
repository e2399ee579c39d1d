/*
 * Runs one game session against the SDK in a single Robolectric test. It starts GameServer on port
 * 18090 and creates GameActivity. It then calls init, login, analytics, pay, share and exit on the
 * RSDKPlatform singleton, in that order. Each listener hands its callback text to print, which
 * records it in heard. After each step, waitFor runs the main looper until a line with the
 * expected prefix appears, so no step starts before the previous one has called back. At the end
 * it prints the server's non-telemetry requests and asserts that init and login both succeeded.
 */
package example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import gameserver.GameServer;

/**
 * The start: a game's part, run under Robolectric. It starts the stand-in game server where the
 * settings point, opens the game's Activity (which forwards its lifecycle to the SDK) and calls
 * the SDK as a game does, printing every callback. Run: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** The game's screen: it hands its lifecycle to the SDK. */
    public static class GameActivity extends Activity {
        /**
         * Each override calls super first and then the matching RSDKPlatform method, so the SDK
         * sees each lifecycle step after the Activity has handled it.
         */
        @Override
        protected void onRestart() {
            super.onRestart();
            RSDKPlatform.getInstance().onRestart();
        }

        @Override
        protected void onResume() {
            super.onResume();
            RSDKPlatform.getInstance().onResume();
        }

        @Override
        protected void onPause() {
            super.onPause();
            RSDKPlatform.getInstance().onPause();
        }

        @Override
        protected void onStop() {
            super.onStop();
            RSDKPlatform.getInstance().onStop();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            RSDKPlatform.getInstance().onDestory();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            RSDKPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A CopyOnWriteArrayList lets waitFor iterate a snapshot while a callback adds a line, without
     * a ConcurrentModificationException.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * Every callback passes through here, so heard keeps the order in which callbacks arrived; the
     * final assert relies on that order.
     */
    private void print(String line) {
        heard.add(line);
        System.out.println("[game] " + line);
    }

    /** Lets the main thread run until a callback starting with prefix arrives. */
    private void waitFor(String prefix) throws InterruptedException {
        // The deadline is ten seconds of wall-clock time. Each round runs the queued main-looper
        // tasks and then sleeps 10 ms, so a callback posted after about 250 ms is seen in roughly
        // the 25th round.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Any line heard so far counts, so "login" is met by a login success, fail or cancel
            // alike. Which outcome it was shows only in the printout or the final assert.
            for (String line : heard) {
                if (line.startsWith(prefix)) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix + " callback");
    }

    @Test
    public void play() throws Exception {
        // Started before any SDK call so it is already listening on port 18090 when the SDK sends
        // requests.
        GameServer.start(18090);
        // Only onCreate runs here; start and resume follow init, so the forwarded onResume reaches
        // an SDK that init has already been called on.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create(new Bundle());
        GameActivity activity = controller.get();
        RSDKPlatform sdk = RSDKPlatform.getInstance();

        sdk.init(activity, "example-app-key", "example-app-secret", "example-private-key", new InitListener() {
            public void onInitSuccess(String msg) { print("init success: " + msg); }
            public void onInitFail(String msg) { print("init fail: " + msg); }
        });
        controller.start().resume();
        waitFor("init");

        sdk.login("level=1", new LoginListener() {
            public void onLoginSuccess(UserInfo user) {
                print("login success: userId=" + user.getUserId() + " pid=" + user.getPid() + " userType=" + user.getUserType()
                        + " accountId=" + user.getAccountId() + " loginTime=" + user.getLoginTime());
            }
            public void onLoginFail(String msg) { print("login fail: " + msg); }
            public void onLoginCancel(String msg) { print("login cancel: " + msg); }
            public void onAccountSwitchSuccess(String msg) { print("account switch success: " + msg); }
            public void onAccountSwitchFail(String msg) { print("account switch fail: " + msg); }
            public void onAntiAddictionQueryAdult(String msg) { print("adult: " + msg); }
            public void onAntiAddictionQueryNoAdult(String msg) { print("not adult: " + msg); }
            public void onAntiAddictionQueryNoCertification(String msg) { print("not certified: " + msg); }
            public void onCustomFunctionCallbak(String code, String msg) { print("custom " + code + ": " + msg); }
        });
        waitFor("login");

        AnalyticsInfo role = new AnalyticsInfo();
        role.setGameUserID("role-7");
        role.setGameUserName("Ann");
        role.setZoneID("3");
        role.setZoneName("East");
        sdk.loginAnalytics(role);
        AnalyticsInfo custom = new AnalyticsInfo();
        // The custom event travels as a JSON string holding eventName, eventKey and eventValue,
        // packed into the custom event name field.
        custom.setCustomEventName("{\"eventName\":\"first_battle\",\"eventKey\":\"stage\",\"eventValue\":\"1-1\"}");
        sdk.customAnalytics(custom);
        // The list is read at once, without waiting, so only events recorded by the time these
        // calls return are printed.
        synchronized (AppsFlyerLib.EVENTS) {
            for (AppsFlyerLib.Event event : AppsFlyerLib.EVENTS) {
                print("analytics reported: " + event.name + " " + event.values.keySet());
            }
        }

        // a second passes in the game before it pays: the SDK refuses calls made too quickly
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProductInfo product = new ProductInfo();
        product.setProductId("gem_100");
        product.setProductName("100 gems");
        product.setProductPrice("1.99");
        product.setProductCount("1");
        product.setRoleId("role-7");
        product.setRoleName("Ann");
        product.setServerId("3");
        sdk.pay(product, new PayListener() {
            public void onPaySuccess(String msg) { print("pay success: " + msg); }
            public void onPayFail(String msg) { print("pay fail: " + msg); }
            public void onPayCancel(String msg) { print("pay cancel: " + msg); }
        });
        waitFor("pay");

        ShareInfo share = new ShareInfo();
        share.setCaption("I reached stage 1-1");
        share.setLink("https://example.com/stage/1-1");
        sdk.share(share, new ShareListener() {
            public void onShareSuccess(String msg) { print("share success: " + msg); }
            public void onShareFail(String msg) { print("share fail: " + msg); }
        });
        waitFor("share");

        // Both exit callbacks start with "exit", so either one satisfies the wait below.
        sdk.exit(new ExitListener() {
            public void onGameExit() { print("exit: the game may close"); }
            public void onSdkExit() { print("exit: the SDK closed the game"); }
        });
        waitFor("exit");
        // The Activity is torn down only after exit has called back, so the forwarded pause, stop
        // and destroy steps reach the SDK last.
        controller.pause().stop().destroy();

        synchronized (GameServer.REQUESTS) {
            for (GameServer.Request request : GameServer.REQUESTS) {
                // Telemetry requests are skipped; every other request is printed with its
                // parameter names only, not their values.
                if (!request.path.equals("/rsdk/telemetry")) {
                    System.out.println("[server] " + request.path + " " + request.params.keySet());
                }
            }
        }
        // Only the first two recorded lines are checked, so pay, share or exit may fail or cancel
        // without failing the test. The assertion message prints the whole heard list.
        assertTrue(heard.toString(), heard.get(0).startsWith("init success") && heard.get(1).startsWith("login success"));
    }
}
