/*
 * Contract for a community-feature back end, registered by route like the payment and login
 * handlers. It is started from an Activity with a platform config and reports through a
 * SocialListener of Bundles; isAvailable lets callers check before starting it.
 */
package com.lanrato.riversdk.core.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.callback.SocialListener;

/**
 * <p>描述：社区处理器，按路由注册</p>
 */
public abstract class SocialHandler {

    public abstract void init(Context context);

    public abstract void start(Activity context, PlatformInfo.PlatformConfig config, SocialListener<Bundle> callback);

    public abstract void stop(Context context);

    public abstract boolean isAvailable();

    public abstract String getName();
}
