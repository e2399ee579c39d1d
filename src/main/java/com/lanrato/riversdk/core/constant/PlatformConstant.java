package com.lanrato.riversdk.core.constant;

import java.util.Arrays;
import java.util.List;

/**
 * <p>描述：发布平台（RiverSDK.PublishPlatform）的取值</p>
 */
public class PlatformConstant {
    public static final String ONESTORE = "onestore";
    public static final String GOOGLEPLAY = "googleplay";

    /** Platforms whose purchases run in the native purchase view on the store's own billing. */
    public static final List<String> NATIVE_PURCHASE_PLATFORMS = Arrays.asList(ONESTORE, GOOGLEPLAY);
}
