/*
 * Tests AdInfoLoader.loadAdInfo, which looks up a CacheEntry by ad source type in the AdSource
 * map, parses its JSON into an AdInfo2 and passes it to a callback on another thread. load blocks
 * for up to 10 s on a queue that the callback fills, and records the callback's thread so the
 * tests can check which thread ran it.
 */
package com.dorvalor.plugin.ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dorvalor.plugin.ad.model.AdInfo2;
import com.dorvalor.plugin.ad.model.CacheEntry;
import com.dorvalor.plugin.core.AdSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdInfoLoaderTest {
    /**
     * Not final: source reads this field on every call, so setting it to null makes the source
     * return no map.
     */
    private ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<>();
    private final AdSource source = () -> entries;
    private Thread callbackThread;

    @Test
    public void eachTypeLoadsItsCachedTokenOnTheExecutorThread() throws Exception {
        Thread executorThread = null;
        for (String type : Arrays.asList("2", "5", "6", "8", "15", "28", "29", "50")) {
            entries.put(type, entry("{\"token\":\"t" + type + "\"}"));
            AdInfo2 info = load(type);
            assertEquals(type, info.adsourceType);
            assertEquals("t" + type, info.bidToken.getString("token"));
            assertSame(entries.get(type), info.entry);
            assertEquals("app1", info.appId);
            // Only types 2, 5 and 6 receive the network config passed to load; the others get
            // null.
            assertEquals(Arrays.asList("2", "5", "6").contains(type) ? "cfg" : null, info.netCfg);
            // Callbacks never run on the test thread, and every call in the loop must land on the
            // same thread, so one executor thread serves them all.
            assertNotSame(Thread.currentThread(), callbackThread);
            if (executorThread != null) {
                assertSame(executorThread, callbackThread);
            }
            executorThread = callbackThread;
        }
        // 33 is read from type 2's entry by type 2's parser
        AdInfo2 info = load("33");
        assertEquals("2", info.adsourceType);
        assertSame(entries.get("2"), info.entry);
    }

    @Test
    public void unknownTypeMissingOrEmptyEntryOrBadJsonGiveNull() throws Exception {
        // 7 is not a handled type, 5 has no entry, 6 has an empty entry and 8 holds broken JSON;
        // each must produce a null callback, not no callback.
        entries.put("7", entry("{}"));
        entries.put("6", entry(""));
        entries.put("8", entry("{not json"));
        assertNull(load("7"));
        assertNull(load("5"));
        assertNull(load("6"));
        assertNull(load("8"));
        entries = null;
        assertNull(load("2"));
    }

    private AdInfo2 load(String type) throws InterruptedException {
        BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        AdInfoLoader.loadAdInfo(source, type, "app1", "cfg",
                adInfo -> results.add(new Object[]{adInfo, Thread.currentThread()}));
        // A null from poll means the loader never called back within 10 s, which fails the test
        // instead of hanging it.
        Object[] result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback", result);
        callbackThread = (Thread) result[1];
        return (AdInfo2) result[0];
    }

    private static CacheEntry entry(String json) {
        CacheEntry entry = new CacheEntry();
        entry.jsonData = json;
        return entry;
    }
}
