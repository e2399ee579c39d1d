/*
 * Exposes the Glink community screen under the route /naver/social. start reads the AppConfig,
 * using appId as the cafe code, appKey as the client id and appSecret as the client secret,
 * initializes Glink and then opens its home screen. stop ends Glink. Glink is initialized again on
 * every start.
 */
package com.lanrato.riversdk.functions.naver.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.SocialHandler;
import com.lanrato.riversdk.core.social.callback.SocialListener;
import com.lanrato.riversdk.functions.naver.NaverSdkApi;
import com.lanrato.riversdk.router.annotation.RiverRoute;

@RiverRoute(path = "/naver/social")
public class NaverSocialHandler extends SocialHandler {
    private static final String TAG = "NaverSocialHandler";
    private NaverSdkApi naverApi;

    public NaverSocialHandler() {
        naverApi = new NaverSdkApi();
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void start(Activity context, PlatformInfo.PlatformConfig config, SocialListener<Bundle> callback) {
        if(null != naverApi){
            final PlatformInfo.AppConfig appConfig = (PlatformInfo.AppConfig) config;
            // appId must be a numeric string, because initGlink parses it with Integer.valueOf;
            // openHome runs even if that init was skipped.
            naverApi.initGlink(context, appConfig.getAppId(), appConfig.getAppKey(), appConfig.getAppSecret());
            naverApi.openHome(context);
        }
    }

    @Override
    public void stop(Context context) {
        if(null != naverApi){
            naverApi.stop(context);
        }
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public String getName() {
        return "NaverSocial";
    }
}
