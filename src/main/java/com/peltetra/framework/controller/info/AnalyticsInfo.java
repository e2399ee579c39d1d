/*
 * Mutable bean of analytics event data: role and zone identity, registration time and levels,
 * tutorial step, payment details and a custom event name. Every field is a String defaulting to
 * null, including numeric ones such as price and coin count. The accessors copy values in and out
 * without checks or conversion. One bean type serves every analytics event, so a given event may
 * leave many fields null.
 */
package com.peltetra.framework.controller.info;

/**
 * <p>描述：统计事件的角色、区服与事件信息</p>
 */
public class AnalyticsInfo {
    private String gameUserID;
    private String gameUserName;
    private String zoneID;
    private String zoneName;
    /**
     * Kept as text; no format or unit is enforced here.
     */
    private String registTimestamp;
    /**
     * Levels are text too, so "10" and "010" stay distinct values.
     */
    private String roleLevel;
    private String roleVipLevel;
    private String subAppId;
    /**
     * Set per tutorial step; any string is accepted.
     */
    private String step;
    private String orderID;
    private String currency;
    /**
     * Price and currency are separate strings that nothing here pairs or parses, so "6.00" stays
     * exactly as given.
     */
    private String price;
    /**
     * Counts are strings as well; a non-numeric value is stored as is.
     */
    private String coinNum;
    private String productCount;
    private String productType;
    /**
     * Name of a custom event; other fields may stay null alongside it.
     */
    private String customEventName;
    /**
     * Catch-all string with no structure imposed here.
     */
    private String other;

    public String getGameUserID() {
        return gameUserID;
    }

    /**
     * Setters store the reference directly; null is accepted and clears the field.
     */
    public void setGameUserID(String gameUserID) {
        this.gameUserID = gameUserID;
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

    public String getRegistTimestamp() {
        return registTimestamp;
    }

    public void setRegistTimestamp(String registTimestamp) {
        this.registTimestamp = registTimestamp;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getCustomEventName() {
        return customEventName;
    }

    public void setCustomEventName(String customEventName) {
        this.customEventName = customEventName;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
