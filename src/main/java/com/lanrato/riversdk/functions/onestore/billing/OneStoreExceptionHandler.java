/*
 * Turns billing failures into PurchaseCallback.onFailure calls, each with a numeric code and a
 * message. Every public method logs its position label first and skips a null callback. Disconnect
 * (11002) and user cancel (11006) use fixed codes; every other code comes from the caller.
 * handleError builds its message from the IapResult as "code:description" and uses a fixed text
 * when the result is null.
 */
package com.lanrato.riversdk.functions.onestore.billing;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.onestore.iap.api.IapResult;

public class OneStoreExceptionHandler {

    public static final String TAG = "OneStoreExceptionHandler";

    public void onServiceDisconnected(PurchaseCallback callback){
        LogHelper.w(TAG, "onServiceDisconnected");
        if (callback != null) {
            callback.onFailure(11002, "OneStore Service Disconnected!");
        }
    }

    /**
     * For example, an IapResult with code 3 and description "X" gives the message "3:X", sent with
     * the caller's code rather than the result's.
     */
    public void handleError(int code, String position, IapResult result, PurchaseCallback callback){
        LogHelper.w(TAG, "onError position = " + position);
        if (callback != null) {
            if (result != null) {
                LogHelper.w(TAG, "onError position = " + position + " result = " + result.toString());
                callback.onFailure(code, result.getCode() + ":" + result.getDescription());
            }else{
                LogHelper.w(TAG, "onError position = " + position + " result is null!");
                callback.onFailure(code, "정의되지 않는 에러");
            }
        }
    }

    private void checkResult(int errorId) {
        if (errorId == IapResult.RESULT_NEED_LOGIN.getCode()) {
            // TODO : 원스토어 서버에 로그인이 필요합니가
        } else if (errorId == IapResult.RESULT_NEED_UPDATE.getCode()) {
            // TODO : 원스토어 서비스 업데이트가 필요합니다.
        }
    }

    public void handleUnknownError(int code, String position, PurchaseCallback callback){
        LogHelper.w(TAG, "unkown error position = " + position);
        if (callback != null) {
            callback.onFailure(code, "정의되지 않는 에러");
        }
    }

    public void handleUserCancel(String position, PurchaseCallback callback){
        LogHelper.w(TAG, "User Cancel position = " + position);
        if (callback != null) {
            callback.onFailure(11006, "결제가 취소되었습니다.");
        }
    }

    public void handleSecurityError(int errorCode, String position, PurchaseCallback callback){
        LogHelper.w(TAG, "onErrorSecurityException position = " + position);
        if (callback != null) {
            // The security, remote and need-update messages start with the position; for example,
            // handleNeedUpdateError(11003, "Service Connect", cb) gives a message that begins
            // "Service Connect:".
            callback.onFailure(errorCode, position + ":비정상 앱에서 결제가 요청되었습니다");
        }
    }

    public void handleRemoteError(int errorCode, String position, PurchaseCallback callback){
        LogHelper.w(TAG, "onErrorRemoteException position = " + position);
        if (callback != null) {
            callback.onFailure(errorCode, position + ":원스토어 서비스와 연결을 할 수 없습니다");
        }
    }

    public void handleNeedUpdateError(int errorCode, String position, PurchaseCallback callback){
        LogHelper.w(TAG, "onErrorNeedUpdateException position = " + position);
        if (callback != null) {
            callback.onFailure(errorCode,  position + ":원스토어 서비스앱의 업데이트가 필요합니다");
        }
    }
}
