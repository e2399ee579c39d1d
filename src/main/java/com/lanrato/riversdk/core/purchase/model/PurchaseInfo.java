/*
 * Carries the values the game supplies for one purchase (server, role, product, its own order id
 * and a remark) into the purchase flow and its failure tracking. Every field is a string,
 * including roleLevel and the reward flag. Only productId can change after construction.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * <p>描述：一次购买的游戏侧信息</p>
 */
public class PurchaseInfo {
    private String serverId;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String productId;
    /**
     * This is the game's own order id, kept separate from the store's orderId in
     * StorePurchaseData.
     */
    private String cpOrderId;
    private String remark;
    /** "1" for a reward (pre-register) purchase */
    private String isReward;

    /**
     * Leaves every field null; toString then prints "null" for each of them.
     */
    public PurchaseInfo() {
    }

    public PurchaseInfo(String serverId, String roleId, String roleLevel, String roleName, String productId,
                        String cpOrderId, String remark, String isReward) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.remark = remark;
        this.isReward = isReward;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getRemark() {
        return remark;
    }

    public String isReward() {
        return isReward;
    }

    @Override
    public String toString() {
        // Prints every field, including the role name and the order id, so any log that uses this
        // string carries them.
        return "PurchaseInfo{serverId=" + serverId + ", roleId=" + roleId + ", roleLevel=" + roleLevel
                + ", roleName=" + roleName + ", productId=" + productId + ", cpOrderId=" + cpOrderId
                + ", remark=" + remark + ", isReward=" + isReward + "}";
    }
}
