package com.dorvalor.plugin.ad.parser;

import com.dorvalor.plugin.ad.model.AdInfo2;
import com.dorvalor.plugin.ad.model.CacheEntry;

import org.json.JSONObject;

/**
 * Builds the AdInfo2 of ad source type 8 from its cached bid token.
 */
public class Type8Parser {
    public static AdInfo2 parse(JSONObject adBidToken, CacheEntry entry, String appId) {
        return new AdInfo2("8", adBidToken, entry, appId, null);
    }
}
