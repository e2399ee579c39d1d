/*
 * Holds one order as plain strings: the product, the role placing it and its server, the product
 * type, a coin count and an extra field. Callers fill it through the setters, and toMap turns it
 * into the key/value map that the pay side reads. Nothing here checks or converts the values, so
 * price and count are passed on exactly as the caller wrote them.
 */
package com.peltetra.framework.controller.info;

import com.peltetra.framework.PluginWrapper;

import java.util.Map;

/**
 * <p>描述：商品与下单角色信息</p>
 */
public class ProductInfo {
    /**
     * Every field stays null until its setter runs, and toMap leaves a null field out of the map.
     */
    private String productId;
    private String productName;
    private String productPrice;
    private String productCount;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String productType;
    private String coinNum;
    private String ext;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * The product under the keys the pay plugins read; fields left null are left out.
     */
    public Map<String, String> toMap() {
        // The arguments alternate key then value, so a new field needs both its key and its value
        // added together to keep the pairs aligned. The key spellings must stay exactly as the
        // plugins expect them, including "EXT" in upper case.
        return PluginWrapper.toHashtable("Product_Id", productId, "Product_Name", productName,
                "Product_Price", productPrice, "Product_Count", productCount, "Role_Id", roleId,
                "Role_Name", roleName, "Role_Level", roleLevel, "Server_Id", serverId,
                "Product_Type", productType, "Coin_Num", coinNum, "EXT", ext);
    }
}
