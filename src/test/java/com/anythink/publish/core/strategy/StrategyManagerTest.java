/*
 * Tests how strategies are fetched, stored and reused through APSDK.init and StrategyManager,
 * against a backend started for each test under Robolectric. The tests share static state:
 * StrategyManager's singleton and cached strategy, StrategyHandler's current strategy,
 * SharedPreferences, and the in-order TaskManager queue. setUp and tearDown drain that queue and
 * reset memory by reflection, while the stored strategy stays in place. Tests read request counts
 * from the backend's request paths, and awaitNewStrategy polls StrategyHandler until a different
 * strategy object appears.
 */
package com.anythink.publish.core.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.anythink.publish.core.apiex.APSDK;
import com.anythink.publish.core.common.StrategyHandler;
import com.anythink.publish.core.common.sdk.PublishSdkContext;
import com.anythink.publish.core.common.utils.task.TaskManager;
import com.cyvodex.testing.TestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import gamebackend.GameBackend;

@RunWith(RobolectricTestRunner.class)
public class StrategyManagerTest {
    private GameBackend backend;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // fetches that earlier tests' inits left queued, then the listener calls those queue
        flushTaskManager();
        flushTaskManager();
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Memory is cleared only after the flushes, so that a fetch queued by an earlier test
        // cannot finish later and refill it.
        forgetInMemory();
    }

    @After
    public void tearDown() throws Exception {
        // Queued requests finish while the backend is still up, before it stops and before memory
        // is reset.
        flushTaskManager();
        backend.stop();
        forgetInMemory();
        // These singleton values outlive the test, so they are cleared and the next init starts
        // without a custom map or context.
        PublishSdkContext.getInstance().setCustomMap(null);
        PublishSdkContext.getInstance().setContext(null);
    }

    @Test
    public void initFetchesStoresAndLaterStartsFromStorage() throws Exception {
        Map<String, Object> custom = Collections.singletonMap("channel", "c1");
        APSDK.initCustomMap(custom);
        APSDK.init(app, "app1", "key1");
        Strategy fetched = awaitNewStrategy(null);
        assertEquals(custom, fetched.customMap);
        // 3600000 ms is one hour.
        assertEquals(3600000L, fetched.validityPeriod);
        // If nothing was stored, the "" default makes new JSONObject throw, and the test fails
        // there.
        String stored = app.getSharedPreferences("publish_sdk_strategy", Context.MODE_PRIVATE).getString("app1", "");
        assertEquals(fetched.updateTime, new JSONObject(stored).getLong(Strategy.JsonKey.UPDATE_TIME));

        // a later start: nothing in memory, the stored strategy is handed over at once, no request
        forgetInMemory();
        APSDK.init(app, "app1", "key1");
        // This is checked right after init, with no wait, so the stored strategy must be set
        // synchronously.
        assertEquals(fetched.updateTime, StrategyHandler.getInstance().getStrategy().updateTime);
        flushTaskManager();
        // The count is still 1 after draining the queue, so the later start sent no request of its
        // own.
        assertEquals(1, strategyRequests());
    }

    @Test
    public void otherCustomMapOrExpiredIsFetchedAgain() throws Exception {
        APSDK.initCustomMap(Collections.singletonMap("channel", "c1"));
        APSDK.init(app, "app1", "key1");
        Strategy first = awaitNewStrategy(null);

        // Strategies fetched from now on are valid for only 1 ms.
        backend.settings.strategyValidityMs = 1;
        Map<String, Object> other = new HashMap<>();
        other.put("channel", "c2");
        APSDK.initCustomMap(other);
        // The first strategy is still within its hour, but its custom map differs from the new
        // one, so init fetches again.
        APSDK.init(app, "app1", "key1");
        Strategy second = awaitNewStrategy(first);
        assertEquals(other, second.customMap);
        assertEquals(2, strategyRequests());

        // Waits past the 1 ms validity of the second strategy, so the next init finds it expired
        // and makes a third request.
        Thread.sleep(5);
        APSDK.init(app, "app1", "key1");
        awaitNewStrategy(second);
        assertEquals(3, strategyRequests());
    }

    @Test
    public void refusedRequestFailsTheListenerAndStoresNothing() throws Exception {
        final BlockingQueue<String> errors = new ArrayBlockingQueue<>(1);
        // Calls StrategyManager directly, without APSDK.init. The listener passes the error to the
        // test thread through a one-slot queue.
        StrategyManager.getInstance(app).loadStrategy(false, "app1", "", new StrategyManager.StrategyListener() {
            @Override
            public void onStrategyLoaded(Strategy strategy) {
            }

            @Override
            public void onStrategyFailed(String errorMsg) {
                errors.add(errorMsg);
            }
        });
        // The poll waits up to 10 s; null would mean onStrategyFailed never ran.
        assertNotNull(errors.poll(10, TimeUnit.SECONDS));
        // After the failure, no strategy exists for app1.
        assertNull(StrategyManager.getInstance(app).getStrategy("app1"));
    }

    private int strategyRequests() {
        // Counts only requests to the strategy path, so other requests to the backend are ignored.
        return Collections.frequency(backend.requestPaths(), "publish/strategy");
    }

    /**
     * Polls every 10 ms for up to 10 s. It returns the first non-null strategy that is not the
     * same object as old, so with old null any strategy counts.
     */
    private static Strategy awaitNewStrategy(Strategy old) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        Strategy strategy;
        while ((strategy = StrategyHandler.getInstance().getStrategy()) == null || strategy == old) {
            assertTrue("no strategy came", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        return strategy;
    }

    /** TaskManager runs in order, so once this task has run every earlier request has finished. */
    private static void flushTaskManager() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskManager.getInstance().execute(done::countDown);
        // The 15 s limit makes a stuck queue fail the test instead of hanging it.
        assertTrue(done.await(15, TimeUnit.SECONDS));
    }

    /** as after a restart: memory is lost, storage stays */
    private static void forgetInMemory() throws Exception {
        // Nulls both static fields, so the next getInstance builds a fresh manager with nothing
        // cached.
        for (String name : new String[]{"sInstance", "cachedStrategy"}) {
            Field field = StrategyManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Also clears the current strategy, so awaitNewStrategy(null) waits for a real fetch.
        StrategyHandler.getInstance().updateStrategy(null, null);
    }
}
