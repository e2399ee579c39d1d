/*
 * Tests the OneStore and Google Play purchase handlers and the Google Play sign-in handler under
 * Robolectric. setUp prepares shared state before each test: it rebuilds the DataMonitorImpl
 * singleton with a purchase set and clears the recorded AppsFlyer events, so purchase failures can
 * be read back. It then sets the static PurchaseClient and BillingClient state (catalogue, owned
 * purchases, and whether the next purchase is paid) and initialises both purchase handlers. The
 * purchase, owned and consume helpers call a handler with a Recorder, idle the main looper and
 * return what was recorded.
 */
package com.lanrato.riversdk.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.callback.AuthListener;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseRequest;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.report.DataMonitorImpl;
import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayAuthHandler;
import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayPurchaseHandler;
import com.lanrato.riversdk.functions.onestore.billing.handler.OneStorePurchaseHandler;
import com.lanrato.riversdk.router.RiverRouter;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StoreHandlersTest {
    private Activity activity;
    private final OneStorePurchaseHandler oneStore = new OneStorePurchaseHandler();
    /**
     * The Google Play handler is looked up through the router by path and cast, while the OneStore
     * handler is constructed directly.
     */
    private final GooglePlayPurchaseHandler googlePlay = (GooglePlayPurchaseHandler) RiverRouter.getInstance().navigation("/googleplay/purchasev9");
    private final Recorder<Integer> oneStoreInit = new Recorder<>();
    private final Recorder<Integer> googlePlayInit = new Recorder<>();
    /**
     * The "server-client-id" value reappears as the prefix of the ID token in the sign-in test.
     */
    private final PlatformInfo.PlatformConfig config = new PlatformInfo.PlatformConfig("server-client-id");

    /** Records each result as a line, and the last success value. */
    private static class Recorder<T> implements PurchaseCallback<T>, AuthListener<T> {
        final List<String> calls = new ArrayList<>();
        /**
         * result is set only by onSuccess, so it stays null after a failure, error or cancel.
         */
        T result;

        @Override
        public void onSuccess(T data) {
            result = data;
            calls.add("success");
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            calls.add("failure " + errorCode + " " + msg);
        }

        @Override
        public void onError(int errorCode, String msg, Map<String, Object> extraProperties) {
            calls.add("error " + errorCode + " " + msg);
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh monitor with a purchase set, so the next purchase failure is tracked.
        Field instance = DataMonitorImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Clearing the static event list means trackedFailures() sees only this test's events.
        AppsFlyerLib.EVENTS.clear();
        SdkContext.getInstance().init(RuntimeEnvironment.getApplication());
        DataMonitorImpl.getInstance().init(RuntimeEnvironment.getApplication());
        // With a purchase set on the monitor, the next purchase failure is recorded as an event.
        DataMonitorImpl.getInstance().setPurchaseInfo(new PurchaseInfo("s1", "r1", "10", "hero", "gem", "cp-1", "", "0"));

        // Calling with no arguments leaves the OneStore catalogue and owned purchases empty. Each
        // test opts in to a paid purchase on its own.
        PurchaseClient.setProducts();
        PurchaseClient.setOwnedPurchases();
        PurchaseClient.setNextPurchasePaid(false);
        // price_amount_micros 990000 is 0.99 × 1,000,000, so the detail query later reports "USD
        // 990000".
        BillingClient.setSkuDetails(new SkuDetails("{\"productId\":\"gem\",\"price\":\"$0.99\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"));
        BillingClient.setOwnedPurchases();
        BillingClient.setNextPurchasePaid(false);
        oneStore.initPlatform(activity, config, oneStoreInit);
        googlePlay.initPlatform(activity, config, googlePlayInit);
        // Runs the init callbacks posted to the main looper before any test reads oneStoreInit or
        // googlePlayInit.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Recorder<StorePurchaseData> purchase(PurchaseHandler handler, String productId) {
        Recorder<StorePurchaseData> recorder = new Recorder<>();
        // "order-1" is the order id that comes back as the purchase's developer payload.
        handler.launchPurchaseFlow(activity, new PurchaseRequest(productId, "order-1"), recorder);
        idle();
        return recorder;
    }

    private List<StorePurchaseData> owned(PurchaseHandler handler) {
        Recorder<List<StorePurchaseData>> recorder = new Recorder<>();
        handler.queryPurchases(activity, "inapp", recorder);
        idle();
        return recorder.result;
    }

    private Map<String, Object> consume(PurchaseHandler handler, StorePurchaseData purchase) {
        Recorder<Map<String, Object>> recorder = new Recorder<>();
        // The result map holds the successes under CONSUME_SUCCESS_LIST and the failures under
        // CONSUME_FAIL_MAP.
        handler.consumePurchases(activity, Collections.singletonList(purchase), recorder);
        idle();
        return recorder.result;
    }

    /** The messages of the purchase failures tracked so far. */
    private static List<String> trackedFailures() throws Exception {
        List<String> messages = new ArrayList<>();
        for (AppsFlyerLib.Event event : new ArrayList<>(AppsFlyerLib.EVENTS)) {
            if (event.name.equals("custom_purchase_failed")) {
                // Each failure event's first value is a JSON string, and its "msg" field holds the
                // failure message.
                messages.add(new JSONObject((String) event.values.values().iterator().next()).getString("msg"));
            }
        }
        return messages;
    }

    @Test
    public void unpaidOneStoreConnectsOwnsNothingAndFailsATrackedPurchase() throws Exception {
        assertEquals("[success]", oneStoreInit.calls.toString());
        assertTrue(owned(oneStore).isEmpty());
        // When a OneStore purchase is not paid, the handler reports code 10003 with the message
        // formatted as "code:description" of the user-cancelled result. That same message must be
        // tracked exactly once.
        String msg = IapResult.RESULT_USER_CANCELED.getCode() + ":" + IapResult.RESULT_USER_CANCELED.getDescription();
        assertEquals("[failure 10003 " + msg + "]", purchase(oneStore, "gem").calls.toString());
        assertEquals(Collections.singletonList(msg), trackedFailures());
    }

    @Test
    public void oneStoreCatalogueGivesTheDetailAndAWonPricedInventory() throws Exception {
        // There is only one catalogue entry: "gem" priced "1000".
        PurchaseClient.setProducts(ProductDetail.builder().productId("gem").price("1000").build());
        Recorder<PurchaseProductDetails> detail = new Recorder<>();
        oneStore.queryPurchaseProductDetail(activity, "gem", detail);
        Recorder<JSONObject> inventory = new Recorder<>();
        oneStore.queryInventory(activity, Arrays.asList("gem", "sword"), inventory);
        Recorder<PurchaseProductDetails> missing = new Recorder<>();
        oneStore.queryPurchaseProductDetail(activity, "sword", missing);
        idle();

        // The KRW price 1000 becomes 1000 × 1,000,000 = 1000000000 micros.
        assertEquals("KRW 1000000000", detail.result.getCurrencyCode() + " " + detail.result.getPriceMicros());
        assertEquals("₩1000", new JSONObject(inventory.result.getString("gem")).getString("price"));
        // "sword" is not in the catalogue, so it is left out of the inventory, which keeps only
        // one key. Asking for its detail fails with 10001.
        assertEquals(1, inventory.result.length());
        assertEquals("[failure 10001 " + IapResult.IAP_ERROR_DATA_PARSING.getDescription() + "]", missing.calls.toString());
    }

    @Test
    public void paidOneStorePurchaseComesBackConvertedAndIsConsumedOnce() {
        PurchaseClient.setNextPurchasePaid(true);
        StorePurchaseData bought = purchase(oneStore, "gem").result;
        assertEquals("gem order-1", bought.getProductId() + " " + bought.getDeveloperPayload());
        // The raw purchase data must contain the purchase id the handler extracted.
        assertTrue(bought.getOriginPurchaseData().contains(bought.getPurchaseId()));
        assertEquals(1, owned(oneStore).size());

        List<StorePurchaseData> consumed = (List<StorePurchaseData>) consume(oneStore, bought).get("CONSUME_SUCCESS_LIST");
        assertEquals(bought.getPurchaseId(), consumed.get(0).getPurchaseId());
        assertTrue(owned(oneStore).isEmpty());
        // After the first consume empties the owned list, consuming the same purchase again puts
        // it in the fail map with code 10004.
        Map<?, PurchaseResult> failed = (Map<?, PurchaseResult>) consume(oneStore, bought).get("CONSUME_FAIL_MAP");
        assertEquals(10004, failed.values().iterator().next().getCode());
    }

    @Test
    public void consumingSeveralOneStorePurchasesAnswersOnceWithAllOfThem() {
        PurchaseClient.setNextPurchasePaid(true);
        StorePurchaseData gem100 = purchase(oneStore, "gem_100").result;
        PurchaseClient.setNextPurchasePaid(true);
        List<StorePurchaseData> both = Arrays.asList(gem100, purchase(oneStore, "gem_500").result);
        // Consumes the same two purchases twice. The first pass must put both in the success list
        // and the second pass both in the fail map. Each pass gives exactly one success callback
        // for the whole batch, not one per item.
        for (String key : new String[]{"CONSUME_SUCCESS_LIST", "CONSUME_FAIL_MAP"}) {
            Recorder<Map<String, Object>> recorder = new Recorder<>();
            oneStore.consumePurchases(activity, both, recorder);
            idle();
            assertEquals("[success]", recorder.calls.toString());
            Object items = recorder.result.get(key);
            // The success entry is a List and the fail entry is a Map, so the size is read
            // according to the type.
            assertEquals(2, items instanceof Map ? ((Map<?, ?>) items).size() : ((List<?>) items).size());
        }
    }

    @Test
    public void googlePlayCallsBeforeInitAreSkipped() {
        // A handler that was never initialised must give no callback at all. owned(oneStore) is
        // empty here, so consume is given an empty list.
        GooglePlayPurchaseHandler uninitialised = new GooglePlayPurchaseHandler();
        // A raw Recorder lets one instance stand in for callbacks of several result types.
        Recorder recorder = new Recorder<>();
        uninitialised.queryPurchases(activity, "inapp", recorder);
        uninitialised.queryPurchaseProductDetail(activity, "gem", recorder);
        uninitialised.launchPurchaseFlow(activity, new PurchaseRequest("gem", "order-3"), recorder);
        uninitialised.consumePurchases(activity, owned(oneStore), recorder);
        idle();
        assertTrue(recorder.calls.isEmpty());
    }

    @Test
    public void cancelledOneStorePaymentScreenReports11006UntilTerminated() {
        Recorder<StorePurchaseData> recorder = new Recorder<>();
        oneStore.launchPurchaseFlow(activity, new PurchaseRequest("gem", "order-2"), recorder);
        // Returning RESULT_CANCELED for request code 6001 makes the handler fail at once with
        // 11006, with no looper idle needed.
        oneStore.handleActivityResult(activity, 6001, Activity.RESULT_CANCELED, null);
        assertEquals("failure 11006 결제가 취소되었습니다.", recorder.calls.get(0));

        oneStore.terminate(activity);
        // After terminate, a new purchase flow gives no callback.
        assertTrue(purchase(oneStore, "gem").calls.isEmpty());
    }

    @Test
    public void unpaidGooglePlayGivesTheCatalogueButEndsThePurchaseAsATrackedCancel() throws Exception {
        // A successful init hands back the BillingClient OK response code as its result.
        assertEquals(Integer.valueOf(BillingClient.BillingResponseCode.OK), googlePlayInit.result);
        assertTrue(owned(googlePlay).isEmpty());
        Recorder<PurchaseProductDetails> detail = new Recorder<>();
        googlePlay.queryPurchaseProductDetail(activity, "gem", detail);
        Recorder<JSONObject> inventory = new Recorder<>();
        googlePlay.queryInventory(activity, Arrays.asList("gem", "sword"), inventory);
        idle();
        assertEquals("USD 990000", detail.result.getCurrencyCode() + " " + detail.result.getPriceMicros());
        assertEquals("$0.99", new JSONObject(inventory.result.getString("gem")).getString("price"));

        // An unpaid Google Play purchase ends as failure 11006 "Purchase cancelled", and that
        // message is also tracked.
        assertEquals("[failure 11006 Purchase cancelled]", purchase(googlePlay, "gem").calls.toString());
        assertEquals(Collections.singletonList("Purchase cancelled"), trackedFailures());
    }

    @Test
    public void paidGooglePlayPurchaseCarriesTheOrderIdAndIsConsumedOnceByItsToken() throws Exception {
        BillingClient.setNextPurchasePaid(true);
        StorePurchaseData bought = purchase(googlePlay, "gem").result;
        assertEquals("order-1", bought.getDeveloperPayload());
        // The purchase id is the purchaseToken from the raw purchase JSON, which is what consume
        // works with.
        assertEquals(bought.getPurchaseId(), new JSONObject(bought.getOriginPurchaseData()).getString("purchaseToken"));
        assertEquals(1, owned(googlePlay).size());

        assertEquals(Collections.singletonList(bought), consume(googlePlay, bought).get("CONSUME_SUCCESS_LIST"));
        assertTrue(owned(googlePlay).isEmpty());
        Map<?, PurchaseResult> failed = (Map<?, PurchaseResult>) consume(googlePlay, bought).get("CONSUME_FAIL_MAP");
        // The fail map is keyed by the purchase object itself, so it can be looked up with bought.
        assertEquals(10004, failed.get(bought).getCode());
    }

    @Test
    public void googleSignInHandsBackTheAccountIdAndTokenOrACancel() {
        GooglePlayAuthHandler auth = (GooglePlayAuthHandler) RiverRouter.getInstance().navigation("/googleplay/auth");
        Recorder<Integer> authInit = new Recorder<>();
        auth.initWithConfig(activity, config, authInit);
        // The auth handler reports a successful init as the integer 1.
        assertEquals(Integer.valueOf(1), authInit.result);

        Recorder<Bundle> signIn = new Recorder<>();
        auth.login(activity, config, 0, signIn);
        // login starts a screen for result. The test reads back that intent and its request code
        // and returns RESULT_OK with the same intent.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        auth.handleActivityResult(activity, screen.requestCode, Activity.RESULT_OK, screen.intent);
        assertNotNull(signIn.result.getString(GooglePlayAuthHandler.ACCOUNT_ID_KEY));
        // The ID token starts with the configured server client id followed by a dot.
        assertTrue(signIn.result.getString(GooglePlayAuthHandler.ID_TOKEN_KEY).startsWith("server-client-id."));

        Recorder<Bundle> cancelled = new Recorder<>();
        auth.login(activity, config, 0, cancelled);
        // Reuses the request code from the first screen. A cancelled result with no intent must
        // end in exactly one onCancel.
        auth.handleActivityResult(activity, screen.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("[cancel]", cancelled.calls.toString());
    }
}
