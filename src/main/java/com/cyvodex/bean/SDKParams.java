/*
 * Looks keys up in the config_list map; getKey returns null for any key the server did not send.
 */
package com.cyvodex.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端下发的配置：每个 SDKKey 的值。
 */
public class SDKParams {
    @SerializedName("config_list")
    private Map<String, String> configList = new HashMap<>();

    public String getKey(String key) {
        return configList.get(key);
    }
}
