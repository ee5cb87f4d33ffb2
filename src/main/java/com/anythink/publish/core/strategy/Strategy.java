package com.anythink.publish.core.strategy;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app strategy sent by the server: when it was fetched, how long it stays valid, and the
 * custom map it was made with.
 */
public class Strategy {

    public interface JsonKey {
        String UPDATE_TIME = "update_time";
        String VALIDITY_PERIOD = "validity_period";
        String CUSTOM_MAP = "custom_map";
    }

    /** fetch time, ms */
    public long updateTime;
    /** ttl, ms */
    public long validityPeriod;
    /** null when the content has none */
    public Map<String, Object> customMap;

    /**
     * Never returns null: content that is not valid JSON gives a strategy with no fields set.
     */
    public static Strategy parse(String json) {
        Strategy strategy = new Strategy();
        try {
            JSONObject jsonObject = new JSONObject(json);
            strategy.updateTime = jsonObject.optLong(JsonKey.UPDATE_TIME);
            strategy.validityPeriod = jsonObject.optLong(JsonKey.VALIDITY_PERIOD);
            JSONObject custom = jsonObject.optJSONObject(JsonKey.CUSTOM_MAP);
            if (custom != null) {
                strategy.customMap = new HashMap<>();
                Iterator<String> keys = custom.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    strategy.customMap.put(key, custom.get(key));
                }
            }
        } catch (JSONException e) {
        }
        return strategy;
    }
}
