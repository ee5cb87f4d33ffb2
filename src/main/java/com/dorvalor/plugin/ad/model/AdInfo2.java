package com.dorvalor.plugin.ad.model;

import org.json.JSONObject;

/**
 * Ad info built by a parser from one cached bid token.
 */
public class AdInfo2 {
    public final String adsourceType;
    public final JSONObject bidToken;
    public final CacheEntry entry;
    public final String appId;
    /** null for the types whose parser takes no net config */
    public final String netCfg;

    public AdInfo2(String adsourceType, JSONObject bidToken, CacheEntry entry, String appId, String netCfg) {
        this.adsourceType = adsourceType;
        this.bidToken = bidToken;
        this.entry = entry;
        this.appId = appId;
        this.netCfg = netCfg;
    }
}
