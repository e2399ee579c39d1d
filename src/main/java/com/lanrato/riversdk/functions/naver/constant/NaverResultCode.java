/*
 * Integer status constants; NaverAuthHandler reports CODE_SUCCESS through AuthListener<Integer>.
 */
package com.lanrato.riversdk.functions.naver.constant;

public class NaverResultCode {
    //定义auth返回结果码
    //挂起
    public static final int CODE_PENDING = 0;
    //成功
    public static final int CODE_SUCCESS = 1;
    //失败
    public static final int CODE_FAILURE = -1;
}
