/*
 * Builds the {status, message} objects passed to callers on failure, and reads nested values with
 * defaults.
 */
package com.cyvodex.utils;

import com.cyvodex.mun.CodeEnum;

import org.json.JSONException;
import org.json.JSONObject;

/** 回调给游戏的 {"status","message"} 结构 */
public class JSONObjectUtil {

    public static JSONObject getCodeError(CodeEnum codeEnum) {
        return getOnFail(codeEnum.getCode(), codeEnum.getMessage());
    }

    public static JSONObject getOnFail(int status, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", status);
            object.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /** 只有错误码时，message 取对应 CodeEnum 的文字 */
    public static JSONObject getOnFail(int code) {
        String message = "";
        // The loop has no break, so if several codes match, the last match's message is kept. No
        // match leaves the message empty, e.g. an unknown 999 gives {status: 999, message: ""}.
        for (CodeEnum codeEnum : CodeEnum.values()) {
            if (codeEnum.getCode() == code) {
                message = codeEnum.getMessage();
            }
        }
        return getOnFail(code, message);
    }

    public static JSONObject getJSONObject(JSONObject object, String key, JSONObject def) {
        if (object == null) {
            return def;
        }
        // optJSONObject returns null when the key is missing or holds something other than an
        // object, and both cases give def.
        JSONObject value = object.optJSONObject(key);
        return value != null ? value : def;
    }

    public static boolean getBoolean(JSONObject object, String key, boolean def) {
        // has is checked first so that a missing key gives def. optBoolean also accepts the
        // strings "true" and "false", and any other value gives def.
        if (object == null || !object.has(key)) {
            return def;
        }
        return object.optBoolean(key, def);
    }
}
