/*
 * Holds, in one process-wide object, the account that is logged in and the game role chosen for
 * it. Callers share this state by reading and writing the fields of the object returned by
 * getInstance(). Login state depends on the user id alone, so role and account fields may still
 * hold values while isLogin() is false.
 */
package com.lanrato.riversdk.core.model;

import android.text.TextUtils;

/**
 * <p>描述：当前登录的用户与角色</p>
 */
public class UserInfo {
    /**
     * Created eagerly when the class loads, so getInstance() never returns null and every caller
     * sees the same fields.
     */
    private static final UserInfo INSTANCE = new UserInfo();

    private String userId;
    private String loginAccount;
    private String appLanguage;
    private int isFirst;
    private int isDblink;
    private String thirdPlatform;
    /**
     * roleId, roleName and serverId describe the in-game role and are set separately from the
     * account fields above.
     */
    private String roleId;
    private String roleName;
    private String serverId;

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    /**
     * A user is logged in once the server has given a user id.
     */
    public boolean isLogin() {
        // An empty id counts as logged out, just like null; for example, setUserId("") makes this
        // return false.
        return !TextUtils.isEmpty(userId);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public int getIsDblink() {
        return isDblink;
    }

    public String getThirdPlatform() {
        return thirdPlatform;
    }

    public void setThirdPlatform(String thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
