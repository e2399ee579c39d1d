package com.peltetra.framework;

import java.util.Hashtable;

/**
 * <p>描述：分享插件。结果经 RSDKShare 回报：0 初始化成功，23 分享成功，1 分享失败</p>
 */
public interface InterfaceShare {
    /**
     * Shares what "data" holds: a JSON object with caption, description, link, name, picture and
     * callbackHandler.
     */
    void share(Hashtable<String, String> info);
}
