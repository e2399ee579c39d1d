/*
 * Abstract facade listing every call the game can make into the SDK: setup and login, payment,
 * sharing and social calls, push settings, toolbar, analytics events, customer service and the
 * Activity lifecycle. The listener-taking calls return void, so their outcome can only come back
 * through the listener passed in. Only three methods return data, all as Strings: the two app id
 * getters and getCurrencyInfo. A platform implementation subclasses it and must supply each
 * method.
 */
package com.peltetra.framework.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;

import java.util.ArrayList;

/**
 * <p>描述：游戏调用的 RSDK 接口</p>
 */
public abstract class RSDKPlatformInterface {

    public abstract String getSubAppId();

    public abstract void setDebug(boolean debug);

    public abstract String getChannelAppId();

    /**
     * appKey, appSecret and privateKey are plain strings; the outcome is delivered to
     * initListener.
     */
    public abstract void init(Context context, String appKey, String appSecret, String privateKey, InitListener initListener);

    /**
     * Takes the same ShareInfo and ShareListener as share below.
     */
    public abstract void rgShare(ShareInfo info, ShareListener shareListener);

    public abstract void share(ShareInfo info, ShareListener shareListener);

    public abstract void accountSwitch();

    public abstract void antiAddictionQuery();

    /**
     * customData is the game's own data for this login; LoginListener also carries the account
     * switch and anti-addiction results.
     */
    public abstract void login(String customData, LoginListener loginListener);

    public abstract void exit(ExitListener exitListener);

    public abstract void pay(ProductInfo productInfo, PayListener payListener);

    public abstract void getFriendsInfo(GetFriendsInfoListener getFriendsInfoListener);

    public abstract void getMyInfo(GetMyInfoListener getMyInfoListener);

    public abstract void invite(String message, InviteListener inviteListener);

    public abstract void bindAccount(BindAccountListener bindAccountListener);

    /**
     * startPush is the only push call with a listener; the alias and tag calls below take none.
     */
    public abstract void startPush(PushListener pushListener);

    public abstract void closePush();

    public abstract void setAlias(String alias);

    public abstract void delAlias(String alias);

    /**
     * Tags go as a list, aliases one at a time.
     */
    public abstract void setTags(ArrayList<String> tags);

    public abstract void delTags(ArrayList<String> tags);

    public abstract void showToolBar(int state);

    public abstract void hideToolBar();

    /**
     * All eight analytics calls take the same AnalyticsInfo bean, filled with whichever fields
     * that event needs.
     */
    public abstract void loginAnalytics(AnalyticsInfo info);

    public abstract void onlineAnalytics(AnalyticsInfo info);

    public abstract void registAnalytics(AnalyticsInfo info);

    public abstract void tutorialAnalytics(AnalyticsInfo info);

    public abstract void tutorialStepAnalytics(AnalyticsInfo info);

    public abstract void updateAnalytics(AnalyticsInfo info);

    public abstract void payAnalytics(AnalyticsInfo info);

    public abstract void customAnalytics(AnalyticsInfo info);

    public abstract String getCurrencyInfo(Activity activity);

    /**
     * Lifecycle entries mirroring the Activity callbacks of the same names; the destroy entry is
     * named onDestory.
     */
    public abstract void onStart();

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestory();

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void onRestart();

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void setGameUserInfo(GameUserInfo info);

    public abstract void showCustomerService(CustomerServiceInfo customerServiceInfo);
}
