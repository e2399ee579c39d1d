package com.peltetra.framework;

import java.util.Hashtable;

/**
 * <p>描述：社交插件。结果经 RSDKSocial 回报：0 初始化成功，24 邀请成功，26 好友信息，29 自己的信息；
 * getFriendsInfo 与 getMyInfo 按方法名调用，参数为 JSON 字符串</p>
 */
public interface InterfaceSocial {
    /**
     * Invites friends with the message held in "data" ({"message": ...}).
     */
    void inviteFriend(Hashtable<String, String> info);
}
