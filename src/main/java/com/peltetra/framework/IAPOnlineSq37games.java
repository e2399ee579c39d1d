/*
 * Runs an in-app purchase through the River SDK. A request is checked for SDK init, network and
 * login, sent to the game's order server for an order id, and then handed to the SDK's purchase
 * screen. Every outcome goes through payResult, which passes an integer code and a message to
 * IAPWrapper.onPayResult with this object as the adapter. Shared state lives in the
 * Sq37gamesWrapper singleton (init and login flags, user id, SDK handle) and in mOrderId, which
 * the order-server reply sets and payInSDK then reads. Construction starts SDK init, so
 * payForProduct relies on that init having reported back.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.peltetra.Util.SdkHttpListener;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class IAPOnlineSq37games implements InterfaceIAP {

    private static final String LOG_TAG = "IAPOnlineSq37games";
    /**
     * Set from the order-server reply in getPayOrderId just before payInSDK runs, and returned by
     * getOrderId; it holds the most recent order id and is null until the first one arrives.
     */
    private String mOrderId;
    private Context mContext = null;
    /**
     * Always this object; it is what initSDK registers and what IAPWrapper.onPayResult receives as
     * the reporting adapter.
     */
    private InterfaceIAP mAdapter;

    public IAPOnlineSq37games(Context context) {
        mContext = context;
        // Assigned before configDeveloperInfo because the init callbacks report through payResult,
        // which reads mAdapter.
        mAdapter = this;

        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return Sq37gamesWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return Sq37gamesWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return Sq37gamesWrapper.getInstance().getSDKVersion();
    }

    @Override
    public void payForProduct(final Hashtable<String, String> curCPInfo) {
        LogD("payForProduct(" + curCPInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!Sq37gamesWrapper.getInstance().isInited()) {
                    payResult(1, "init fail");
                    return;
                }
                if (!Sq37gamesWrapper.getInstance().networkReachable(mContext)) {
                    payResult(3, "Network not available!");
                    return;
                }
                if (Sq37gamesWrapper.getInstance().isLogined()) {
                    getPayOrderId(curCPInfo);
                } else {
                    Sq37gamesWrapper.getInstance().userLogin(new ILoginCallback() {
                        @Override
                        public void onFailed(int result, String msg) {
                            payResult(1, "login fail,msg:" + msg);
                        }

                        @Override
                        public void onSuccessed(int result, String msg) {
                            getPayOrderId(curCPInfo);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setDebugMode(boolean bDebug) {
        LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
    }

    /**
     * Starts SDK init with the developer info, reporting success as pay code 5 and failure as code
     * 6. If the shared wrapper was already inited by another plugin, initSDK returns at once
     * without calling this listener, so no code 5 is sent.
     */
    private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
        LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ILoginCallback listener = new ILoginCallback() {
                    @Override
                    public void onFailed(int result, String msg) {
                        payResult(6, msg);
                    }

                    @Override
                    public void onSuccessed(int result, String msg) {
                        payResult(5, msg);
                    }
                };
                // initSDK returns false only when its own init callback has already run and failed
                // before it returned, and in that case the listener has already sent code 6 as
                // well.
                if (!Sq37gamesWrapper.getInstance().initSDK(mContext, "IAPOnlineSq37games", cpInfo, mAdapter, listener)) {
                    payResult(6, "initSDK false");
                }
            }
        });
    }

    /**
     * Requires Product_Id, Product_Name, Product_Price, Product_Count, Role_Id, Role_Name and
     * Server_Id, and any missing one ends the purchase with code 4. Product_Type and Coin_Num may
     * be null and are passed on as they are. The normalised price, count and EXT are written back
     * into the caller's table, which is the same table payInSDK reads later.
     */
    private void getPayOrderId(final Hashtable<String, String> productInfo) {
        String productId = productInfo.get("Product_Id");
        String productName = productInfo.get("Product_Name");
        String productPrice = productInfo.get("Product_Price");
        String productCount = productInfo.get("Product_Count");
        String userId = productInfo.get("Role_Id");
        String userName = productInfo.get("Role_Name");
        String serverId = productInfo.get("Server_Id");
        String productType = productInfo.get("Product_Type");
        String goldNum = productInfo.get("Coin_Num");
        String contentAttr = productInfo.get("EXT");

        if (productId == null || productName == null || productPrice == null || productCount == null || userId == null || userName == null
                || serverId == null) {
            LogD("something is null");
            payResult(4, "something is null");
            return;
        }

        // deal parms
        if (null == contentAttr) {
            contentAttr = "";
        }
        // A non-numeric count or price makes parseInt or parseFloat throw NumberFormatException
        // out of this method. A count below 1 is raised to 1, and a price below 0.01 is raised to
        // 0.01.
        int cnt = Integer.parseInt(productCount);
        if (cnt < 1) {
            cnt = 1;
        }
        float price = Float.parseFloat(productPrice);
        if (price < 0.01f) {
            price = 0.01f;
        }
        // Product_Price becomes the total rather than the unit price. For example, price "0" with
        // count "2" gives 0.01 × 2 = "0.02", and price "6.5" with count "0" gives count 1 and
        // "6.50".
        price = price * cnt;
        DecimalFormat df = new DecimalFormat("0.00");
        productPrice = df.format(price);
        productCount = String.valueOf(cnt);
        productInfo.put("Product_Price", productPrice);
        productInfo.put("Product_Count", productCount);
        productInfo.put("EXT", contentAttr);
        Hashtable<String, String> payRequestInfo = IAPWrapper.formatPayRequestData(productPrice,
                userId,
                serverId,
                Sq37gamesWrapper.getInstance().getUserID(),
                productId,
                productName,
                goldNum,
                productType,
                productCount,
                contentAttr);
        // The order URL is looked up by plugin name, so initSDK must already have set that name on
        // the wrapper.
        payRequestInfo.put("r_order_url", Wrapper.getSDKParm_r_order_url(Sq37gamesWrapper.getInstance().getPluginName()));
        IAPWrapper.getPayOrderId(mContext, payRequestInfo, new SdkHttpListener() {

            @Override
            public void onResponse(String response) {
                LogD("getPayOrderId onResponse:" + response);
                // A null result means the wrapper rejected the reply, which is reported as code 1.
                // Otherwise the order id is stored before any further parsing, so a later JSON
                // error cannot lose it.
                GetOrderIdCallbackDataInfo orderInfo = IAPWrapper.handlerGetOrderIdDataFromServer(response);
                if (null != orderInfo) {
                    mOrderId = orderInfo.orderId;

                    // The platform product id is optional. A missing status, data or
                    // platform_product_id throws JSONException, which is caught, and payment
                    // continues with the game's own Product_Id.
                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");
                        JSONObject data = json.getJSONObject("data");
                        if ("ok".equals(status) && data != null) {
                            String platformProductId = data.getString("platform_product_id");

                            if (!TextUtils.isEmpty(platformProductId)) {
                                Log.d("debug_tag", "platform_product_id: " + platformProductId);
                                productInfo.put("Product_Id", platformProductId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs whenever an order id was obtained, whether or not the product id was
                    // replaced.
                    payInSDK(productInfo);
                } else {
                    payResult(1, "status error");
                }
            }

            @Override
            public void onError() {
                payResult(1, "getPayOrderId onError");
            }
        });
    }

    /**
     * Opens the SDK purchase with the role, server and product from the table and the stored
     * mOrderId. An SDK result of 1 is reported as code 0 and any other result as code 1. mContext
     * must be an Activity for the cast to succeed.
     */
    private void payInSDK(final Hashtable<String, String> productInfo) {
        try {
            Wrapper.getSDKParm_r_nofify_url(Sq37gamesWrapper.getInstance().getPluginName());

            LogD("pay params:");
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    String roleId = productInfo.get("Role_Id");
                    String roleName = productInfo.get("Role_Name");
                    String roleLevel = productInfo.get("Role_Level");
                    String serverId = productInfo.get("Server_Id");
                    String productId = productInfo.get("Product_Id");

                    Log.d(LOG_TAG, "roleId:" + roleId + "  roleName:" + roleName + "  roleLevel:" + roleLevel + "  serverId:" + serverId
                            + "  productId:" + productId + " mOrderId:" + mOrderId);
                    Sq37gamesWrapper.getInstance().riverSDKApi.sqSDKInAppPurchase((Activity) mContext, roleId, roleName, roleLevel, serverId, productId,
                            mOrderId, "", 1, new SDKCallback() {
                                @Override
                                public void onResult(int result, Map<String, String> resultMap) {
                                    if (1 == result) {
                                        String productId = resultMap.get("productId");
                                        LogD("pay success, productId:---->" + productId);
                                        payResult(0, "pay success");
                                    } else {
                                        // 支付失败，回传失败信息
                                        String msg = resultMap.get("msg");
                                        LogD("pay failed, msg:---->" + msg + "statusCode：---->" + result);
                                        payResult(1, "pay failed");
                                    }
                                }
                            });
                }
            });

        } catch (Exception ex) {
            LogE("payInSDK error", ex);
            payResult(1, "payInSDK error");
        }
    }

    /**
     * Logs the stack trace when an exception is given, and only the message otherwise.
     */
    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    /**
     * An exception thrown by Log.d is caught and handed to LogE, so a logging failure does not
     * interrupt the payment flow.
     */
    protected void LogD(String msg) {
        try {
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    /**
     * The single exit for every outcome in this class. The calls above use 0 for pay success, 1
     * for general failure, 3 for no network, 4 for missing fields, 5 for init success and 6 for
     * init failure.
     */
    public void payResult(int code, String msg) {
        LogD("payResult( " + code + ", " + msg + ") invoked!");
        IAPWrapper.onPayResult(mAdapter, code, msg);
    }

}
