/*
 * Holds an immutable record of the user after a login. All ten values are set once in the
 * constructor and are only read afterwards, so an instance can be passed around freely. Each value
 * is a string, including the login time.
 */
package com.peltetra.framework.controller.info;

/**
 * <p>描述：登录成功后交给游戏的用户信息；userId 为带前缀的 pid</p>
 */
public class UserInfo {
    private final String userId;
    private final String userType;
    private final String thirdUserName;
    private final String pidPrefix;
    private final String pid;
    private final String thirdUserId;
    private final String customData;
    private final String accountId;
    private final String rsdkSign;
    private final String loginTime;

    /**
     * The ten parameters are all strings and are matched only by position, so swapping two
     * arguments still compiles and goes unnoticed. Nothing checks that userId and pidPrefix plus
     * pid agree.
     */
    public UserInfo(String userId, String userType, String thirdUserName, String pidPrefix, String pid, String thirdUserId,
                    String customData, String accountId, String rsdkSign, String loginTime) {
        this.userId = userId;
        this.userType = userType;
        this.thirdUserName = thirdUserName;
        this.pidPrefix = pidPrefix;
        this.pid = pid;
        this.thirdUserId = thirdUserId;
        this.customData = customData;
        this.accountId = accountId;
        this.rsdkSign = rsdkSign;
        this.loginTime = loginTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getThirdUserName() {
        return thirdUserName;
    }

    public String getPidPrefix() {
        return pidPrefix;
    }

    public String getPid() {
        return pid;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public String getCustomData() {
        return customData;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRsdkSign() {
        return rsdkSign;
    }

    public String getLoginTime() {
        return loginTime;
    }
}
