/*
 * Runs the global purchase flow against a local GameServer on port 18090 and checks the status
 * codes it hands back, the requests the server received and the AppsFlyer events logged. setUp
 * initialises SdkContext and DataMonitorImpl, signs in user "100001", offers one ONE store product
 * "gem_100" that stays unpaid until setNextPurchasePaid(true), and leaves Google Play with no
 * owned purchases. Both callback kinds write into the shared fields code, text and value. Each
 * test resets code to -1 and then polls with await until a callback has changed it. The tests
 * cover native purchase, third-party web payment, order ids and delivery, and the pre-registration
 * reward.
 */
package com.lanrato.riversdk.global.purchase.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.common.utils.PrefsUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.report.DataMonitorImpl;
import com.lanrato.riversdk.global.purchase.dao.GlobalPurchaseDao;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GlobalPurchaseManagerImplTest {
    private Activity activity;
    /**
     * -1 means no callback has arrived yet; await loops on code != -1, so it must be reset before
     * every call that is awaited.
     */
    private int code;
    private String text;
    /**
     * Only onSuccess of a ResultCallback sets this, so a later failure leaves the earlier success
     * result in place.
     */
    private Object value;

    @Before
    public void setUp() throws Exception {
        GameServer.start(18090);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkContext.getInstance().init(activity);
        DataMonitorImpl.getInstance().init(activity);
        UserInfo.getInstance().setUserId("100001");
        UserInfo.getInstance().setLoginAccount("guest_100001");
        PurchaseClient.setProducts(ProductDetail.builder().productId("gem_100").type("inapp").price("1200").title("Gems").build());
        PurchaseClient.setOwnedPurchases();
        PurchaseClient.setNextPurchasePaid(false);
        BillingClient.setOwnedPurchases();
        AppsFlyerLib.EVENTS.clear();
        code = -1;
    }

    /**
     * Polls for up to 5000 ms and idles the main looper on each 10 ms round, so results posted
     * there are delivered. The final assert fails the test if the time ran out.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private final SDKCallback sdkCallback = new SDKCallback() {
        @Override
        public void onResult(int statusCode, Map<String, String> resultMap) {
            code = statusCode;
            // Status 1 stores the product id from the result map; any other status stores its
            // "msg" entry.
            text = statusCode == 1 ? resultMap.get("productId") : resultMap.get("msg");
        }
    };

    private <T> ResultCallback<T> resultCallback() {
        return new ResultCallback<T>() {
            public void onSuccess(int c, T result) { code = c; value = result; }
            public void onFailure(int c, String msg) { code = c; text = msg; }
            public void onError(int c, String msg) { code = c; text = msg; }
        };
    }

    private int events(String name, String key) {
        int count = 0;
        // Events with the given name are counted only when their values contain the key. The
        // list's lock is held while it is walked.
        synchronized (AppsFlyerLib.EVENTS) {
            for (AppsFlyerLib.Event event : AppsFlyerLib.EVENTS) {
                count += event.name.equals(name) && event.values.containsKey(key) ? 1 : 0;
            }
        }
        return count;
    }

    /** The requests to path that reached the server, with the param's value when one is named. */
    private int requests(String path, String param, String value) {
        int count = 0;
        synchronized (GameServer.REQUESTS) {
            for (GameServer.Request request : GameServer.REQUESTS) {
                // With param null, value is never read; otherwise the parameter must equal value,
                // and calling value.equals keeps a missing parameter (null) from matching.
                count += request.path.equals(path) && (param == null || value.equals(request.params.get(param))) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void nativePurchaseFailsWhileUnpaidAndSucceedsWhenPaid() throws Exception {
        RiverSDKApi api = RiverSDKApi.getInstance("global");
        api.sqSDKInAppPurchase(activity, "r1", "hero", "10", "s1", "gem_100", "cp-1", "", 1, sdkCallback);
        await(() -> code != -1);
        // The unpaid purchase ends with a code other than 1, one purchase-failed event keyed
        // "oneStore", and both a report request and a submit request.
        assertNotEquals(1, code);
        assertEquals(1, events("custom_purchase_failed", "oneStore"));
        assertTrue(requests("/pay/report", null, null) > 0 && requests("/pay/one_store/submit", null, null) > 0);

        // Without this reset, the await below would return at once on the previous result.
        code = -1;
        PurchaseClient.setNextPurchasePaid(true);
        api.sqSDKInAppPurchase(activity, "r1", "hero", "10", "s1", "gem_100", "cp-2", "", 1, sdkCallback);
        await(() -> code != -1);
        assertEquals(1, code);
        assertEquals("gem_100", text);
        assertTrue(requests("/pay/one_store/callback_v5", null, null) > 0);
        // A paid purchase also leaves the PURCHASE_REPORT_RESULT flag stored as true in the
        // purchase prefs file.
        assertTrue(PrefsUtils.getBoolean(activity, GlobalPurchaseDao.STORAGE_NAME, GlobalPurchaseDao.PURCHASE_REPORT_RESULT, false));
    }

    @Test
    public void thirdPaymentSettingOpensTheWebPageWhoseDismissalGives10007() throws Exception {
        // Reflection reaches the private config map of SdkContext and turns THIRD_PAYMENT_ENABLED
        // on in its "riverConfig" section, without any server-side config.
        Field config = SdkContext.class.getDeclaredField("config");
        config.setAccessible(true);
        ((Map<String, Map<String, String>>) config.get(SdkContext.getInstance())).get("riverConfig")
                .put(GlobalPurchaseDao.THIRD_PAYMENT_ENABLED, "true");
        GlobalPurchaseManagerImpl.purchase(activity, new PurchaseInfo("s1", "r1", "10", "hero", "gem_100", "cp-3", "", "0"), sdkCallback);
        // The payment page shows in a dialog whose content view has a WebView as its first child.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The URL the WebView last loaded is fetched straight from GameServer, and the page must
        // mention the product being paid for.
        try (InputStream page = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Pay for gem_100"));
        }

        // Closing the page without paying reports 10007, with the string resource as the message.
        dialog.dismiss();
        await(() -> code != -1);
        assertEquals(10007, code);
        assertEquals(activity.getString(com.lanrato.riversdk.R.string.r1_thrid_payment_close), text);
    }

    @Test
    public void orderIdAndDeliveryFollowTheServersAnswer() throws Exception {
        PurchaseProductDetails detail = new PurchaseProductDetails(PlatformInfo.Platform.ONESTORE);
        detail.setPriceMicros("1200");
        detail.setCurrencyCode("KRW");
        PurchaseInfo info = new PurchaseInfo("s1", "r1", "10", "hero", "gem_100", "cp-4", "", "0");
        // The ONE store order request succeeds with code 1, and the order id it returns starts
        // with "RO".
        GlobalPurchaseManagerImpl.getOneStoreOrderId(activity, info, detail, this.<String>resultCallback());
        await(() -> code != -1);
        assertEquals(1, code);
        String orderId = (String) value;
        assertTrue(orderId.startsWith("RO"));

        code = -1;
        info = new PurchaseInfo("s1", "r1", "10", "hero", "", "cp-5", "", "0");
        // An empty product id makes the Google Play order request fail with code 0 and "productId
        // is missing".
        GlobalPurchaseManagerImpl.getGooglePlayOrderId(activity, info, detail, this.<String>resultCallback());
        await(() -> code != -1);
        assertEquals(0, code);
        assertEquals("productId is missing", text);

        StorePurchaseData purchase = new StorePurchaseData(PlatformInfo.Platform.ONESTORE);
        purchase.setProductId("gem_100");
        // The ONE store order id obtained above is used as the developer payload, so delivery
        // refers to that order.
        purchase.setDeveloperPayload(orderId);
        purchase.setSignature("signature");
        purchase.setOriginPurchaseData("txid-1");
        // The same purchase is delivered twice: the first request succeeds with 1, and the repeat
        // fails with 0, so the server delivers an order only once.
        for (int expected : new int[]{1, 0}) {
            code = -1;
            GlobalPurchaseManagerImpl.requestServerDeliverForOne(activity, purchase, this.<StorePurchaseData>resultCallback());
            await(() -> code != -1);
            assertEquals(expected, code);
        }
        // value still holds the purchase from the first, successful delivery, because the failing
        // second call sets only text.
        assertSame(purchase, value);
        assertTrue(text.startsWith("unknown or delivered order"));
    }

    @Test
    public void preRegisterCheckOnlyDetectsAndTheRoleReportDeliversTheRewardOnce() throws Exception {
        RiverSDKApi api = RiverSDKApi.getInstance("global");
        // Google Play now owns a "pre_register_reward" purchase with token "token-1".
        BillingClient.setOwnedPurchases(new Purchase("{\"productId\":\"pre_register_reward\",\"purchaseToken\":\"token-1\"}", "sig"));
        api.onCreate(activity);
        // onCreate detects the pre-registration in the background, so the test waits for the DAO
        // flag.
        await(() -> GlobalPurchaseDao.getInstance().isPreRegisterUser(activity));
        // The check itself only logs the "from_pre_register" event and makes no delivery.
        GlobalPurchaseManagerImpl.checkUserFromGooglePreRegister(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events("custom_pre_register_reward", "from_pre_register"));

        // The number of reward deliveries before the role report is the baseline for the next
        // checks.
        int deliveries = requests("/pay/google_play/callback", "isReward", "1");
        api.sqSDKReportServerCode(activity, "s1", "r-pre", "hero");
        // The first server report delivers the reward once, and the test waits until the DAO marks
        // the reward as received.
        await(() -> GlobalPurchaseDao.getInstance().hasGotPreRegisterReward(activity));
        assertEquals(deliveries + 1, requests("/pay/google_play/callback", "isReward", "1"));
        assertEquals(1, events("custom_pre_register_reward", "get_reward_success"));
        api.sqSDKReportServerCode(activity, "s1", "r-pre", "hero");
        // The second report is awaited through its second add_server event; the delivery count
        // must not move, so the reward is not delivered again.
        await(() -> events("custom_add_server", "add_server") == 2);
        assertEquals(deliveries + 1, requests("/pay/google_play/callback", "isReward", "1"));

        // consumed: a new attempt finds no owned reward
        PrefsUtils.putBoolean(activity, GlobalPurchaseDao.STORAGE_NAME, GlobalPurchaseDao.GOT_PRE_REGISTER_REWARD, false);
        // With the received flag cleared, getPreRegisterReward tries again; the attempt ends in a
        // get_reward_fail event.
        GlobalPurchaseManagerImpl.getPreRegisterReward(activity, "acc", "s1", "r-pre");
        await(() -> events("custom_pre_register_reward", "get_reward_fail") == 1);
    }
}
