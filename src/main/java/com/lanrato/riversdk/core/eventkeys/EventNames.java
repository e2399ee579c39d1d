/*
 * Holds the string constants used as analytics event names, event keys and parameter keys;
 * TrackEventHandler draws its custom event names, event keys and map keys from here.
 */
package com.lanrato.riversdk.core.eventkeys;

/**
 * <p>描述：这个类主要定义埋点事件需要使用到的事件名称常量和属性名称的常量</p>
 */
public class EventNames {

    //事件公共属性
    public final static String TIME_STAMP = "timeStamp";
    public final static String PLAY_ID = "play_id";

    /** 浮标的事件**/
    public static final String FLOATVIEW = "floatview";
    /** 浮标事件参数 **/
    public static final String HIDE_FLOATVIEW = "hide_floatview";
    public static final String SHOW_FLOATVIEW = "show_floatview";
    /** 浮标权限 **/
    public static final String ACCEPT_APPLY_FLOAT_PERMISSION = "accept_apply_float_permission";
    public static final String REJECT_APPLY_FLOAT_PERMISSION = "reject_apply_float_permission";
    /** firebase push 被点击事件 **/
    public static final String FIREBASE_PUSH_CLICKED = "firebase_push_clicked";
    /** 通知权限弹框事件名称 **/
    public static final String ACCEPT_APPLY_NOTICE_PERMISSION = "accept_apply_notice_permission";
    public static final String REJECT_APPLY_NOTICE_PERMISSION = "reject_apply_notice_permission";
    /** 通知权限弹框事件参数 **/
    public static final String SHOW = "show";
    public static final String ACCEPT = "accept";
    public static final String REJECT = "reject";
    public static final String CLOSE = "close";
    public static final String CLICK_ACCEPT = "click_accept";

    /**
     * firebase 事件参数
     * 登录类型
     */
    public final static String DIRLOGIN = "dirlogin";
    /**
     * DIRLOGIN above has the same value as the event key that userTypeName returns for NORMAL_TYPE
     * in login-failure reports.
     */
    public final static String LOGIN = "login";
    public final static String REGISTER = "register";
    public final static String LOGOUT = "logout";

    /** 执行登录的事件名称 **/
    public static final String EXECUTE_LOGIN = "execute_login";

    //添加游戏服务器
    /** addServer属性中的事件名称 **/
    public static final String ADD_SERVER = "add_server";
    /**
     * These three keys, with ERROR_CODE and MSG, fill the map that trackAddServerFailed logs under
     * ADD_SERVER; "serverId" also equals the literal key that fillPurchaseInfo writes.
     */
    public static final String SERVER_ID = "serverId";
    public static final String ROLE_NAME = "roleName";
    public static final String ROLE_ID = "roleId";
    /** 执行添加服务器的事件名称 **/
    public static final String EXECUTE_ADD_SERVER = "execute_add_server";

    /**点击打开用户中心**/
    public static final String OPEN_USERCENTER = "open_usercenter";


    /**
     * -----------------------------------------------自定义事件---------------------------------------------------
     */
    //Firebase上报事件名称

    /**
     * 购买失败事件
     */
    public final static String CUSTOM_PURCHASE_FAILED = "custom_purchase_failed";

    public final static String FROM_PRE_REGISTER= "from_pre_register";
    /**
     * 领取奖励事件 -- 成功
     */
    public final static String GET_REWARD_SUCCESS = "get_reward_success";
    /**
     * 领取奖励事件 -- 失败
     */
    public final static String GET_REWARD_FAIL = "get_reward_fail";
    /**
     * Parameter keys for add-server failures; MSG is also put by logEventWithJson on every call.
     */
    public final static String ERROR_CODE = "errorCode";
    public final static String MSG = "msg";


    /**
     * 登录失败事件
     */
    public final static String CUSTOM_LOGIN_FAILED = "custom_login_failed";

    /**
     * Logged by trackWebLoadFailed with WEBVIEW as the event key and URL, DESCRIPTION and CODE as
     * parameters.
     */
    public final static String CUSTOM_WEB_LOAD_FAILED = "custom_web_load_failed";

    /**
     * Logged by trackAddServerFailed under the ADD_SERVER event key.
     */
    public final static String CUSTOM_ADD_SERVER_FAILED = "custom_add_server_failed";

    /**
     * Logged by trackWebLoadFinish with only the URL parameter.
     */
    public final static String CUSTOM_WEB_LOADING_FINISH = "custom_web_loading_finish";




    /**
     * Logged by trackApiElapsedTime under NET_CONNECT with the caller's map.
     */
    public final static String CUSTOM_API_ELAPSED_TIME = "custom_api_elapsed_time";

    /**
     * Logged by trackPlayTime; PLAY_TIME serves as both its event key and its one parameter key.
     */
    public final static String CUSTOM_PLAY_TIME= "custom_play_time";

    /**
     * Logged by trackFloatView under the FLOATVIEW event key.
     */
    public final static String CUSTOM_FLOATVIEW= "custom_floatview";

    public final static String CUSTOM_PRIVACY_DIALOG_CLICKED= "custom_privacy_dialog_clicked";


    /**
     *  推送事件
     **/
    public final static String CUSTOM_PUSH= "custom_push";

    /**
     * 点击打开用户中心事件
     */
    public final static String CUSTOM_USER_CENTER= "custom_user_center";

    /**
     * Logged by trackWebLoadTime under LOAD_TIME with the fields parsed from its JSON argument.
     */
    public final static String CUSTOM_WEB_LOAD_TIME= "custom_web_load_time";

    public final static String CUSTOM_PRE_REGISTER_REWARD= "custom_pre_register_reward";

    public final static String CUSTOM_APP_IN_BACKGROUND= "custom_app_in_background";

    public final static String CUSTOM_SDK_LOGIN= "custom_sdk_login";

    public final static String CUSTOM_SHOW_LOGIN_UI= "custom_show_login_ui";

    public final static String CUSTOM_SHOW_REGISTER_UI= "custom_show_register_ui";

    public final static String CUSTOM_ADD_SERVER= "custom_add_server";

    public final static String CUSTOM_FIRST_PURCHASE= "custom_first_purchase";

    /**
     * 事件value
     */
    public final static String WEBVIEW = "webview";


    /*事件参数key*/
    public final static String URL= "url";
    public final static String DESCRIPTION= "description";
    /**
     * CODE holds an int error code, put into the map as a boxed Integer.
     */
    public final static String CODE = "code";



    /**
     * LOAD_TIME and NET_CONNECT are used as event keys, not map keys, by trackWebLoadTime and
     * trackApiElapsedTime.
     */
    public final static String LOAD_TIME = "load_time";
    public final static String NET_CONNECT = "net_connect";
    public final static String PLAY_TIME= "play_time";


}
