/*
 * Mutable parameter bag for the ThinkingData calls. RSDKAnalytics.callThinkingDataFunction passes
 * the whole object as the only argument to the analytics plugin's method of the given name. Each
 * such method reads only the fields it needs and leaves the rest null. Callers therefore set just
 * the fields that the named function uses.
 */
package com.peltetra.framework.controller.info;

import android.webkit.WebView;
import org.json.JSONObject;
import java.util.List;

/**
 * <p>描述：ThinkingData 接口的参数，交给统计插件</p>
 */
public class ThinkingDataInfo {
    private String identifyId;
    private String accountId;
    private String eventName;
    /**
     * The setter stores the caller's JSONObject itself, not a copy, so later changes the caller
     * makes to it show up in what the plugin reads.
     */
    private JSONObject properties;
    private String superPropertyName;
    private List<String> autoTrackEventTypeList;
    private String propertyKey;
    /**
     * Typed as Number, so an Integer, Long or Double can be passed without converting it first.
     */
    private Number propertyValue;
    /**
     * The array is stored by reference, like the properties object.
     */
    private String[] unsetProperties;
    /**
     * Holding the WebView here keeps that view reachable for as long as this object is.
     */
    private WebView webView;
    private String thinkingdataNetworkType;

    public String getIdentifyId() {
        return identifyId;
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }

    public String getSuperPropertyName() {
        return superPropertyName;
    }

    public void setSuperPropertyName(String superPropertyName) {
        this.superPropertyName = superPropertyName;
    }

    public List<String> getAutoTrackEventTypeList() {
        return autoTrackEventTypeList;
    }

    public void setAutoTrackEventTypeList(List<String> autoTrackEventTypeList) {
        this.autoTrackEventTypeList = autoTrackEventTypeList;
    }

    public String getPropertyKey() {
        return propertyKey;
    }

    public void setPropertyKey(String propertyKey) {
        this.propertyKey = propertyKey;
    }

    public Number getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(Number propertyValue) {
        this.propertyValue = propertyValue;
    }

    public String[] getUnsetProperties() {
        return unsetProperties;
    }

    public void setUnsetProperties(String[] unsetProperties) {
        this.unsetProperties = unsetProperties;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public String getThinkingdataNetworkType() {
        return thinkingdataNetworkType;
    }

    public void setThinkingdataNetworkType(String thinkingdataNetworkType) {
        this.thinkingdataNetworkType = thinkingdataNetworkType;
    }
}
