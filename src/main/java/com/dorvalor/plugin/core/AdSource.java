package com.dorvalor.plugin.core;

import com.dorvalor.plugin.ad.model.CacheEntry;

import java.util.concurrent.ConcurrentHashMap;

/**
 * An ad source's cached bid tokens, keyed by ad source type. The program that loads the plug-in
 * implements it and hands it to AdInfoLoader.
 */
public interface AdSource {
    /** may be null when nothing is cached */
    ConcurrentHashMap<String, CacheEntry> getCacheEntries();
}
