/*
 * Four String fields, each null until set, with accessors that store and return them unchanged.
 * level is text here, unlike the int level in GameUserInfo.
 */
package com.peltetra.framework.controller.info;

/**
 * <p>描述：打开客服所需的角色信息</p>
 */
public class CustomerServiceInfo {
    private String gameUserId;
    private String gameUserName;
    private String zoneId;
    private String level;

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public String getGameUserName() {
        return gameUserName;
    }

    public void setGameUserName(String gameUserName) {
        this.gameUserName = gameUserName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
