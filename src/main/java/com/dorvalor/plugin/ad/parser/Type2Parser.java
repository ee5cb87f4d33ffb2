package com.dorvalor.plugin.ad.parser;

import com.dorvalor.plugin.ad.model.AdInfo2;
import com.dorvalor.plugin.ad.model.CacheEntry;

import org.json.JSONObject;

/**
 * Builds the AdInfo2 of ad source type 2 (type 33 uses it too) from its cached bid token.
 */
public class Type2Parser {
    public static AdInfo2 parse(JSONObject adBidToken, CacheEntry entry, String appId, String netCfg) {
        return new AdInfo2("2", adBidToken, entry, appId, netCfg);
    }
}
