/*
 * Parses response text into a JSONObject and never returns null: null, empty or non-object text
 * each give an empty object, e.g. "[1]" gives {}.
 */
package com.cyvodex.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanConverter {

    /** 返回文本转 JSONObject；空或不是 JSON 时得到空对象 */
    public static JSONObject toJsonObject(String text) {
        if (text == null || text.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
