package com.peltetra.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>描述：JSON 工具</p>
 */
public class JsonUtil {

    /**
     * Turns a JSON object's top-level members into strings by key; nested values keep their JSON
     * text.
     *
     * @throws JSONException when the text is not a JSON object
     */
    public static Map<String, String> jsonStringToMap(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return map;
    }
}
