/*
 * Routes in-app purchases for the global build and exchanges signed forms with the pay server for
 * store orders. purchase opens either the native purchase view or a web payment view, depending on
 * a stored third-party flag and the configured publish platform, and reports the purchase to the
 * server on both paths. For Google Play and ONE store, an order id is first requested through
 * requestServerGetOrderId. After the store purchase, a store-specific builder makes the delivery
 * form and sendDeliverRequest posts it. The pre-registration methods run a Google Play flow
 * through GlobalPurchaseHandler and record the outcome as GlobalPurchaseDao flags, which make
 * later calls skip the flow.
 */
package com.lanrato.riversdk.global.purchase.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.EncryptUtil;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.constant.PlatformConstant;
import com.lanrato.riversdk.core.report.DataMonitorImpl;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.manager.BasePurchaseManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.request.HttpRequestHelper;
import com.lanrato.riversdk.global.api.GlobalPurchaseApi;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;
import com.lanrato.riversdk.global.purchase.dao.GlobalPurchaseDao;
import com.lanrato.riversdk.global.purchase.handler.GlobalPurchaseHandler;
import com.lanrato.riversdk.global.webview.payment.WebPaymentHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static methods; initPurchase, startViewByClassName and callbackFailure are called
 * unqualified and are inherited from BasePurchaseManager.
 */
public class GlobalPurchaseManagerImpl extends BasePurchaseManager {
    public static final String TAG = "GlobalPurchaseManagerImpl";

    /**
     * 根据配置显示native充值View，或显示第三方充值View
     **/
    public static void purchase(final Activity activity, final PurchaseInfo info, final SDKCallback callback) {
        LogHelper.i(TAG, "purchase info = " + (info == null ? "null" : info.toString()));
        // initPurchase runs before the branch choice, so its setup applies to both the native and
        // the web path.
        initPurchase(activity, info);
        PurchaseDao dao = GlobalPurchaseDao.getInstance();
        String publishPlatform = SdkContext.getInstance().getRiverConfig()
                .getStringData("RiverSDK.PublishPlatform");
        // The native view is used only when the dao's third-party payment flag is off and the
        // RiverSDK.PublishPlatform value is in NATIVE_PURCHASE_PLATFORMS. For example, with the
        // flag off but a platform outside that set, the web path is taken, as it is whenever the
        // flag is on.
        if (!dao.isThirdPaymentEnabled(activity) && PlatformConstant.NATIVE_PURCHASE_PLATFORMS.contains(publishPlatform)) {
            // The report is sent before the native view starts, while the else branch opens the
            // web view first. Both paths send the same asynchronous report, and neither waits for
            // its result.
            reportPurchase(activity, info);
            showPurchaseView(activity, info);
        } else {
            LogHelper.i(TAG, "sqSDKInAppPurchase googlePlay:" + publishPlatform);
            // Only the web path receives the caller's callback; the native path does not pass it
            // on here.
            showChooseRechargeModeDialog(activity, info, callback);
            reportPurchase(activity, info);
        }
    }

    private static void showChooseRechargeModeDialog(final Activity activity, PurchaseInfo info, final SDKCallback callback) {
        LogHelper.i(TAG, "showChooseRechargeModeDialog");
        // The WEBVIEW callback is registered before showPaymentView is called. Showing the view
        // reports nothing to the caller.
        SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, new ShowViewCallback() {
            @Override
            public void onViewShow() {
            }

            @Override
            public void onViewDismiss() {
                // Dismissing the web view always reaches the caller as failure code 10007 with the
                // localized r1_thrid_payment_close text; this handler does not look at how the
                // payment went.
                callbackFailure(10007, ResourceUtils.getString(activity, "r1_thrid_payment_close"), callback);
            }
        });
        WebPaymentHelper.showPaymentView(activity, info);
    }

    public static void reportPurchase(final Activity activity, PurchaseInfo info) {
        // Sends the server, product and role fields. The outcome is not passed to any caller but
        // stored in GlobalPurchaseDao as a boolean: true on success, false on both failure and
        // error.
        GlobalPurchaseApi.reportPurchase(activity, info.getServerId(), info.getProductId(), info.getRoleId(),
                info.getRoleName(), info.getRoleLevel(), new ResultCallback<JSONObject>() {
                    @Override
                    public void onSuccess(int code, JSONObject result) {
                        GlobalPurchaseDao.getInstance().setPurchaseReportResult(activity, true);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        GlobalPurchaseDao.getInstance().setPurchaseReportResult(activity, false);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        GlobalPurchaseDao.getInstance().setPurchaseReportResult(activity, false);
                    }
                });
    }

    public static void showPurchaseView(Activity activity, PurchaseInfo info) {
        // The view is named by a string, so startViewByClassName resolves it at runtime; moving or
        // renaming GlobalPurchaseView means updating this literal.
        startViewByClassName(activity, "com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView", info);
    }

    public static void getOneStoreOrderId(final Activity activity, final PurchaseInfo info, PurchaseProductDetails productDetail, final ResultCallback<String> callback) {
        // productDetail must be non-null, since toString is called on it for the log before any
        // field is read.
        LogHelper.d(TAG, "getSDKOrderIdForOneStore productDetail:" + productDetail.toString());
        String currencyCode = productDetail.getCurrencyCode();
        String priceMicros = productDetail.getPriceMicros();

        String timeStamp = TimeUtils.getTimeStamp();
        String secretKey = SdkContext.getInstance().getSdkConfig().getStringData("SECRETKEY");
        String loginAccount = UserInfo.getInstance().getLoginAccount();
        String gameId = SdkContext.getInstance().getSdkConfig().getStringData("PRODUCTID");
        String oneStoreAppId = SdkContext.getInstance().getSdkConfig().getStringData("ONESTORE_APPID");

        // The sign input is a plain concatenation with no separators, in this order: SECRETKEY,
        // PRODUCTID config, server id, login account, product id, CP order id, price micros,
        // currency code and timestamp. For server "s1", product "p1", CP order "c9", price
        // "990000" and currency "USD", the part after the account reads "p1c9990000USD", followed
        // by the timestamp.
        String tempSign = secretKey + gameId + info.getServerId() + loginAccount + info.getProductId() + info.getCpOrderId() + priceMicros + currencyCode + timeStamp;
        final String sign = EncryptUtil.encrypt(tempSign);

        // Only sign, timeStamp and appId are set here. requestServerGetOrderId adds the shared
        // purchase fields and merges this bundle on top of them.
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("appId", oneStoreAppId);

        // The ONE store submit form also carries ONESTORE_APPID as appId, which the Google Play
        // variant leaves out.
        String url = GlobalUrlConfig.getPayBaseUrl() + "one_store/submit";
        requestServerGetOrderId(activity, url, bundle, info, productDetail, callback);
    }

    public static void getGooglePlayOrderId(final Activity activity, final PurchaseInfo info, PurchaseProductDetails productDetail, final ResultCallback<String> callback) {
        LogHelper.d(TAG, "getOrderId productDetails:" + productDetail);
        String currencyCode = productDetail.getCurrencyCode();
        String priceMicros = productDetail.getPriceMicros();
        String timeStamp = TimeUtils.getTimeStamp();
        String secretKey = SdkContext.getInstance().getSdkConfig().getStringData("SECRETKEY");

        String loginAccount = UserInfo.getInstance().getLoginAccount();
        String gameId = SdkContext.getInstance().getSdkConfig().getStringData("PRODUCTID");
        // Same field order as the ONE store sign, so for equal inputs and timestamp both submit
        // calls produce the same sign string.
        String tempSign = secretKey + gameId + info.getServerId() + loginAccount + info.getProductId() + info.getCpOrderId()
                + priceMicros + currencyCode + timeStamp;
        String sign = EncryptUtil.encrypt(tempSign);

        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);

        // Differs from the ONE store request only in the submit path and the missing appId; both
        // go through requestServerGetOrderId.
        String url = GlobalUrlConfig.getPayBaseUrl() + "google_play/submit";
        requestServerGetOrderId(activity, url, bundle, info, productDetail, callback);
    }

    /**
     * 获取预注册的GP奖励
     */
    public static void getPreRegisterReward(final Activity activity, String accountId, String serverId, String roleId) {
        // The product id comes from the RiverSDK.PreRegisterId config, with the
        // gp_pre_register_product_id string resource as fallback when that is empty. If both are
        // empty, the method does nothing.
        String productId = SdkContext.getInstance().getRiverConfig().getStringData("RiverSDK.PreRegisterId");
        if (TextUtils.isEmpty(productId)) {
            productId = ResourceUtils.getString(activity, "gp_pre_register_product_id");
        }

        if (!TextUtils.isEmpty(productId)) {
            LogHelper.i(TAG, "getGooglePreRegisterRewardIfNeed productId=" + productId);
            PurchaseDao dao = GlobalPurchaseDao.getInstance();
            // This flag is set only in onSuccess below, so the reward flow runs again on each call
            // until one run succeeds; after that, calls only log.
            if (dao.hasGotPreRegisterReward(activity)) {
                LogHelper.i(TAG, "you had get the pre-register reward. id=" + productId);
            } else {
                PurchaseInfo purchaseInfo = new PurchaseInfo(serverId, roleId, "1", accountId, productId, "", "", "1");
                // The PurchaseInfo built from the caller's account, server and role is registered
                // with DataMonitorImpl before handlePurchase starts.
                DataMonitorImpl.getInstance().setPurchaseInfo(purchaseInfo);
                // GOOGLE_API_KEY from the SDK config is set on PlatformInfo before the handler
                // runs, as in checkUserFromGooglePreRegister.
                String googleApiKey = SdkContext.getInstance().getSdkConfig().getStringData("GOOGLE_API_KEY");
                PlatformInfo.setGoogleApiKey(googleApiKey);
                new GlobalPurchaseHandler().handlePurchase(activity, PlatformInfo.Platform.GOOGLEPLAY, purchaseInfo, new PurchaseCallback<Bundle>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        {
                            // A failure is recorded twice: once through trackPurchaseFailed with
                            // the integer code, and once as a
                            // custom_pre_register_reward/get_reward_fail event with the code
                            // turned into a string. Code 3 with message "x" logs "[ code = 3 ] x".
                            Map<String, Object> messageMap = new HashMap<String, Object>();
                            messageMap.put("errorCode", errorCode);
                            messageMap.put("msg", msg);
                            DataMonitorImpl.getInstance().trackPurchaseFailed(messageMap);
                        }
                        String description = "[ code = " + errorCode + " ] " + msg;
                        LogHelper.w(TAG, "getPreRegisterReward onFailure msg = " + description);

                        Map<String, Object> params = new HashMap<String, Object>(2);
                        params.put("errorCode", String.valueOf(errorCode));
                        params.put("msg", msg);
                        DataMonitorImpl.getInstance().logEventWithParams("custom_pre_register_reward",
                                "get_reward_fail", params);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel only logs and sets no flag, so the next call tries again.
                        LogHelper.w(TAG, "getPreRegisterReward onCancel");
                    }

                    @Override
                    public void onError(int errorCode, String msg, Map<String, Object> map) {
                        {
                            Map<String, Object> messageMap = new HashMap<String, Object>();
                            messageMap.put("errorCode", errorCode);
                            messageMap.put("msg", msg);
                            // The extra map is merged after errorCode and msg, so any entries with
                            // those keys in it replace the values put above.
                            messageMap.putAll(map);
                            DataMonitorImpl.getInstance().trackPurchaseFailed(messageMap);
                        }
                        String description = "[ code = " + errorCode + " ] " + msg;
                        LogHelper.w(TAG, "getPreRegisterReward onError msg = " + description);

                        Map<String, Object> params = new HashMap<String, Object>(2);
                        params.put("errorCode", String.valueOf(errorCode));
                        params.put("msg", msg);
                        DataMonitorImpl.getInstance().logEventWithParams("custom_pre_register_reward",
                                "get_reward_fail", params);
                    }

                    @Override
                    public void onSuccess(Bundle data) {
                        LogHelper.i(TAG, "getPreRegisterReward onSuccess");

                        PurchaseDao dao = GlobalPurchaseDao.getInstance();
                        // The reward flag is set only here; failure, error and cancel leave it
                        // unset.
                        dao.setGotPreRegisterReward(activity);

                        // The success event is sent with an empty value, after the flag is stored.
                        DataMonitorImpl.getInstance().logEventWithValue("custom_pre_register_reward", "get_reward_success", "");
                    }
                });
            }

        }
    }

    /**
     * 检测GP的预注册用户
     * <p>
     * 侦测成功后，不会进行道具发放
     */
    public static void checkUserFromGooglePreRegister(Context context) {
        // appContext, not the passed context, goes to the dao and the handler and is captured by
        // the callback. The resource fallback below still reads from the passed context.
        final Context appContext = context.getApplicationContext();
        String productId = SdkContext.getInstance().getRiverConfig().getStringData("RiverSDK.PreRegisterId");
        if (TextUtils.isEmpty(productId)) {
            productId = ResourceUtils.getString(context, "gp_pre_register_product_id");
        }
        if (!TextUtils.isEmpty(productId)) {
            LogHelper.i(TAG, "checkUserFromGooglePreRegister productId=" + productId);
            PurchaseDao dao = GlobalPurchaseDao.getInstance();
            // The flow is skipped once the dao marks this user as a pre-register user; until then
            // every call starts it again.
            if (!dao.isPreRegisterUser(appContext)) {
                // Only the product id is set on this PurchaseInfo, and unlike getPreRegisterReward
                // it is not handed to DataMonitorImpl.
                PurchaseInfo purchaseInfo = new PurchaseInfo();
                purchaseInfo.setProductId(productId);
                String googleApiKey = SdkContext.getInstance().getSdkConfig().getStringData("GOOGLE_API_KEY");
                PlatformInfo.setGoogleApiKey(googleApiKey);
                new GlobalPurchaseHandler().handlePurchase(appContext, PlatformInfo.Platform.GOOGLEPLAY, purchaseInfo, new PurchaseCallback<Bundle>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        {
                            // Failure and error are only tracked and logged here. No custom event
                            // is sent and no flag is set, so a later call retries.
                            Map<String, Object> messageMap = new HashMap<String, Object>();
                            messageMap.put("errorCode", errorCode);
                            messageMap.put("msg", msg);
                            DataMonitorImpl.getInstance().trackPurchaseFailed(messageMap);
                        }
                        String description = "[ code = " + errorCode + " ] " + msg;
                        LogHelper.w(TAG, "checkUserFromGooglePreRegister onFailure msg = " + description);
                    }

                    @Override
                    public void onCancel() {
                        LogHelper.w(TAG, "checkUserFromGooglePreRegister onCancel");
                    }

                    @Override
                    public void onError(int errorCode, String msg, Map<String, Object> map) {
                        {
                            Map<String, Object> messageMap = new HashMap<String, Object>();
                            messageMap.put("errorCode", errorCode);
                            messageMap.put("msg", msg);
                            messageMap.putAll(map);
                            DataMonitorImpl.getInstance().trackPurchaseFailed(messageMap);
                        }
                        String description = "[ code = " + errorCode + " ] " + msg;
                        LogHelper.w(TAG, "checkUserFromGooglePreRegister onFailure msg = " + description);
                    }

                    @Override
                    public void onSuccess(Bundle data) {
                        LogHelper.i(TAG, "checkUserFromGooglePreRegister onSuccess");

                        PurchaseDao dao = GlobalPurchaseDao.getInstance();

                        // The flag is checked again before it is set, so the from_pre_register
                        // event is logged only when the flag was still unset. If two checks
                        // overlap, the second success finds the flag set and skips the event.
                        // markPreRegisterUser runs in both cases.
                        if (!dao.isPreRegisterUser(appContext)) {
                            DataMonitorImpl.getInstance().logEventWithValue("custom_pre_register_reward", "from_pre_register", "");
                        }
                        dao.markPreRegisterUser(appContext);
                    }
                });
            }

        }
    }

    private static void requestServerGetOrderId(final Activity activity, String url, Bundle bundle,
                                                PurchaseInfo info, PurchaseProductDetails productDetail,
                                                final ResultCallback<String> callback) {
        LogHelper.d(TAG, "requestServerGetOrderId url:" + url);
        // productDetail must be non-null, since it is dereferenced here and for the price and
        // currency.
        LogHelper.d(TAG, "requestServerGetOrderId productDetail:" + productDetail.toString());
        String currencyCode = productDetail.getCurrencyCode();
        String priceMicros = productDetail.getPriceMicros();

        String userId = UserInfo.getInstance().getUserId();
        String loginAccount = UserInfo.getInstance().getLoginAccount();
        String gameId = SdkContext.getInstance().getSdkConfig().getStringData("PRODUCTID");
        String gameCode = SdkContext.getInstance().getSdkConfig().getStringData("GAMECODE");

        // The base form shared by both stores' submit requests; localMoney carries priceMicros
        // unchanged, and localCurrency carries the currency code.
        Bundle b = new Bundle();
        b.putString("productId", info.getProductId());
        b.putString("serverId", info.getServerId());
        b.putString("roleId", info.getRoleId());
        b.putString("roleName", info.getRoleName());
        b.putString("roleLevel", info.getRoleLevel());
        b.putString("cpOrderId", info.getCpOrderId());
        b.putString("remark", info.getRemark());
        b.putString("loginAccount", loginAccount);
        b.putString("userId", userId);
        b.putString("localMoney", priceMicros);
        b.putString("localCurrency", currencyCode);
        b.putString("gameId", gameId);
        b.putString("gameCode", gameCode);
        // The caller's bundle is merged last, so its keys replace same-named base keys; a null
        // bundle sends only the base fields. The submit callers pass only sign, timeStamp and, for
        // ONE store, appId.
        if (bundle != null) {
            b.putAll(bundle);
        }
        RequestEntity entity = new RequestEntity(b);

        HttpRequestHelper.getInstance().doPostRequest(activity, url, entity, false, new RequestCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    // Only result 1 counts as success, and then orderId is read from the data
                    // object and passed with code 1. Any other result, including a missing one,
                    // which optInt reads as 0, gives onFailure(0, msg). A transport error gives
                    // onError(10001, text).
                    if (result == 1) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        callback.onSuccess(1, dataObject.optString("orderId"));
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String text) {
                callback.onError(10001, text);
            }
        });
    }

    public static void requestServerDeliver(Activity activity, PurchaseInfo info, StorePurchaseData purchase,
                                            final ResultCallback<StorePurchaseData> callback) {
        LogHelper.d(TAG, "requestServerDeliver purchase:" + purchase);
        // info may be null; buildGooglePlayCallbackEntity then leaves out the user, reward, server
        // and role fields.
        RequestEntity requestEntity = buildGooglePlayCallbackEntity(info, purchase);
        sendDeliverRequest(activity, requestEntity, purchase, callback);
    }

    public static void requestServerDeliverForOne(final Activity activity, StorePurchaseData purchaseData,
                                                  final ResultCallback<StorePurchaseData> callback) {
        LogHelper.d(TAG, "requestServerDeliverForOne purchaseData:" + purchaseData);
        // ONE store delivery takes no PurchaseInfo, so its form carries no role or user fields.
        RequestEntity requestEntity = buildOneStoreCallbackEntity(purchaseData);
        sendDeliverRequest(activity, requestEntity, purchaseData, callback);
    }

    private static void sendDeliverRequest(final Activity activity, RequestEntity requestEntity,
                                           final StorePurchaseData purchaseData,
                                           final ResultCallback<StorePurchaseData> callback) {
        LogHelper.d(TAG, "requestServerDeliver purchaseData:" + purchaseData);
        // retry is fixed at "0" for every delivery request sent here.
        requestEntity.put("retry", "0");
        // The builders store the target under "url". It is taken out of the entity here, so it is
        // used as the address but not posted as a form field.
        String url = requestEntity.remove("url");
        HttpRequestHelper.getInstance().doPostRequest(activity, url, requestEntity, false, new RequestCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    if (result == 1) {
                        // The caller gets back the same purchaseData it passed in; the response's
                        // data field is not read.
                        callback.onSuccess(1, purchaseData);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String text) {
                if (callback != null) {
                    // Only this error path checks callback for null before calling it.
                    callback.onError(10001, text);
                }
            }
        });
    }

    public static RequestEntity buildGooglePlayCallbackEntity(PurchaseInfo info, StorePurchaseData purchase) {
        String url = GlobalUrlConfig.getPayBaseUrl() + "google_play/callback";

        String timeStamp = TimeUtils.getTimeStamp();
        String secretKey = SdkContext.getInstance().getSdkConfig().getStringData("SECRETKEY");

        String loginAccount = UserInfo.getInstance().getLoginAccount();

        // The raw purchase data, its signature and the developer payload are sent as purchaseData,
        // dataSignature and orderId, and the same three values go into the sign.
        String originData = purchase.getOriginPurchaseData();
        String dataSignature = purchase.getSignature();
        String orderId = purchase.getDeveloperPayload();

        // The sign input is SECRETKEY, raw purchase data, signature, order id and timestamp joined
        // without separators; the timestamp in the sign is also the one sent as timeStamp.
        String tempSign = secretKey + originData + dataSignature + orderId + timeStamp;
        String sign = EncryptUtil.encrypt(tempSign);

        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);
        bundle.putString("purchaseData", originData);
        bundle.putString("dataSignature", dataSignature);
        bundle.putString("orderId", orderId);
        bundle.putString("loginAccount", loginAccount);
        // isReward, userId, serverId, roleName and roleId are added only when info is non-null;
        // loginAccount is always sent.
        if (info != null) {
            String userId = UserInfo.getInstance().getUserId();
            bundle.putString("isReward", info.isReward());
            bundle.putString("userId", userId);
            bundle.putString("serverId", info.getServerId());
            bundle.putString("roleName", info.getRoleName());
            bundle.putString("roleId", info.getRoleId());
        }

        return buildRequestEntity(url, bundle, purchase);
    }

    public static RequestEntity buildOneStoreCallbackEntity(StorePurchaseData purchaseData) {
        String url = GlobalUrlConfig.getPayBaseUrl() + "one_store/callback_v5";

        String timeStamp = TimeUtils.getTimeStamp();
        String secretKey = SdkContext.getInstance().getSdkConfig().getStringData("SECRETKEY");
        String oneStoreAppId = SdkContext.getInstance().getSdkConfig().getStringData("ONESTORE_APPID");
        // For ONE store, the origin purchase data is sent as txid and also goes into the sign in
        // that position.
        String txid = purchaseData.getOriginPurchaseData();
        String dataSignature = purchaseData.getSignature();
        String orderId = purchaseData.getDeveloperPayload();

        // Same pattern as the Google Play sign, with txid in place of the purchase data; appId is
        // sent in the form but is not part of the sign.
        String tempSign = secretKey + txid + dataSignature + orderId + timeStamp;
        String sign = EncryptUtil.encrypt(tempSign);

        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);
        bundle.putString("appId", oneStoreAppId);
        bundle.putString("txid", txid);
        bundle.putString("dataSignature", dataSignature);
        bundle.putString("orderId", orderId);

        return buildRequestEntity(url, bundle, purchaseData);
    }

    private static RequestEntity buildRequestEntity(String url, Bundle bundle, StorePurchaseData purchaseData) {
        // Both delivery builders share this base: gameId and gameCode from the SDK config, the
        // product id from the store purchase rather than from PurchaseInfo, and the url that
        // sendDeliverRequest removes again.
        String gameId = SdkContext.getInstance().getSdkConfig().getStringData("PRODUCTID");
        String gameCode = SdkContext.getInstance().getSdkConfig().getStringData("GAMECODE");
        Bundle b = new Bundle();
        b.putString("gameId", gameId);
        b.putString("productId", purchaseData.getProductId());
        b.putString("gameCode", gameCode);
        b.putString("url", url);
        // The store bundle is merged after the base keys, so it would override gameId, productId,
        // gameCode or url if it set them; the two builders above set none of these.
        if (bundle != null) {
            b.putAll(bundle);
        }
        return new RequestEntity(b);
    }
}
