package com.lanrato.riversdk.core.purchase.callback;

import java.util.Map;

/**
 * <p>描述：支付流程结果回调</p>
 */
public interface PurchaseCallback<T> {

    void onSuccess(T data);

    void onFailure(int errorCode, String msg);

    /**
     * A failure that carries extra event properties for tracking.
     */
    void onError(int errorCode, String msg, Map<String, Object> extraProperties);

    void onCancel();
}
