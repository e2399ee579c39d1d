/*
 * Adapts the Sq37gamesWrapper singleton to the InterfaceUser contract. One factory method turns
 * the SDK's success and failure callbacks into UserWrapper result codes, and the id and version
 * queries are read straight from the same singleton. Init is posted to the main thread from the
 * constructor, while login calls the SDK on whatever thread invokes it.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

/**
 * User plugin over the River SDK. Creating it starts SDK init through Sq37gamesWrapper; init
 * reports 0 or 1, login reports 2 with the login JSON or 5 with the message, all through
 * UserWrapper.onActionResult.
 */
public class UserSq37games implements InterfaceUser {

    private static final String LOG_TAG = "UserSq37games";
    private Context mContext = null;
    /**
     * Always this instance; it is handed to the SDK at init and passed back as the adapter with
     * every result.
     */
    private InterfaceUser mAdapter;

    public UserSq37games(Context context) {
        mContext = context;
        mAdapter = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // If the constructor runs off the main thread, this is posted and runs later, so
                // construction can return before init starts.
                Sq37gamesWrapper.getInstance().initSDK(mContext, "UserSq37games", cpInfo, mAdapter, listener(0, 1));
            }
        });
    }

    @Override
    public void login() {
        Log.d(LOG_TAG, "login() invoked!");
        Sq37gamesWrapper.getInstance().userLogin(listener(2, 5));
    }

    /**
     * Reports success and failure under the given codes.
     */
    private ILoginCallback listener(final int successCode, final int failCode) {
        return new ILoginCallback() {
            @Override
            public void onFailed(int result, String msg) {
                // The SDK's own result code is dropped and only msg is passed on; for example, a
                // login failure becomes code 5 with that msg.
                UserWrapper.onActionResult(mAdapter, failCode, msg);
            }

            @Override
            public void onSuccessed(int result, String msg) {
                UserWrapper.onActionResult(mAdapter, successCode, msg);
            }
        };
    }

    @Override
    public void setDebugMode(boolean debug) {
        Log.d(LOG_TAG, "setDebugMode(" + debug + ") invoked! it is not used.");
    }

    @Override
    public String getPluginId() {
        return Sq37gamesWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        return Sq37gamesWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        return Sq37gamesWrapper.getInstance().getSDKVersion();
    }
}
