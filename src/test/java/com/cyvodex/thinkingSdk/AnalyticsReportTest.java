/*
 * Tests the analytics path: SDK center calls queue messages in MessageBodyManager, a ReportHandler
 * tick posts them to the backend, and accepted messages leave both the queue and the saved
 * "messageQueue" value in DataStoreUtils. Each test gets a new backend from TestBackend.start.
 * Before and after each test, the queue, the super properties and the reporter's sending flag are
 * reset, because those singletons outlive a single test. The local await drains the main looper,
 * where replies are handled, and fails after 12 s.
 */
package com.cyvodex.thinkingSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvodex.App;
import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.db.DataStoreUtils;
import com.cyvodex.testing.TestBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gamebackend.GameBackend;

/** The analytics job: queued messages, the saved queue and the 5 s reporter that posts them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsReportTest {

    /**
     * A new backend for each test, stopped in tearDown.
     */
    private GameBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // 队列与静态属性是进程级的, 清掉别的测试留下的
        clearQueueAndSuperProperties();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        clearQueueAndSuperProperties();
    }

    /**
     * removeMessages(Integer.MAX_VALUE) asks for more than any queue can hold, which empties it.
     * The properties map and the sending flag are private, hence reflection. If sending were left
     * true, the next tick would take a batch to be still awaiting its reply.
     */
    private static void clearQueueAndSuperProperties() throws Exception {
        MessageBodyManager.getInstance().removeMessages(Integer.MAX_VALUE);
        Field properties = MessageBodyManager.class.getDeclaredField("properties");
        properties.setAccessible(true);
        ((Map<?, ?>) properties.get(MessageBodyManager.getInstance())).clear();
        // a reply that an earlier test's main looper dropped
        Field sending = ReportHandler.class.getDeclaredField("sending");
        sending.setAccessible(true);
        sending.setBoolean(ReportHandler.getInstance(), false);
    }

    @Test
    public void trackedEventsAndUserPropertiesArePostedWithTheSuperPropertiesAndThenLeaveTheQueue() throws Exception {
        HGRiskControlSystemCenter center = HGRiskControlSystemCenter.getInstance();
        TDTracker.setDefaultProperties("10.0.0.8", "1.0", "ch1", "1", "android");
        center.SSTrack("level_begins", new JSONObject().put("level_id", "7"));
        center.SSUserSetOne(new JSONObject().put("first_ad", "a1"));
        center.SSUserUpdate(new JSONObject().put("last_ad", "a2"));
        center.SSUserCumulative(new JSONObject().put("ad_total", 1));
        // Queues the fifth message, verified/event, whose json carries statu true.
        TDTracker.authVerified(true);

        await("5 reported messages", () -> backend.reportedMessages().size() >= 5);
        List<JsonObject> sent = backend.reportedMessages();
        List<String> kinds = new ArrayList<>();
        for (JsonObject message : sent) {
            kinds.add(message.get("eventName").getAsString() + "/" + message.get("type").getAsString());
            // App.getUdid reads the ANDROID_ID that TestBackend.start wrote, so every message must
            // carry that key.
            assertEquals(App.getUdid(), message.get("devicePrimaryKey").getAsString());
            // SSTrack 设置的静态属性随每条消息发送
            assertTrue(message.getAsJsonObject("json").get("is_first_time").getAsBoolean());
            // 之前设置的静态属性不被后来的覆盖掉
            assertEquals("10.0.0.8", message.getAsJsonObject("json").get("client_ip").getAsString());
        }
        // Posted order matches call order: SSUserSetOne gives user_set_once, SSUserUpdate gives
        // user_set, SSUserCumulative gives user_add, and authVerified gives verified with type
        // event.
        assertEquals(List.of("level_begins/event", "user_set_once/user_set_once", "user_set/user_set",
                "user_add/user_add", "verified/event"), kinds);
        assertEquals("7", sent.get(0).getAsJsonObject("json").get("level_id").getAsString());
        // Index 3 is the user_add message; ad_total must come back as the number 1.
        assertEquals(1, sent.get(3).getAsJsonObject("json").get("ad_total").getAsInt());
        assertTrue(sent.get(4).getAsJsonObject("json").get("statu").getAsBoolean());

        // Once the backend accepts the batch, the queue empties and the saved copy becomes an
        // empty JSON array.
        await("the accepted messages to leave the queue", () -> MessageBodyManager.getInstance().isEmpty());
        assertEquals("[]", DataStoreUtils.getInstance().readValueBackStr("messageQueue"));
    }

    @Test
    public void aPostCarriesTenAtMostAndRefusedMessagesStayThroughARestartUntilAccepted() throws Exception {
        // With reportStatus 0 the backend refuses the batch, so the messages have to stay queued.
        backend.settings.reportStatus = 0;
        MessageBodyManager queue = MessageBodyManager.getInstance();
        // 持有队列锁, 让定时器一次看到全部 12 条
        synchronized (queue) {
            // Each message carries n and a nested {"k":n}, so assertNumbers can check that numbers
            // and nested objects keep their form through saving and reloading.
            for (int i = 0; i < 12; i++) {
                HGRiskControlSystemCenter.getInstance().SSUserCumulative(
                        new JSONObject().put("n", i).put("nested", new JSONObject().put("k", i)));
            }
        }
        // The first post holds n 0 to 9; the other two wait because a post carries ten at most.
        await("the first post", () -> backend.reportedMessages().size() >= 10);
        long firstPost = System.currentTimeMillis();
        assertNumbers(backend.reportedMessages(), 0, 10);

        // 重启: 单例重建, 队列从 DataStoreUtils 读回
        Field instance = MessageBodyManager.class.getDeclaredField("instance");
        // With instance null, the next getInstance builds a new manager, so the refused ten can
        // only be found again if they were saved.
        instance.setAccessible(true);
        synchronized (MessageBodyManager.class) {
            instance.set(null, null);
        }
        // From now on the backend accepts, so the second post should be the last one the reporter
        // needs for these ten.
        backend.settings.reportStatus = 1;

        // Reaching 20 means a second post of ten; the check below expects n 0 to 9 again, which
        // shows the refused batch was resent in order rather than the newer two.
        await("the second post", () -> backend.reportedMessages().size() >= 20);
        // The resend waits for the next 5 s tick; 4500 ms leaves 500 ms of slack for timing.
        assertTrue(System.currentTimeMillis() - firstPost >= 4500);
        List<JsonObject> sent = backend.reportedMessages();
        assertNumbers(sent.subList(10, sent.size()), 0, 10);

        // After the ten are accepted, n 10 and 11 remain; asking for 20 returns all that are left,
        // which is 2.
        await("the accepted ten to leave", () -> MessageBodyManager.getInstance().getMessages(20).length() == 2);
        JsonArray saved = JsonParser.parseString(DataStoreUtils.getInstance().readValueBackStr("messageQueue")).getAsJsonArray();
        assertEquals(2, saved.size());
    }

    @Test
    public void aBatchAwaitingItsReplyIsNotSentAgain() throws Exception {
        HGRiskControlSystemCenter.getInstance().SSUserCumulative(new JSONObject().put("n", 0));
        Method tick = ReportHandler.class.getDeclaredMethod("reportMessages");
        tick.setAccessible(true);
        // the first reply waits on the main looper while the next tick comes
        tick.invoke(ReportHandler.getInstance());
        // The main looper has not been idled, so the first batch still has no reply, and this
        // second tick must post nothing.
        tick.invoke(ReportHandler.getInstance());
        // The 1 s pause gives a wrongly sent second post time to reach the backend, so the count
        // of 1 below is meaningful.
        Thread.sleep(1000);
        await("the message to leave the queue", () -> MessageBodyManager.getInstance().isEmpty());
        assertEquals(1, backend.reportedMessages().size());
    }

    /** The messages hold n = from..from+count-1 in order, numbers and nested objects intact. */
    private static void assertNumbers(List<JsonObject> messages, int from, int count) {
        assertEquals(count, messages.size());
        for (int i = 0; i < count; i++) {
            JsonObject json = messages.get(i).getAsJsonObject("json");
            // toString on a Gson element keeps JSON form: the number 3 gives "3", but the string
            // "3" would give "\"3\"", so this also checks that n stays a number.
            assertEquals(String.valueOf(from + i), json.get("n").toString());
            assertEquals("{\"k\":" + (from + i) + "}", json.get("nested").toString());
        }
    }

    /**
     * The looper is idled before each check so replies are handled; the 12 s limit covers two 5 s
     * report periods plus 2 s.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 12000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
