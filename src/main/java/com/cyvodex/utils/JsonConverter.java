/*
 * Copies a JSONObject's top-level keys into a HashMap for request parameters. Nested objects and
 * arrays stay as JSONObject and JSONArray values, and null input gives an empty map.
 */
package com.cyvodex.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonConverter {

    /** JSONObject 转请求参数，null 得到空 Map */
    public static Map<String, Object> toMap(JSONObject object) {
        return toHashMapByJSON(object);
    }

    public static HashMap<String, Object> toHashMapByJSON(JSONObject object) {
        HashMap<String, Object> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.opt(key));
        }
        return map;
    }
}
