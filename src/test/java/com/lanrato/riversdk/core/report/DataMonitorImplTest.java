/*
 * Runs on Robolectric and checks how DataMonitorImpl reports events. setUp clears the singleton
 * and the recorded event lists AppsFlyerLib.EVENTS and FirebaseAnalytics.EVENTS, empties the
 * remote config defaults and clears the user id, so each test starts from an initialised monitor
 * with no history. The tests cover common parameters and where each kind of event goes, silence
 * before init, purchase-failure rules, the user-type key, URLs losing their query,
 * remote-configured condition events, and play-id and play-time reporting across the app
 * lifecycle.
 */
package com.lanrato.riversdk.core.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanrato.riversdk.core.eventstore.EventStorage;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataMonitorImplTest {
    private Application app;
    private DataMonitorImpl monitor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Setting the static instance to null makes getInstance build a new monitor, so stored
        // purchase info and fired conditions do not carry over from an earlier test.
        Field field = DataMonitorImpl.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        AppsFlyerLib.EVENTS.clear();
        FirebaseAnalytics.EVENTS.clear();
        // With empty defaults there is no condition_event config unless a test sets one.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>emptyMap());
        SdkContext.getInstance().init(app);
        UserInfo.getInstance().setUserId(null);
        monitor = DataMonitorImpl.getInstance();
        monitor.init(app);
    }

    /**
     * Collects the matching events while holding the list's lock and returns a copy, which can
     * then be read without the lock.
     */
    private List<AppsFlyerLib.Event> appsFlyer(String name) {
        List<AppsFlyerLib.Event> found = new ArrayList<>();
        synchronized (AppsFlyerLib.EVENTS) {
            for (AppsFlyerLib.Event event : AppsFlyerLib.EVENTS) {
                if (event.name.equals(name)) {
                    found.add(event);
                }
            }
        }
        return found;
    }

    /**
     * Only counts Firebase events by name, because these tests never look at Firebase parameters.
     */
    private int firebaseCount(String name) {
        int count = 0;
        synchronized (FirebaseAnalytics.EVENTS) {
            for (FirebaseAnalytics.Event event : FirebaseAnalytics.EVENTS) {
                count += event.name.equals(name) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void eventsReachTrackersWithCommonParamsAndAreRecorded() throws Exception {
        // The AppsFlyer value is stored under the second argument, "login". It is the given JSON
        // with the common fields ptCode, gameId and publishPlatForm added. The same event also
        // goes to Firebase once and is written to EventStorage.
        monitor.logEventWithValue("custom_sdk_login", "login", "{\"step\":\"2\"}");

        AppsFlyerLib.Event event = appsFlyer("custom_sdk_login").get(0);
        JSONObject params = new JSONObject((String) event.values.get("login"));
        assertEquals("2", params.getString("step"));
        assertEquals("global", params.getString("ptCode"));
        assertEquals("1001", params.getString("gameId"));
        assertEquals("onestore", params.getString("publishPlatForm"));
        assertEquals(1, firebaseCount("custom_sdk_login"));
        assertTrue(EventStorage.getInstance().hasRecordedEvent(app, "custom_sdk_login"));

        // The AppsFlyer event takes the first argument as its name and keeps the key/value pair,
        // so "game_event" has level_up=5. The Firebase event is named after the key instead, so
        // Firebase counts "level_up".
        monitor.logEventWithKeys("game_event", "level_up", "5");
        assertEquals("5", appsFlyer("game_event").get(0).values.get("level_up"));
        assertEquals(1, firebaseCount("level_up"));

        final List<String> seen = new ArrayList<>();
        // A tracker made by createTracker sends only to Firebase, never to AppsFlyer, and still
        // notifies every listener added through addListener with the event name.
        monitor.addListener((context, eventName, values) -> seen.add(eventName));
        monitor.createTracker(ServiceHolder.instance).logEventMap("custom_push", new HashMap<String, Object>());
        assertEquals(1, firebaseCount("custom_push"));
        assertTrue(appsFlyer("custom_push").isEmpty());
        assertEquals(Collections.singletonList("custom_push"), seen);
    }

    @Test
    public void beforeInitNothingIsReportedAndCreateTrackerIsNoOp() throws Exception {
        // This builds a second instance after setUp and never calls init on it, so nothing it logs
        // reaches either list and createTracker returns a tracker that does nothing.
        Field field = DataMonitorImpl.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        DataMonitorImpl fresh = DataMonitorImpl.getInstance();
        fresh.logEventWithValue("custom_sdk_login", "login", "");
        fresh.createTracker(ServiceHolder.instance).logEventMap("custom_push", new HashMap<String, Object>());
        assertTrue(AppsFlyerLib.EVENTS.isEmpty());
        assertTrue(FirebaseAnalytics.EVENTS.isEmpty());
    }

    @Test
    public void purchaseFailureIsReportedOncePerPurchaseAndNeverForRewards() throws Exception {
        monitor.trackPurchaseFailed(new HashMap<String, Object>());
        assertTrue(appsFlyer("custom_purchase_failed").isEmpty());

        monitor.setPurchaseInfo(new PurchaseInfo("s1", "r1", "10", "hero", "gem_100", "cp-1", "note", "0"));
        Map<String, Object> failure = new HashMap<>();
        failure.put("msg", "declined");
        monitor.trackPurchaseFailed(failure);
        monitor.trackPurchaseFailed(new HashMap<String, Object>());

        List<AppsFlyerLib.Event> events = appsFlyer("custom_purchase_failed");
        assertEquals(1, events.size());
        // The failure JSON sits under "oneStore". It combines the PurchaseInfo's product id,
        // "gem_100", with the msg from the failure map, "declined".
        JSONObject params = new JSONObject((String) events.get(0).values.get("oneStore"));
        assertEquals("gem_100", params.getString("productId"));
        assertEquals("declined", params.getString("msg"));

        monitor.setPurchaseInfo(new PurchaseInfo("s1", "r1", "1", "acc", "reward", "", "", "1"));
        monitor.trackPurchaseFailed(new HashMap<String, Object>());
        assertEquals(1, appsFlyer("custom_purchase_failed").size());
    }

    @Test
    public void loginFailureUsesTheUserTypeAndUrlsLoseTheirQuery() throws Exception {
        // With no user type set, nothing is reported. After setUserType with the type for "naver",
        // the failure event's value is keyed by "naver". An unknown name gives a null type.
        monitor.trackLoginFailed(new HashMap<String, Object>());
        assertTrue(appsFlyer("custom_login_failed").isEmpty());
        monitor.setUserType(UserType.toUserType("naver"));
        monitor.trackLoginFailed(new HashMap<String, Object>());
        assertNotNull(appsFlyer("custom_login_failed").get(0).values.get("naver"));
        assertNull(UserType.toUserType("unknown"));

        // The page URL loses everything from '?' on, so its token query does not appear in the
        // report, while the error code -8 is kept as a number under the key "webview".
        monitor.trackWebLoadFailed("https://pay.example/page?token=secret", "timeout", -8);
        JSONObject params = new JSONObject((String) appsFlyer("custom_web_load_failed").get(0).values.get("webview"));
        assertEquals("https://pay.example/page", params.getString("url"));
        assertEquals(-8, params.getInt("code"));

        Map<String, Object> api = new HashMap<>();
        // A URL made only of a query is reported unchanged.
        api.put("url", "?only=query");
        monitor.trackApiElapsedTime(api);
        params = new JSONObject((String) appsFlyer("custom_api_elapsed_time").get(0).values.get("net_connect"));
        assertEquals("?only=query", params.getString("url"));

        // This takes a JSON string and reports it under "load_time", with time read back as the
        // integer 12.
        monitor.trackWebLoadTime("{\"url\":\"u\",\"time\":12}");
        params = new JSONObject((String) appsFlyer("custom_web_load_time").get(0).values.get("load_time"));
        assertEquals(12, params.getInt("time"));

        // The server id, role id, role name, error code and message go under "add_server", and
        // errorCode stays an int.
        monitor.trackAddServerFailed("s9", "r9", "hero", 3, "full");
        params = new JSONObject((String) appsFlyer("custom_add_server_failed").get(0).values.get("add_server"));
        assertEquals("hero", params.getString("roleName"));
        assertEquals(3, params.getInt("errorCode"));
    }

    @Test
    public void singleAndMultiConditionsFireDerivedEventsOnce() {
        Map<String, Object> config = new HashMap<>();
        config.put("condition_event", "{\"isWork\":\"1\","
                + "\"singleConditions\":["
                + "{\"eventName\":\"level\",\"condition\":\"10\",\"repeat\":\"0\",\"reportName\":\"reach_10\"},"
                + "{\"eventName\":\"level\",\"condition\":\"5\",\"repeat\":\"1\",\"reportName\":\"reach_5\"},"
                + "{\"eventName\":\"tutorial\",\"condition\":\"reach_10\",\"repeat\":\"0\",\"reportName\":\"tutorial_after_10\"}],"
                + "\"multiConditions\":[{\"conditions\":[\"level\",\"tutorial\"],\"reportName\":\"both_done\"}]}");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);

        monitor.logEventWithKeys("game_event", "tutorial", "1");
        assertEquals(0, firebaseCount("tutorial_after_10"));

        monitor.logEventWithKeys("game_event", "level", "9");
        assertEquals(0, firebaseCount("reach_10"));
        assertEquals(1, firebaseCount("reach_5"));
        assertEquals(1, firebaseCount("both_done"));

        monitor.logEventWithKeys("game_event", "level", "12");
        monitor.logEventWithKeys("game_event", "level", "abc");
        monitor.logEventWithKeys("game_event", "level", "15");
        assertEquals(1, firebaseCount("reach_10"));
        assertEquals(3, firebaseCount("reach_5"));

        monitor.logEventWithKeys("game_event", "tutorial", "2");
        monitor.logEventWithKeys("game_event", "tutorial", "3");
        assertEquals(1, firebaseCount("tutorial_after_10"));
        assertEquals(1, firebaseCount("both_done"));

        // isWork "0" turns every condition off, so a level that passes the threshold still does
        // not fire "off".
        config.put("condition_event", "{\"isWork\":\"0\",\"singleConditions\":[{\"eventName\":\"level\",\"condition\":\"1\",\"repeat\":\"1\",\"reportName\":\"off\"}]}");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        monitor.logEventWithKeys("game_event", "level", "3");
        assertEquals(0, firebaseCount("off"));
    }

    @Test
    public void foregroundSetsPlayIdAndBackgroundReportsPlayTime() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        long deadline = System.currentTimeMillis() + 5000;
        while ((monitor.getPlayId() == null || appsFlyer("custom_play_time").isEmpty()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        String playId = monitor.getPlayId();
        assertNotNull(playId);
        // The play id is a 64-character string.
        assertEquals(64, playId.length());

        int heartbeats = appsFlyer("custom_play_time").size();
        controller.pause().stop();
        // Stopping adds exactly one more custom_play_time event by the time stop returns. It also
        // adds one custom_app_in_background event whose "logout" JSON carries the same play id and
        // has no "login" field.
        assertEquals(heartbeats + 1, appsFlyer("custom_play_time").size());
        List<AppsFlyerLib.Event> background = appsFlyer("custom_app_in_background");
        assertEquals(1, background.size());
        JSONObject params = new JSONObject((String) background.get(0).values.get("logout"));
        assertEquals(playId, params.getString("play_id"));
        assertFalse(params.has("login"));
    }
}
