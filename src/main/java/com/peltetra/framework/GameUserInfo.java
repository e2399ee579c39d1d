/*
 * Plain mutable holder of the game role's details; every field, including level and the flags, is
 * a string.
 */
package com.peltetra.framework;

/**
 * <p>描述：交给用户插件的游戏角色信息</p>
 */
public class GameUserInfo {
    public String platformUserID;
    public String isPayUser;
    public String gameUserID;
    public String zoneID;
    public String gameUserName;
    public String zoneName;
    public String backday;
    public String inGuide;
    public String isNew;
    public String level;
    public String logType;
    public String extData;
}
