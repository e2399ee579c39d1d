package com.lanrato.riversdk.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述：一组配置项，取自SDK配置文件的一节</p>
 */
public class ConfigData {
    private final Map<String, String> data;

    public ConfigData(Map<String, String> data) {
        this.data = data == null ? new HashMap<String, String>() : data;
    }

    /**
     * @return the value, or "" when the key is not set
     */
    public String getStringData(String key) {
        String value = data.get(key);
        return value == null ? "" : value;
    }
}
