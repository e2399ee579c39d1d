/*
 * Contract for one third-party login provider. A handler is set up through init, or through
 * initWithConfig, which reports an Integer result to an AuthListener. login takes an activity, a
 * platform config and an auth type, with or without an extra Bundle, and delivers a Bundle on
 * success. Activity results are forwarded to handleActivityResult, and stop ends the handler's
 * work with a context.
 */
package com.lanrato.riversdk.core.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.callback.AuthListener;

/**
 * <p>描述：第三方登录处理器，按路由注册</p>
 */
public abstract class AuthHandler {

    public abstract String getName();

    public abstract void init(Context context);

    public abstract void initWithConfig(Context context, PlatformInfo.PlatformConfig config, AuthListener<Integer> callback);

    public abstract void login(Activity context, PlatformInfo.PlatformConfig config, int authType, AuthListener<Bundle> callback);

    public abstract void login(Activity context, PlatformInfo.PlatformConfig config, int authType, Bundle extra, AuthListener<Bundle> callback);

    public abstract void handleActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    public abstract void stop(Context context);
}
