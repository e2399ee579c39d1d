/*
 * Mutable bean of a game role's identity, zone, level and creation time, plus the event type it is
 * reported with. Accessors store and return values unchanged; toString joins all seven fields in
 * one line.
 */
package com.peltetra.framework.controller.info;

/**
 * <p>描述：游戏角色信息，eventType 为上报的事件类型</p>
 */
public class GameUserInfo {
    private String gameUserId;
    private String gameUserName;
    private String zoneID;
    private String zoneName;
    private String eventType;
    /**
     * The only int field: it defaults to 0, while the String fields default to null.
     */
    private int level;
    /**
     * A String with no format enforced.
     */
    private String createTime;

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

    public String getZoneID() {
        return zoneID;
    }

    public void setZoneID(String zoneID) {
        this.zoneID = zoneID;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, so an unset zoneName gives zoneName=null; level
        // prints as 0 until set.
        return "GameUserInfo{gameUserId=" + gameUserId + ", gameUserName=" + gameUserName + ", zoneID=" + zoneID
                + ", zoneName=" + zoneName + ", eventType=" + eventType + ", level=" + level + ", createTime=" + createTime + "}";
    }
}
