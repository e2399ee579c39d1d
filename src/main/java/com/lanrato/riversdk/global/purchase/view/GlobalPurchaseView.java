/*
 * Runs a full store purchase while a loading dialog is shown: starting the dialog opens the store
 * handler, which is initialized, asked for the product's details, given a server-issued order id,
 * launched, delivered through the pay server and then consumed. ONE store or Google Play is chosen
 * once from RiverSDK.PublishPlatform and selects both the handler and the server calls. Store
 * steps are Steps over flow and server steps are Result subclasses, so any failure, error or
 * cancel goes to finish; only the final consume success reports 1 to the PURCHASE callback. Both
 * endings dismiss the dialog.
 */
package com.lanrato.riversdk.global.purchase.view;

import android.app.Activity;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.constant.PlatformConstant;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.manager.BasePurchaseManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseRequest;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.view.LoadingDialog;
import com.lanrato.riversdk.global.purchase.handler.GlobalPurchaseHandler;
import com.lanrato.riversdk.global.purchase.handler.GlobalPurchaseHandler.Step;
import com.lanrato.riversdk.global.purchase.manager.GlobalPurchaseManagerImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述：商店原生购买界面：商品信息、订单号、商店支付、发货、消耗，结果交给登记的PURCHASE回调</p>
 */
public class GlobalPurchaseView extends LoadingDialog {
    private final Activity activity;
    private final PurchaseInfo info;
    /**
     * Fetched once at construction, so a PURCHASE callback registered later is not seen by this
     * view.
     */
    private final SDKCallback callback;
    /**
     * True only when the publish platform equals the ONESTORE constant; any other value, including
     * a missing one, means Google Play.
     */
    private final boolean oneStore;
    private PurchaseHandler handler;

    /** Any failure, error or cancel of a step ends the purchase. */
    private final PurchaseCallback<Void> flow = new PurchaseCallback<Void>() {
        @Override
        public void onSuccess(Void data) {
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            finish(errorCode, msg);
        }

        @Override
        public void onError(int errorCode, String msg, Map<String, Object> map) {
            finish(errorCode, msg);
        }

        @Override
        public void onCancel() {
            // A cancel from any store step is reported as 11006 with a fixed message.
            finish(11006, "purchase canceled");
        }
    };

    public GlobalPurchaseView(Activity activity, PurchaseInfo info) {
        super(activity);
        this.activity = activity;
        this.info = info;
        this.callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE);
        this.oneStore = PlatformConstant.ONESTORE.equals(SdkContext.getInstance().getRiverConfig().getStringData("RiverSDK.PublishPlatform"));
    }

    /**
     * The purchase starts when the view shows.
     */
    @Override
    protected void onStart() {
        // The flow starts in onStart, which runs on each show, so showing the dialog again starts
        // another purchase.
        super.onStart();
        PlatformInfo.Platform platform = oneStore ? PlatformInfo.Platform.ONESTORE : PlatformInfo.Platform.GOOGLEPLAY;
        // Opening through GlobalPurchaseHandler stores this handler as the shared open one, so
        // GlobalPurchaseHandler.handleActivityResult reaches this store flow.
        handler = GlobalPurchaseHandler.openPurchaseHandler(platform);
        handler.initPlatform(activity, GlobalPurchaseHandler.getPlatformConfig(platform), new Step<Integer>(flow) {
            @Override
            public void onSuccess(Integer code) {
                handler.queryPurchaseProductDetail(activity, info.getProductId(), new Step<PurchaseProductDetails>(flow) {
                    @Override
                    public void onSuccess(PurchaseProductDetails detail) {
                        requestOrderId(detail);
                    }
                });
            }
        });
    }

    private void requestOrderId(PurchaseProductDetails detail) {
        ResultCallback<String> orderCallback = new Result<String>() {
            @Override
            public void onSuccess(int code, String orderId) {
                launchPurchase(orderId);
            }
        };
        // Each store has its own order-id call; both receive the queried product details.
        if (oneStore) {
            GlobalPurchaseManagerImpl.getOneStoreOrderId(activity, info, detail, orderCallback);
        } else {
            GlobalPurchaseManagerImpl.getGooglePlayOrderId(activity, info, detail, orderCallback);
        }
    }

    private void launchPurchase(String orderId) {
        handler.launchPurchaseFlow(activity, new PurchaseRequest(info.getProductId(), orderId), new Step<StorePurchaseData>(flow) {
            @Override
            public void onSuccess(StorePurchaseData purchase) {
                ResultCallback<StorePurchaseData> deliverCallback = new Result<StorePurchaseData>() {
                    @Override
                    public void onSuccess(int code, StorePurchaseData delivered) {
                        consume(delivered);
                    }
                };
                if (oneStore) {
                    // The ONE store delivery takes only the store purchase, while the Google Play
                    // one also takes the request info.
                    GlobalPurchaseManagerImpl.requestServerDeliverForOne(activity, purchase, deliverCallback);
                } else {
                    GlobalPurchaseManagerImpl.requestServerDeliver(activity, info, purchase, deliverCallback);
                }
            }
        });
    }

    private void consume(StorePurchaseData purchase) {
        handler.consumePurchases(activity, Collections.singletonList(purchase), new Step<Map<String, Object>>(flow) {
            @Override
            public void onSuccess(Map<String, Object> result) {
                // Dismissed first, so the dialog is already gone when the PURCHASE callback runs.
                dismiss();
                Map<String, String> map = new HashMap<>();
                map.put("productId", info.getProductId());
                // Success carries result 1 and only the productId; the order and purchase ids are
                // not passed on.
                callback.onResult(1, map);
            }
        });
    }

    private void finish(int code, String msg) {
        dismiss();
        // Every failure path goes through BasePurchaseManager.callbackFailure with the failing
        // step's code and message.
        BasePurchaseManager.callbackFailure(code, msg, callback);
    }

    /** A server step: its failure and error end the purchase. */
    private abstract class Result<T> implements ResultCallback<T> {
        @Override
        public void onFailure(int code, String msg) {
            finish(code, msg);
        }

        @Override
        public void onError(int code, String msg) {
            finish(code, msg);
        }
    }
}
