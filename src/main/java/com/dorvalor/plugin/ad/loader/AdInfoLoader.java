/*
 * Turns a cached ad bid entry for one ad source type into an AdInfo2 and hands it to a callback.
 * loadAdInfo submits a Runnable to TaskExecutor. The Runnable reads the source's cache map and
 * picks the entry for the requested type; type "33" reuses the "2" entry. It then parses the
 * entry's text as JSON and dispatches on the type string to one of eight type-specific parsers. A
 * null source, a missing or empty entry, an unknown type, or any Throwable during parsing all end
 * with a given callback receiving null.
 */
package com.dorvalor.plugin.ad.loader;

import android.text.TextUtils;

import com.dorvalor.plugin.ad.model.AdInfo2;
import com.dorvalor.plugin.ad.model.CacheEntry;
import com.dorvalor.plugin.ad.parser.Type15Parser;
import com.dorvalor.plugin.ad.parser.Type28Parser;
import com.dorvalor.plugin.ad.parser.Type29Parser;
import com.dorvalor.plugin.ad.parser.Type2Parser;
import com.dorvalor.plugin.ad.parser.Type50Parser;
import com.dorvalor.plugin.ad.parser.Type5Parser;
import com.dorvalor.plugin.ad.parser.Type6Parser;
import com.dorvalor.plugin.ad.parser.Type8Parser;
import com.dorvalor.plugin.ad.loader.executor.TaskExecutor;
import com.dorvalor.plugin.core.AdSource;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AdInfoLoader {
    public static final String TAG = AdInfoLoader.class.getSimpleName();

    /**
     * Receives the parsed result, or null when nothing could be loaded. It is called from inside
     * the executor task, except when the source is null; then it is called on the caller's thread.
     */
    public interface LoadCallback {
        void onLoaded(AdInfo2 adInfo);
    }

    /**
     * Returns at once and does the work inside the task given to TaskExecutor. appId goes to every
     * parser, but netCfg reaches only the parsers for types "2", "33", "5" and "6". A null
     * callback is allowed and is simply skipped.
     */
    public static void loadAdInfo(final AdSource source, final String adsourceType, final String appId, final String netCfg, final LoadCallback callback) {
        if (source != null) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    ConcurrentHashMap<String, CacheEntry> cacheEntries;
                    AdInfo2 adInfo = null;
                    CacheEntry entry;
                    try {
                        cacheEntries = source.getCacheEntries();
                        // A source with no cache map yields null straight away, before any type
                        // lookup is done.
                        if (cacheEntries == null) {
                            if (callback != null) {
                                callback.onLoaded(null);
                            }
                            return;
                        }
                        // type "33" is cached under type "2"
                        String adsourceCacheType = TextUtils.equals(adsourceType, "33") ? "2" : adsourceType;
                        String adBidTokenStr;
                        // A key absent from the map and an entry with empty jsonData both lead to
                        // the same null result below. A null adsourceType makes the
                        // ConcurrentHashMap lookup throw a NullPointerException, which the catch
                        // turns into a null result.
                        if (cacheEntries.get(adsourceCacheType) != null) {
                            entry = cacheEntries.get(adsourceCacheType);
                            adBidTokenStr = entry.jsonData;
                        } else {
                            entry = null;
                            adBidTokenStr = "";
                        }
                        if (TextUtils.isEmpty(adBidTokenStr)) {
                            if (callback != null) {
                                callback.onLoaded(null);
                            }
                            return;
                        }
                        // Malformed JSON throws JSONException here; the catch absorbs it, so the
                        // callback still gets null.
                        JSONObject adBidToken = new JSONObject(adBidTokenStr);
                        String adSourceType = adsourceType;
                        int parserIndex = -1;
                        // Picks the parser from the raw type string, not the cache type, so "33"
                        // is still told apart from "2". Each case compares hash codes first and
                        // confirms with equals; for example "15" hashes to 49 * 31 + 53 = 1572.
                        // Any other string leaves the index at -1, so no parser runs and adInfo
                        // stays null.
                        switch (adSourceType.hashCode()) {
                            case 50:
                                if (adSourceType.equals("2")) {
                                    parserIndex = 0;
                                    break;
                                }
                                break;
                            case 53:
                                if (adSourceType.equals("5")) {
                                    parserIndex = 2;
                                    break;
                                }
                                break;
                            case 54:
                                if (adSourceType.equals("6")) {
                                    parserIndex = 3;
                                    break;
                                }
                                break;
                            case 56:
                                if (adSourceType.equals("8")) {
                                    parserIndex = 4;
                                    break;
                                }
                                break;
                            case 1572:
                                if (adSourceType.equals("15")) {
                                    parserIndex = 5;
                                    break;
                                }
                                break;
                            case 1606:
                                if (adSourceType.equals("28")) {
                                    parserIndex = 6;
                                    break;
                                }
                                break;
                            case 1607:
                                if (adSourceType.equals("29")) {
                                    parserIndex = 7;
                                    break;
                                }
                                break;
                            case 1632:
                                if (adSourceType.equals("33")) {
                                    parserIndex = 1;
                                    break;
                                }
                                break;
                            case 1691:
                                if (adSourceType.equals("50")) {
                                    parserIndex = 8;
                                    break;
                                }
                                break;
                        }
                        // Indices 0 and 1 ("2" and "33") share Type2Parser. Every parser gets the
                        // JSON object together with the CacheEntry it came from.
                        switch (parserIndex) {
                            case 0:
                            case 1:
                                adInfo = Type2Parser.parse(adBidToken, entry, appId, netCfg);
                                break;
                            case 2:
                                adInfo = Type5Parser.parse(adBidToken, entry, appId, netCfg);
                                break;
                            case 3:
                                adInfo = Type6Parser.parse(adBidToken, entry, appId, netCfg);
                                break;
                            case 4:
                                // Types "8", "15", "28", "29" and "50" are parsed without netCfg.
                                adInfo = Type8Parser.parse(adBidToken, entry, appId);
                                break;
                            case 5:
                                adInfo = Type15Parser.parse(adBidToken, entry, appId);
                                break;
                            case 6:
                                adInfo = Type28Parser.parse(adBidToken, entry, appId);
                                break;
                            case 7:
                                adInfo = Type29Parser.parse(adBidToken, entry, appId);
                                break;
                            case 8:
                                adInfo = Type50Parser.parse(adBidToken, entry, appId);
                                break;
                        }
                    } catch (Throwable e) {
                    }
                    // Reached after a successful parse, an unknown type or a swallowed Throwable.
                    // In the last two cases adInfo is still null.
                    if (callback != null) {
                        callback.onLoaded(adInfo);
                    }
                }
            });
            return;
        }
        // With no source, nothing is scheduled and the callback receives null synchronously.
        if (callback != null) {
            callback.onLoaded(null);
        }
    }
}
