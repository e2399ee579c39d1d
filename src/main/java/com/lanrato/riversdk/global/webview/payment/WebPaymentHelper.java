/*
 * Shows the web payment page in a dialog: the page url is RiverSDK.WebPayUrl from the River config
 * with the game, user and order fields appended as query parameters. The dialog's show and dismiss
 * are passed to the registered WEBVIEW callback; the payment's outcome is not reported here, only
 * the view's lifecycle.
 */
package com.lanrato.riversdk.global.webview.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebView;

import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * <p>描述：第三方（网页）支付界面</p>
 */
public class WebPaymentHelper {

    /**
     * Opens the payment page from the River settings with the order fields as its query. Showing
     * and dismissing the view are told to the registered WEBVIEW callback.
     */
    public static void showPaymentView(Activity activity, PurchaseInfo info) {
        // Read once before the dialog exists; both listeners below use this captured instance.
        final ShowViewCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        // buildUpon keeps any query already in the configured url and appends these fields after
        // it, each value encoded by Uri.Builder.
        String url = Uri.parse(SdkContext.getInstance().getRiverConfig().getStringData("RiverSDK.WebPayUrl")).buildUpon()
                .appendQueryParameter("gameId", SdkContext.getInstance().getSdkConfig().getStringData("PRODUCTID"))
                .appendQueryParameter("userId", UserInfo.getInstance().getUserId())
                .appendQueryParameter("serverId", info.getServerId())
                .appendQueryParameter("roleId", info.getRoleId())
                .appendQueryParameter("roleName", info.getRoleName())
                .appendQueryParameter("roleLevel", info.getRoleLevel())
                .appendQueryParameter("productId", info.getProductId())
                .appendQueryParameter("cpOrderId", info.getCpOrderId())
                .appendQueryParameter("remark", info.getRemark())
                .build().toString();

        WebView webView = new WebView(activity);
        // Loading starts before the dialog is shown, so the page may already be loading when
        // onViewShow fires.
        webView.loadUrl(url);
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setContentView(webView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                callback.onViewShow();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Fires on every dismissal, whether the user closes the dialog or code dismisses
                // it.
                callback.onViewDismiss();
            }
        });
        dialog.show();
    }
}
