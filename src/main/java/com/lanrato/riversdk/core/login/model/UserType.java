/*
 * Maps the userType strings that the login server returns to enum constants.
 */
package com.lanrato.riversdk.core.login.model;

/**
 * <p>描述：登录用户类型，code为服务器返回的userType</p>
 */
public enum UserType {
    NORMAL_TYPE("dirlogin"),
    GOOGLE_TYPE("google"),
    FACEBOOK_TYPE("facebook"),
    TWITTER_TYPE("twitter"),
    LINE_TYPE("line"),
    NAVER_TYPE("naver"),
    HUAWEI_TYPE("huawei"),
    MIGRATE_CODE("migrate_code");

    private final String code;

    UserType(String code) {
        this.code = code;
    }

    /**
     * @return the type with this code, or null for an unknown one
     */
    public static UserType toUserType(String code) {
        // A linear, case-sensitive match, so "Google" gives null. A null code also gives null,
        // because equals(null) is false.
        for (UserType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
