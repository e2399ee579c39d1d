/*
 * Picks the store billing handler for a platform (ONE store or Google Play), keeps it in one
 * static slot shared with the purchase view, and runs the owned-purchase flow: init the store,
 * query owned in-app purchases, then hand back or deliver the matching one. Every asynchronous
 * step is a Step that forwards failure, error and cancel straight to the caller's callback, so
 * only onSuccess moves the flow on. Activity results and terminate act on whichever handler was
 * opened last, so openPurchaseHandler must run before them.
 */
package com.lanrato.riversdk.global.purchase.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.functions.onestore.billing.handler.OneStorePurchaseHandler;
import com.lanrato.riversdk.global.purchase.manager.GlobalPurchaseManagerImpl;
import com.lanrato.riversdk.router.RiverRouter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>描述：按平台找到商店的支付处理器；处理已拥有的商品（如预注册奖励）</p>
 */
public class GlobalPurchaseHandler {

    /** The handler whose store flow is open; activity results go to it. */
    private static PurchaseHandler openHandler;

    /**
     * Makes the store handler for the platform and keeps it as the open one. Google Play's comes
     * from the router; ONE store has no route group.
     */
    public static PurchaseHandler openPurchaseHandler(PlatformInfo.Platform platform) {
        // Every platform other than ONESTORE gets the routed handler, and the cast requires that
        // route to yield a PurchaseHandler. Each call replaces the stored handler, so activity
        // results then go to the newest one.
        openHandler = platform == PlatformInfo.Platform.ONESTORE ? new OneStorePurchaseHandler()
                : (PurchaseHandler) RiverRouter.getInstance().navigation("/googleplay/purchase");
        return openHandler;
    }

    /**
     * The store's key: ONE store's public key from the River settings, Google Play's API key.
     */
    public static PlatformInfo.PlatformConfig getPlatformConfig(PlatformInfo.Platform platform) {
        // Uses the same ONESTORE test as openPurchaseHandler, so the key always belongs to the
        // store whose handler was opened for the same platform.
        return new PlatformInfo.PlatformConfig(platform == PlatformInfo.Platform.ONESTORE
                ? SdkContext.getInstance().getSdkConfig().getStringData("ONESTORE_PUBLIC_KEY")
                : PlatformInfo.getGoogleApiKey());
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // With no open handler the result is dropped.
        if (openHandler != null) {
            openHandler.handleActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void terminate(Context context) {
        if (openHandler != null) {
            openHandler.terminate(context);
            // Cleared after terminate, so later activity results and a second terminate do nothing
            // until a handler is opened again.
            openHandler = null;
        }
    }

    /**
     * Finds the owned purchase of the info's product and hands back its productId, orderId and
     * purchaseId; without one the callback gets 10005. A reward (isReward "1") is delivered through
     * the pay server and consumed once the server accepts it; any other purchase is only detected
     * and stays owned.
     */
    public void handlePurchase(final Context context, PlatformInfo.Platform platform, final PurchaseInfo info,
                               final PurchaseCallback<Bundle> callback) {
        // The handler opened here becomes the shared open one, so activity results during this
        // flow reach it.
        final PurchaseHandler handler = openPurchaseHandler(platform);
        handler.initPlatform(context, getPlatformConfig(platform), new Step<Integer>(callback) {
            @Override
            public void onSuccess(Integer code) {
                // Only the "inapp" product type is queried.
                handler.queryPurchases(context, "inapp", new Step<List<StorePurchaseData>>(callback) {
                    @Override
                    public void onSuccess(List<StorePurchaseData> purchases) {
                        for (StorePurchaseData purchase : purchases) {
                            // Only the first owned purchase with exactly this productId is used;
                            // the return after it ends the loop, so a second match is ignored. An
                            // empty list falls through to 10005.
                            if (purchase.getProductId().equals(info.getProductId())) {
                                // Calling equals on the constant means a null isReward simply
                                // takes the non-reward branch.
                                if ("1".equals(info.isReward())) {
                                    // The cast requires the caller's context to be an Activity on
                                    // the reward path.
                                    deliver((Activity) context, handler, info, purchase, callback);
                                } else {
                                    callback.onSuccess(toBundle(purchase));
                                }
                                return;
                            }
                        }
                        callback.onFailure(10005, "no owned purchase of " + info.getProductId());
                    }
                });
            }
        });
    }

    private void deliver(final Activity activity, final PurchaseHandler handler, PurchaseInfo info,
                         StorePurchaseData purchase, final PurchaseCallback<Bundle> callback) {
        // The server gets both the request info and the store purchase; the purchase it hands
        // back, not the queried one, is the one consumed.
        GlobalPurchaseManagerImpl.requestServerDeliver(activity, info, purchase, new ResultCallback<StorePurchaseData>() {
            @Override
            public void onSuccess(int code, StorePurchaseData delivered) {
                consume(activity, handler, delivered, callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                // The server error carries no extra data, so an empty map is passed on.
                callback.onError(code, msg, new HashMap<String, Object>());
            }
        });
    }

    private void consume(Context context, PurchaseHandler handler, final StorePurchaseData purchase,
                         final PurchaseCallback<Bundle> callback) {
        handler.consumePurchases(context, Collections.singletonList(purchase), new Step<Map<String, Object>>(callback) {
            @Override
            public void onSuccess(Map<String, Object> result) {
                // The consume counts as done only if the CONSUME_SUCCESS_LIST entry of the result
                // has an item; an empty list is reported as 10004 even though the store call
                // itself succeeded.
                if (((List<?>) result.get("CONSUME_SUCCESS_LIST")).isEmpty()) {
                    callback.onFailure(10004, "consume failed: " + purchase.getProductId());
                    return;
                }
                // The bundle is built from the delivered purchase, so its ids are the ones the
                // server returned.
                callback.onSuccess(toBundle(purchase));
            }
        });
    }

    /**
     * All success paths use the same three keys, so callers read productId, orderId and purchaseId
     * alike whether the purchase was consumed or only found.
     */
    private static Bundle toBundle(StorePurchaseData purchase) {
        Bundle bundle = new Bundle();
        bundle.putString("productId", purchase.getProductId());
        bundle.putString("orderId", purchase.getOrderId());
        bundle.putString("purchaseId", purchase.getPurchaseId());
        return bundle;
    }

    /**
     * One step of a store flow: its failure, error and cancel end the whole flow.
     */
    public abstract static class Step<T> implements PurchaseCallback<T> {
        /**
         * The whole flow's callback; a Step never calls its onSuccess, leaving success to each
         * subclass.
         */
        private final PurchaseCallback<?> flow;

        public Step(PurchaseCallback<?> flow) {
            this.flow = flow;
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            flow.onFailure(errorCode, msg);
        }

        @Override
        public void onError(int errorCode, String msg, Map<String, Object> map) {
            flow.onError(errorCode, msg, map);
        }

        @Override
        public void onCancel() {
            flow.onCancel();
        }
    }
}
