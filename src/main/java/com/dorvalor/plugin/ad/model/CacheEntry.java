package com.dorvalor.plugin.ad.model;

/**
 * One cached bid token of an ad source.
 */
public class CacheEntry {
    /** the bid token, as JSON text */
    public String jsonData;
}
