/*
 * Push plugin contract: start or stop push, and add or remove one alias or a list of tags.
 */
package com.peltetra.framework;

import java.util.ArrayList;

/**
 * <p>描述：推送插件。结果经 RSDKPush 回报：1 收到推送 token，0 收到消息</p>
 */
public interface InterfacePush {
    void startPush();

    void closePush();

    void setAlias(String alias);

    void delAlias(String alias);

    void setTags(ArrayList<String> tags);

    void delTags(ArrayList<String> tags);
}
