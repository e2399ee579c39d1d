/*
 * Tests RSDKPlatform, the game-facing controller, against plugins loaded by init and a local
 * GameServer. RSDKPlatform and ControlTime are singletons, so setUp builds fresh objects through
 * their no-argument constructors and copies every instance field onto the live singletons,
 * resetting them without replacing the objects. setUp also resets pay state, releases
 * PluginWrapper and clears SocialPlugin's lists. Every listener appends "name:message" to heard;
 * after init() the init result sits at index 0, so later assertions start at index 1. The tests
 * cover init, analytics, share, ThinkingData calls, social and push, callFunction routing, destroy
 * and re-init, bind, exit, and throttled login and pay.
 */
package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ControlTime;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.ThinkingDataInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDKCustomFunctionListener;
import com.peltetra.framework.java.RSDKIAP;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;
import plugins.PushPlugin;
import plugins.SharePlugin;
import plugins.SocialPlugin;

@RunWith(RobolectricTestRunner.class)
public class RSDKPlatformTest {
    private Activity activity;
    private RSDKPlatform platform;
    /** Every callback the game got, as "name:message". */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        GameServer.start(18090);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        platform = RSDKPlatform.getInstance();
        // The singleton keeps its identity, and only its instance state is replaced with that of a
        // new object.
        copyFields(fresh(RSDKPlatform.class), platform);
        copyFields(fresh(ControlTime.class), ControlTime.getInstance());
        RSDKIAP.getInstance().resetPayState();
        PluginWrapper.release();
        SocialPlugin.FRIENDS.clear();
        SocialPlugin.INVITES.clear();
    }

    /**
     * setAccessible lets a non-public constructor be called.
     */
    private static <T> T fresh(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static void copyFields(Object from, Object to) throws Exception {
        // Only fields declared on the runtime class itself are copied, so fields inherited from a
        // superclass keep their old values.
        for (Field field : from.getClass().getDeclaredFields()) {
            // Static fields are skipped: they belong to the class, not the fresh object, and the
            // singleton reference must stay as it is.
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(to, field.get(from));
            }
        }
    }

    private InitListener initListener() {
        return new InitListener() {
            public void onInitSuccess(String msg) { heard.add("initSuccess:" + msg); }
            public void onInitFail(String msg) { heard.add("initFail:" + msg); }
        };
    }

    private void init() {
        platform.init(activity, "key", "secret", "private", initListener());
    }

    private boolean heardStartingWith(String prefix) {
        for (String text : heard) {
            if (text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initReportsSuccessOnceAndSendsTelemetryToTheServer() throws Exception {
        init();

        // share and social both report init success (0); the game hears it once, at load end
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).startsWith("initSuccess:"));
        // After init, plugin types 2, 3, 5 and 0 each hold exactly one plugin.
        assertEquals(1, PluginWrapper.getPluginIdList(2).size());
        assertEquals(1, PluginWrapper.getPluginIdList(3).size());
        assertEquals(1, PluginWrapper.getPluginIdList(5).size());
        assertEquals(1, PluginWrapper.getPluginIdList(0).size());

        // Telemetry is sent in the background, so the server's request list is polled for up to 5
        // s for an "init" event carrying this app's package name.
        long end = System.currentTimeMillis() + 5000;
        boolean sent = false;
        while (!sent && System.currentTimeMillis() < end) {
            synchronized (GameServer.REQUESTS) {
                for (GameServer.Request request : GameServer.REQUESTS) {
                    sent |= request.path.equals("/rsdk/telemetry") && "init".equals(request.params.get("event"))
                            && activity.getPackageName().equals(request.params.get("package"));
                }
            }
            Thread.sleep(20);
        }
        assertTrue(sent);
    }

    @Test
    public void initWithAnEmptyKeyShowsTheErrorAndLoadsNothing() {
        // An empty appKey, a null appSecret and an empty privateKey are each rejected, so empty
        // and null are treated alike.
        platform.init(activity, "", "secret", "private", initListener());
        platform.init(activity, "key", null, "private", initListener());
        platform.init(activity, "key", "secret", "", initListener());

        StringBuilder tips = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RSDK-TIPS")) {
            tips.append(item.msg);
        }
        // Each rejection is logged under the tag "RSDK-TIPS"; none of them calls the listener or
        // loads any plugin.
        assertTrue(tips.toString().contains("appKey不能为null"));
        assertTrue(tips.toString().contains("appSecret不能为null"));
        assertTrue(tips.toString().contains("privateKey不能为null"));
        assertTrue(heard.isEmpty());
        assertTrue(PluginWrapper.getPluginIdList(2).isEmpty());
    }

    @Test
    public void initWithoutNetworkFailsOnceThePlayerConfirms() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);

        init();
        // Without a network, init neither succeeds nor fails until the player answers the alert
        // dialog.
        assertTrue(heard.isEmpty());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming the dialog reports "network fail", and still no plugin is loaded.
        assertEquals("initFail:network fail", heard.get(0));
        assertTrue(PluginWrapper.getPluginIdList(2).isEmpty());
    }

    @Test
    public void analyticsRejectsANonNumericZone() {
        init();
        AnalyticsInfo info = new AnalyticsInfo();
        info.setGameUserID("role-1");
        info.setGameUserName("Ann");
        info.setZoneName("East");
        info.setZoneID("east");

        platform.loginAnalytics(info);
        // The non-numeric zone ID "east" is refused with a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("zoneID格式不正确"));

        info.setZoneID("12");
        int shown = ShadowToast.shownToastCount();
        platform.loginAnalytics(info);
        // The numeric "12" passes: the toast count is unchanged, so no new toast was shown.
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    private ShareListener shareListener(final String name) {
        return new ShareListener() {
            public void onShareSuccess(String msg) { heard.add(name + "Success:" + msg); }
            public void onShareFail(String msg) { heard.add(name + "Fail:" + msg); }
        };
    }

    @Test
    public void eachShareAnswersItsOwnListener() {
        init();
        ShareInfo info = new ShareInfo();
        info.setCaption("New record");
        info.setLink("https://example.com/r/1");

        platform.share(info, shareListener("share"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // share opens a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals("shareSuccess:New record\n\nhttps://example.com/r/1", heard.get(1));

        ShareInfo guild = new ShareInfo();
        guild.setCaption("Guild rank 3");
        platform.rgShare(guild, shareListener("rgShare"));
        // An rgShare with nothing set fails with "nothing to share", while a caption alone is
        // enough to succeed.
        platform.rgShare(new ShareInfo(), shareListener("rgShare"));
        assertEquals("[rgShareSuccess:Guild rank 3, rgShareFail:nothing to share]", heard.subList(2, heard.size()).toString());
    }

    @Test
    public void thinkingDataCallsReachTheCurrentSharePlugin() throws Exception {
        init();
        // Before identify, the distinct id is the empty string.
        assertEquals("", platform.getDistinctId());
        platform.share(new ShareInfo(), shareListener("share"));
        // Plugin "200" is the share plugin that receives the ThinkingData calls below.
        SharePlugin share = (SharePlugin) PluginWrapper.getPlugin("200");

        ThinkingDataInfo info = new ThinkingDataInfo();
        info.setIdentifyId("player-7");
        info.setAccountId("acc-7");
        info.setEventName("level_up");
        info.setProperties(new JSONObject("{\"channel\":\"global\",\"level\":3}"));
        platform.identify(info);
        platform.login(info);
        platform.setSuperProperties(info);
        platform.timeEvent(info);
        // Three seconds pass between timeEvent and track, which appears as #duration 3.0 on the
        // tracked event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        info.setProperties(new JSONObject("{\"level\":4}"));
        platform.track(info);
        platform.track("quit", new JSONObject("{\"stage\":\"1-1\"}"));

        JSONObject levelUp = share.events.get(0);
        // Worked example: the super property channel "global" is merged into the event, the
        // event's own level 4 wins over the super level 3, and the identify and login ids are
        // attached.
        assertEquals("level_up global 4 player-7 acc-7 3.0", levelUp.getString("#event_name") + " " + levelUp.getString("channel") + " "
                + levelUp.getInt("level") + " " + levelUp.getString("#distinct_id") + " " + levelUp.getString("#account_id") + " " + levelUp.getDouble("#duration"));
        // An event tracked by name with its own JSON also gets the super property channel.
        assertEquals("1-1 global", share.events.get(1).getString("stage") + " " + share.events.get(1).getString("channel"));
        assertEquals("player-7", platform.getDistinctId());
        // Tracking with level 4 does not change the super properties, which still hold level 3.
        assertEquals("{\"channel\":\"global\",\"level\":3}", platform.getSuperProperties().toString());

        info.setProperties(new JSONObject("{\"gold\":5}"));
        platform.user_setOnce(info);
        platform.user_add(info);
        platform.user_setOnce(info);
        platform.logout();
        platform.clearSuperProperties();
        // setOnce sets gold to 5, add raises it to 10, and the second setOnce leaves 10. logout
        // then nulls the account id, and clearSuperProperties empties the super properties to {}.
        assertEquals("{\"gold\":10}", share.userProfile.toString());
        assertEquals("{}", platform.getSuperProperties().toString());
        assertEquals(null, share.accountId);
    }

    @Test
    public void socialAndPushReachTheirPluginsAndTheListeners() {
        init();
        SocialPlugin.FRIENDS.add("Bea");
        platform.getFriendsInfo(new GetFriendsInfoListener() {
            public void onGetFriendsInfoSuccess(String info) { heard.add("friends:" + info); }
            public void onGetFriendsInfoFail(String msg) { heard.add("friendsFail:" + msg); }
        });
        platform.getMyInfo(new GetMyInfoListener() {
            public void onGetMyInfoSuccess(String info) { heard.add("me:" + info); }
            public void onGetMyInfoFail(String msg) { heard.add("meFail:" + msg); }
        });
        platform.invite("join me", new InviteListener() {
            public void onInviteSuccess(String msg) { heard.add("invite:" + msg); }
            public void onInviteFail(String msg) { heard.add("inviteFail:" + msg); }
        });
        // The friend "Bea" from SocialPlugin.FRIENDS comes back in a "data" array with the picture
        // "icon".
        assertEquals("friends:{\"data\":[{\"name\":\"Bea\",\"picture\":\"icon\"}]}", heard.get(1));
        assertTrue(heard.get(2).startsWith("me:{\"id\":"));
        assertEquals("invite:join me", heard.get(3));
        // The invite message goes back to the listener and is also stored in SocialPlugin.INVITES.
        assertEquals("join me", SocialPlugin.INVITES.get(0));

        platform.startPush(new PushListener() {
            public void onPushInitSuccess(String msg) { heard.add("push:" + msg); }
            public void onPushInitFail(String msg) { heard.add("pushFail:" + msg); }
        });
        // The push success message starts with the package name followed by a colon.
        assertTrue(heard.get(4).startsWith("push:" + activity.getPackageName() + ":"));
        PushPlugin push = (PushPlugin) PluginWrapper.getPlugin("500");
        platform.setAlias("hero");
        assertTrue(push.aliases.contains("hero"));
        platform.closePush();
        // setAlias adds to the push plugin "500", and closePush removes every alias.
        assertTrue(push.aliases.isEmpty());
    }

    @Test
    public void callFunctionRoutesByCategory() {
        init();
        // These choose which plugin the "share" and the "user"/"social" categories route to in the
        // calls below.
        platform.setCurrentSharePluginId("200");
        platform.setCurrentLoginPluginId("500");

        // share: the share plugin, a JSON parameter arrives as a map
        platform.callFunction("share", "share", "{\"data\":\"{\\\"link\\\":\\\"https://example.com\\\"}\"}");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // social: the login plugin, other text arrives as it is, and none calls the no-argument form
        platform.callFunction("social", "setAlias", "hero");
        PushPlugin push = (PushPlugin) PluginWrapper.getPlugin("500");
        assertTrue(push.aliases.contains("hero"));
        // iap: no pay plugin is current, so nothing is reached
        platform.callFunction("iap", "closePush", "");
        assertTrue(push.aliases.contains("hero"));
        // The "user" category also reaches the login plugin "500", and its no-argument closePush
        // clears the alias.
        platform.callFunction("user", "closePush", "");
        assertTrue(push.aliases.isEmpty());

        // callStringFunction returns the plugin method's string result; with no pay plugin
        // current, "iap" gives "".
        assertTrue(platform.callStringFunction("share", "toString", "").startsWith("plugins.SharePlugin@"));
        assertEquals("", platform.callStringFunction("iap", "toString", ""));
        platform.setCurrentLoginPluginId("100");
        platform.callStringFunction("user", "getPluginVersion", "", new RSDKCustomFunctionListener() {
            public void onCallBack(String result) { heard.add("version:" + result); }
        });
        // The listener form hands the result to onCallBack: the plugin "100" reports version
        // "1.0_1.0".
        assertEquals("version:1.0_1.0", heard.get(heard.size() - 1));
    }

    @Test
    public void initAfterADestroyIsReportedOnceAfterLoading() {
        init();
        platform.onDestory();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // After onDestory, init on a new activity reports success again, and each init is reported
        // exactly once.
        init();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[initSuccess:init success, initSuccess:init success]", heard.toString());
    }

    @Test
    public void bindFailsWithoutLoginOrWhenThePluginCannotBind() {
        init();
        BindAccountListener listener = new BindAccountListener() {
            public void onBindSuccess(String msg) { heard.add("bind:" + msg); }
            public void onBindFail(String msg) { heard.add("bindFail:" + msg); }
            public void onBindcancel() { heard.add("bindCancel"); }
        };
        platform.bindAccount(listener);
        platform.setCurrentLoginPluginId("300");
        // Without a current login plugin, bind fails with "you have not login yet". With plugin
        // "300" current, the plugin cannot bind and the failure says so.
        platform.bindAccount(listener);

        assertEquals("bindFail:you have not login yet", heard.get(1));
        assertEquals("bindFail:plugin unsupport bindaccount", heard.get(2));
    }

    @Test
    public void exitWithoutAnExitFunctionTellsTheGameToExit() {
        init();
        ExitListener listener = new ExitListener() {
            public void onGameExit() { heard.add("gameExit"); }
            public void onSdkExit() { heard.add("sdkExit"); }
        };
        platform.exit(listener);
        platform.setCurrentLoginPluginId("300");
        // The exit is asked with no login plugin and with plugin "300"; both answers are
        // onGameExit.
        platform.exit(listener);

        assertEquals("gameExit", heard.get(1));
        assertEquals("gameExit", heard.get(2));
    }

    /**
     * Polls heard for up to 8 s while idling the main looper, and fails with the current contents
     * of heard if the prefix never shows up.
     */
    private void await(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!heardStartingWith(prefix) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(prefix + " not in " + heard, heardStartingWith(prefix));
    }

    @Test
    public void loginAndPayGoThroughTheRiverPluginsAndTooQuickCallsAreRefused() throws Exception {
        PurchaseClient.setProducts(ProductDetail.builder().productId("gem_100").type("inapp").price("1200").title("Gems").build());
        PurchaseClient.setNextPurchasePaid(false);
        init();
        LoginListener listener = new LoginListener() {
            public void onLoginSuccess(UserInfo userInfo) { heard.add("login:" + userInfo.getUserId()); }
            public void onLoginFail(String msg) { heard.add("loginFail:" + msg); }
            public void onLoginCancel(String msg) { }
            public void onAccountSwitchSuccess(String msg) { }
            public void onAccountSwitchFail(String msg) { }
            public void onAntiAddictionQueryAdult(String msg) { }
            public void onAntiAddictionQueryNoAdult(String msg) { }
            public void onAntiAddictionQueryNoCertification(String msg) { }
            public void onCustomFunctionCallbak(String code, String msg) { }
        };
        platform.login("", listener);
        platform.login("", listener);
        // The second login, made at once, is refused by the interval check, and its failure lands
        // at index 1 before the first login's result arrives.
        assertEquals("loginFail:操作太频繁,稍后再试", heard.get(1));
        await("login:sq37games_");

        ProductInfo product = new ProductInfo();
        product.setProductId("gem_100");
        product.setProductName("Gems");
        product.setProductPrice("1.2");
        product.setProductCount("1");
        product.setRoleId("r1");
        product.setRoleName("hero");
        product.setServerId("s1");
        PayListener payListener = new PayListener() {
            public void onPaySuccess(String msg) { heard.add("paySuccess"); }
            public void onPayFail(String msg) { heard.add("payFail:" + msg); }
            public void onPayCancel(String msg) { heard.add("payCancel"); }
        };
        platform.pay(product, payListener);
        // A pay right after login is refused by the same interval check.
        assertTrue(heard.contains("payFail:操作太频繁，请稍后再试"));
        // Advancing the looper clock by MIN_INTERVAL lets the next pay pass the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ControlTime.MIN_INTERVAL));
        platform.pay(product, payListener);
        // An unpaid store purchase reaches the game as payFail with "pay cancel".
        await("payFail:pay cancel");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ControlTime.MIN_INTERVAL));
        PurchaseClient.setNextPurchasePaid(true);
        platform.pay(product, payListener);
        await("paySuccess");

        AnalyticsInfo info = new AnalyticsInfo();
        info.setGameUserID("r1");
        info.setGameUserName("hero");
        info.setZoneName("East");
        info.setZoneID("12");
        // With the numeric zone "12", loginAnalytics makes a /river/report_server request with
        // serverId "12", which the loop waits for.
        platform.loginAnalytics(info);
        long end = System.currentTimeMillis() + 5000;
        boolean reported = false;
        while (!reported && System.currentTimeMillis() < end) {
            synchronized (GameServer.REQUESTS) {
                for (GameServer.Request request : GameServer.REQUESTS) {
                    reported |= request.path.equals("/river/report_server") && "12".equals(request.params.get("serverId"));
                }
            }
            Thread.sleep(10);
        }
        assertTrue(reported);
    }
}
