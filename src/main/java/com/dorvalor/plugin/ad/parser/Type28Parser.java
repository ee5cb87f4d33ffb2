package com.dorvalor.plugin.ad.parser;

import com.dorvalor.plugin.ad.model.AdInfo2;
import com.dorvalor.plugin.ad.model.CacheEntry;

import org.json.JSONObject;

/**
 * Builds the AdInfo2 of ad source type 28 from its cached bid token.
 */
public class Type28Parser {
    public static AdInfo2 parse(JSONObject adBidToken, CacheEntry entry, String appId) {
        return new AdInfo2("28", adBidToken, entry, appId, null);
    }
}
