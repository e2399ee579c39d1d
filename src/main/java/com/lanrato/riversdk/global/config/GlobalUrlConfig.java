package com.lanrato.riversdk.global.config;

import com.lanrato.riversdk.core.model.SdkContext;

/**
 * <p>描述：服务器地址，取自River配置</p>
 */
public class GlobalUrlConfig {

    /**
     * @return the pay server's base url, ending in "/"
     */
    public static String getPayBaseUrl() {
        return SdkContext.getInstance().getRiverConfig().getStringData("RiverSDK.PayBaseUrl");
    }
}
