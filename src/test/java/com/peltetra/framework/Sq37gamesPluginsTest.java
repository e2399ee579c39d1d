/*
 * Drives the plugin layer through the RSDK facade against a local GameServer. setUp nulls the
 * Sq37gamesWrapper singleton, offers a ONE store product that stays unpaid until
 * setNextPurchasePaid(true), resets pay state and registers the user and IAP recorders before
 * initPluginSystem, so results sent during loading are captured. Tests fetch plugins from
 * PluginWrapper by type index (0 user, 1 IAP, 4 analytics here) and check the code and message
 * each plugin sends to its RSDKListener. Results can arrive from other threads, so they are kept
 * in a CopyOnWriteArrayList and polled by await.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKListener;
import com.peltetra.framework.java.RSDKUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class Sq37gamesPluginsTest {
    private Activity activity;
    /** Plugin results as "user:code:msg" or "iap:code:msg". */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        GameServer.start(18090);
        Field wrapper = Sq37gamesWrapper.class.getDeclaredField("mInstance");
        wrapper.setAccessible(true);
        // Nulling the static instance makes the wrapper get rebuilt for this test's activity.
        wrapper.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseClient.setProducts(ProductDetail.builder().productId("gem_100").type("inapp").price("1200").title("Gems").build());
        PurchaseClient.setNextPurchasePaid(false);
        RSDKIAP.getInstance().resetPayState();
        RSDKUser.getInstance().setListener(recorder("user"));
        RSDKIAP.getInstance().setListener(recorder("iap"));
        PluginWrapper.loadPluginCallback = null;
        RSDK.getInstance().initPluginSystem(activity, "key", "secret", "private", "");
    }

    private RSDKListener recorder(final String category) {
        return new RSDKListener() {
            @Override
            public void onCallBack(int code, String message) {
                results.add(category + ":" + code + ":" + message);
            }
        };
    }

    /**
     * Returns the first result with the prefix and removes it, so later waits can't match the same
     * result again. After 8000 ms it throws, listing what did arrive.
     */
    private String await(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String result : results) {
                if (result.startsWith(prefix)) {
                    // Removing during the for-each is allowed because a CopyOnWriteArrayList
                    // iterator walks a snapshot.
                    results.remove(result);
                    return result;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix + " in " + results);
    }

    /**
     * Each pay call gets a new table, so a test can drop a key, as with Server_Id below, without
     * touching the other calls.
     */
    private Hashtable<String, String> product() {
        Hashtable<String, String> table = new Hashtable<>();
        table.put("Product_Id", "gem_100");
        table.put("Product_Name", "Gems");
        table.put("Product_Price", "1.2");
        table.put("Product_Count", "1");
        table.put("Role_Id", "r1");
        table.put("Role_Name", "hero");
        table.put("Server_Id", "s1");
        return table;
    }

    private InterfaceIAP iap() {
        // The first plugin id of type 1 is the IAP plugin in every test here.
        return (InterfaceIAP) PluginWrapper.getPlugin(PluginWrapper.getPluginIdList(1).get(0));
    }

    @Test
    public void payLogsInGetsAnOrderAndEndsAsTheStoreAnswers() throws Exception {
        // The IAP plugin sends code 5 once it is ready; paying before it is seen would race the
        // plugin's own login.
        await("iap:5:");
        iap().payForProduct(product());
        // An unpaid purchase reports code 1 with a message starting "pay failed"; a paid one
        // reports 0 "pay success".
        assertTrue(await("iap:").startsWith("iap:1:pay failed"));

        PurchaseClient.setNextPurchasePaid(true);
        iap().payForProduct(product());
        assertEquals("iap:0:pay success", await("iap:"));
        // The order id for a successful payment starts with "RS".
        assertTrue(iap().getOrderId().startsWith("RS"));

        Hashtable<String, String> missing = product();
        missing.remove("Server_Id");
        iap().payForProduct(missing);
        // A product without Server_Id is rejected with code 4.
        assertTrue(await("iap:").startsWith("iap:4:"));

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        iap().payForProduct(product());
        // With no active network the plugin answers code 3.
        assertTrue(await("iap:").startsWith("iap:3:"));
    }

    @Test
    public void userPluginReportsTheLoginJson() throws Exception {
        ((InterfaceUser) PluginWrapper.getPlugin(PluginWrapper.getPluginIdList(0).get(0))).login();
        // The login result has code 2, and the rest of the message after the prefix is a JSON
        // object.
        String result = await("user:2:");
        JSONObject login = new JSONObject(result.substring("user:2:".length()));
        assertEquals("sq37games_", login.getString("pid_prefix"));
        assertTrue(login.getString("pid").length() > 0);
        assertTrue(login.getString("rsdk_sign").length() > 0);
    }

    @Test
    public void analyticsPluginReportsTheRoleAndCustomEvents() throws Exception {
        InterfaceAnalytics analytics = (InterfaceAnalytics) PluginWrapper.getPlugin(PluginWrapper.getPluginIdList(4).get(0));
        Hashtable<String, String> role = new Hashtable<>();
        role.put("game_user_id", "r7");
        role.put("game_user_name", "mage");
        role.put("server_id", "s7");
        // "completed_login" with the role table makes a /river/report_server request whose
        // serverId is taken from "server_id". The loop polls the server's request list for up to 5
        // s.
        analytics.logEvent("completed_login", role);
        long end = System.currentTimeMillis() + 5000;
        boolean reported = false;
        while (!reported && System.currentTimeMillis() < end) {
            synchronized (GameServer.REQUESTS) {
                for (GameServer.Request request : GameServer.REQUESTS) {
                    reported |= request.path.equals("/river/report_server") && "s7".equals(request.params.get("serverId"));
                }
            }
            Thread.sleep(10);
        }
        assertTrue(reported);

        Hashtable<String, String> custom = new Hashtable<>();
        // The custom event's value is a JSON string. Its eventName becomes the event name, and
        // eventKey with eventValue become one entry, here "item" = "5".
        custom.put("custom_event_name", "{\"eventName\":\"buy\",\"eventKey\":\"item\",\"eventValue\":\"5\"}");
        analytics.logEvent("custom", custom);
        // Both trackers are read right after logEvent returns, so the custom event is logged
        // synchronously to AppsFlyer and Firebase.
        AppsFlyerLib.Event event = AppsFlyerLib.EVENTS.get(AppsFlyerLib.EVENTS.size() - 1);
        assertEquals("buy", event.name);
        assertEquals("5", event.values.get("item"));
        FirebaseAnalytics.Event firebase = FirebaseAnalytics.EVENTS.get(FirebaseAnalytics.EVENTS.size() - 1);
        assertEquals("buy", firebase.name);
        assertEquals("5", firebase.params.getString("item"));
    }
}
