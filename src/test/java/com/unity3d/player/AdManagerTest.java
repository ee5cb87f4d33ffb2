/*
 * Runs the game's ad facade end to end under Robolectric. Each test loads and shows a splash,
 * rewarded, interstitial, feed or banner ad, either through AdManager or by building a format
 * manager directly. It then checks three things: the callbacks the game receives, the views added
 * to or removed from the activity's root layout, and the analytics events. Rec records callbacks
 * as "adId event" strings in arrival order and can wait for an event to reach a given count.
 * events() merges the MessageBodyManager queue with what the test backend has already received, so
 * a check holds whether an event is still queued or already reported.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyvodex.testing.TestBackend.await;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.publish.core.apiex.APAdManager;
import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.R;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.callback.AdCallBack;
import com.cyvodex.testing.TestBackend;
import com.cyvodex.thinkingSdk.MessageBodyManager;
import com.cyvodex.topon.ToponManager;
import com.cyvodex.topon.bannerAd.BannerAdManager;
import com.cyvodex.topon.nativeAd.NativeAdManager;
import com.cyvodex.tourist.TouristCenter;
import com.cyvodex.tourist.callback.TouristLoginCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gamebackend.GameBackend;

/** The ad jobs, from the game's AdManager (and BannerAdManager) to the ad SDK stand-in, with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * The config every load passes; its "adpos_name" value "pos" is what the source-request test
     * expects to find in Mustang_ad_source_request.
     */
    private static final String CONFIG = "{\"ad_scenes_name\":\"scene\",\"adpos_name\":\"pos\",\"ad_type_name\":\"type\"}";
    /**
     * Static because JUnit builds a new instance for each test; an instance field would restart at
     * 0 and repeat ids.
     */
    private static int serial;

    private GameBackend backend;
    private Activity activity;
    private final Rec rec = new Rec();
    private String id;

    @Before
    public void setUp() {
        // Uses the same Integer.MAX_VALUE count that events() reads with, so messages queued by
        // earlier tests are gone before this test's events are collected; this matters for the
        // empty-id test, whose id "" is shared by every run.
        MessageBodyManager.getInstance().removeMessages(Integer.MAX_VALUE);
        backend = TestBackend.start();
        // This eCPM reappears in ad_ecpm_actual, ad_ecpm_platform and getAdSceneIdEcpm in the
        // impression test.
        backend.settings.ecpm = "7.25";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must run before any load; the not-ready test afterwards sets the static topon_is_init
        // back to false by reflection to get the unready state.
        ToponManager.goOn(activity, null);
        // AdManager and the SDK stand-in are process-wide: every test uses its own placements
        id = "ad" + (++serial);
    }

    @After
    public void tearDown() {
        backend.stop();
        // These are static fields, so without clearing them a login in one test would carry into
        // the next.
        RiskControlAppInfo.token = "";
        RiskControlAppInfo.user_id = "";
    }

    @Test
    public void splashShowsInItsContainerAndItsDismissRemovesTheContainer() throws Exception {
        AdManager ads = AdManager.getInstance();
        ads.SplashAdLoad(id, "code", CONFIG, activity, rec);
        rec.await(id + " onAdLoadSuccess");
        ViewGroup root = ads.getRootLayout(activity);
        // Counted after the load and before the show, so the container the show adds sits at index
        // children.
        int children = root.getChildCount();

        ads.SplashAdShow(id, activity);
        rec.await(id + " onAdShow");
        assertEquals(children + 1, root.getChildCount());
        ViewGroup container = (ViewGroup) root.getChildAt(children);
        TextView placeholder = (TextView) container.getChildAt(0);
        assertEquals("AD", placeholder.getText().toString());

        placeholder.performClick();
        rec.await(id + " onAdDismiss");
        // The list is compared exactly, so any extra or reordered callback fails the test.
        assertEquals(List.of(id + " onAdLoading", id + " onAdLoadSuccess", id + " onAdShow", id + " onAdClicked", id + " onAdDismiss"), rec.events());
        assertEquals(children, root.getChildCount());
        assertNull(container.getParent());

        // a show that adsControl refuses takes its layer away again
        ads.SplashAdLoad(id, "code", CONFIG, activity, rec);
        // Count 2 because the first load's onAdLoadSuccess is already recorded.
        rec.await(id + " onAdLoadSuccess", 2);
        // Set after the load, so the load succeeds and only the show is refused.
        backend.settings.playAds = false;
        ads.SplashAdShow(id, activity);
        rec.await(id + " onAdShowFail");
        assertEquals(children, root.getChildCount());
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        AdManager ads = AdManager.getInstance();
        ads.RewardAdLoad(id, CONFIG, activity, rec);
        rec.await(id + " onAdLoadSuccess");
        // a repeat load answers the recorded state without a new request
        ads.RewardAdLoad(id, CONFIG, activity, rec);

        ads.RewardAdShow(id);
        rec.await(id + " onAdDismiss");
        // The second onAdLoadSuccess comes from the repeat load, which brings no second
        // onAdLoading.
        assertEquals(List.of(id + " onAdLoading", id + " onAdLoadSuccess", id + " onAdLoadSuccess",
                id + " onAdShow", id + " onRewardVerify", id + " onAdDismiss"), rec.events());
        // the ad was used: a show now finds nothing
        ads.RewardAdShow(id);
        // No callback is expected, so there is nothing to await: settle lets any stray reply
        // arrive, and the count must still be 6.
        settle();
        assertEquals(6, rec.events().size());
        // take is the load's duration in ms; 60000 bounds it to one minute.
        assertTrue(loadTake(id) < 60000);
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        AdManager ads = AdManager.getInstance();
        ads.InterstitialAdLoad(id, CONFIG, activity, rec);
        rec.await(id + " onAdLoadSuccess");
        ads.InterstitialAdShow(id);
        rec.await(id + " onAdDismiss");
        assertEquals(List.of(id + " onAdLoading", id + " onAdLoadSuccess", id + " onAdShow", id + " onAdDismiss"), rec.events());
    }

    @Test
    public void anEmptyPlacementFailsTheLoadAndFreesTheAdId() throws Exception {
        AdManager ads = AdManager.getInstance();
        // With an empty id the recorded keys start with a space, as in " onAdLoadFail".
        ads.InterstitialAdLoad("", CONFIG, activity, rec);
        rec.await(" onAdLoadFail");
        ads.InterstitialAdLoad("", CONFIG, activity, rec);
        // The second load of the same id must fail again rather than be answered from recorded
        // state; count 2 waits for that new failure.
        rec.await(" onAdLoadFail", 2);
        // a native show after its load failed renders nothing
        ads.FeedAdLoad("", CONFIG, 600, 300, activity, rec);
        rec.await(" onAdLoadFail", 3);
        // Passes as long as ShowNative returns without throwing for the failed placement.
        APAdManager.getInstance().ShowNative("", new ATNativeAdView(activity), new View(activity), null);
        ads.SplashAdLoad("", "code", CONFIG, activity, rec);
        rec.await(" onAdLoadFail", 4);
        // Every unit request event for "" must carry load_code false; when none are found the loop
        // passes.
        for (JSONObject props : events("Mustang_ad_unit_request", "")) assertFalse(props.getBoolean("load_code"));
    }

    @Test
    public void aLoadBeforeTheAdSdkIsReadyFails() throws Exception {
        Field init = ToponManager.class.getDeclaredField("topon_is_init");
        init.setAccessible(true);
        // topon_is_init is private and static, so reflection with setAccessible is needed; null is
        // the target for a static field.
        init.set(null, false);
        AdManager.getInstance().RewardAdLoad(id, CONFIG, activity, rec);
        rec.await(id + " onAdLoadFail");
    }

    @Test
    public void feedShowsAtXYAndIsRemoved() throws Exception {
        AdManager ads = AdManager.getInstance();
        ads.FeedAdLoad(id, CONFIG, 600, 300, activity, rec);
        rec.await(id + " onAdLoadSuccess");
        ads.FeedAdShow(id, activity, 40, 120);
        rec.await(id + " onAdShow");
        ATNativeAdView view = findChild(ads.getRootLayout(activity), ATNativeAdView.class);
        // The x and y given to FeedAdShow (40, 120) arrive as the native view's X and Y.
        assertEquals(40f, view.getX(), 0);
        assertEquals(120f, view.getY(), 0);
        TextView title = view.findViewById(R.id.native_ad_title);
        assertEquals("AD", title.getText().toString());
        assertTrue(loadTake(id) < 60000);

        ads.RemveFeedView(id, activity);
        rec.await(id + " onAdDismiss");
        assertNull(view.getParent());
        // No children left means the rendered ad was cleared as well as detached.
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void removingAFeedThatItsCloseMarkDismissedOnlyRemovesTheView() throws Exception {
        AdManager ads = AdManager.getInstance();
        ads.FeedAdLoad(id, CONFIG, 600, 300, activity, rec);
        rec.await(id + " onAdLoadSuccess");
        ads.FeedAdShow(id, activity, 0, 0);
        rec.await(id + " onAdShow");
        ATNativeAdView view = findChild(ads.getRootLayout(activity), ATNativeAdView.class);
        // Child 1 is the close mark; clicking it dismisses without RemveFeedView.
        view.getChildAt(1).performClick();
        rec.await(id + " onAdDismiss");

        ads.RemveFeedView(id, activity);
        settle();
        assertNull(findChild(ads.getRootLayout(activity), ATNativeAdView.class));
        // Exactly one dismiss: the later RemveFeedView only detaches the view.
        assertEquals(1, Collections.frequency(rec.events(), id + " onAdDismiss"));
    }

    @Test
    public void aFeedClosedByItsMarkIsNotClosedAgain() throws Exception {
        // Built directly with rec.of(id), bypassing AdManager, so closeAd is exercised on its own;
        // rec.of has no onAdLoading, so none is recorded here.
        NativeAdManager feed = new NativeAdManager(id, CONFIG, activity, rec.of(id));
        feed.loadAd(600, 300);
        rec.await(id + " onAdLoadSuccess");
        ATNativeAdView view = AdManager.getInstance().getATNativeAdView(activity, 0, 0);
        feed.showAd(view);
        rec.await(id + " onAdShow");
        view.getChildAt(1).performClick();
        rec.await(id + " onAdDismiss");
        feed.closeAd();
        settle();
        assertEquals(1, Collections.frequency(rec.events(), id + " onAdDismiss"));
    }

    @Test
    public void bannerLoadsShowsAndCloses() throws Exception {
        BannerAdManager banner = new BannerAdManager(id, CONFIG, activity, rec.of(id));
        banner.loadAd();
        rec.await(id + " onAdLoadSuccess");
        FrameLayout container = new FrameLayout(activity);
        // Attaching the container to the window is what makes ATBannerView.onAttachedToWindow
        // report the show.
        activity.setContentView(container);
        banner.showAd(container);
        rec.await(id + " onAdShow");
        ViewGroup bannerView = (ViewGroup) container.getChildAt(0);
        assertEquals("AD", ((TextView) bannerView.getChildAt(0)).getText().toString());
        assertTrue(loadTake(id) < 60000);

        // Child 1 is the close mark that ATBannerView.draw adds; clicking it reports
        // onBannerClose.
        bannerView.getChildAt(1).performClick();
        rec.await(id + " onAdDismiss");
        assertEquals(0, container.getChildCount());
        // destroyed: a show without a new load shows nothing
        banner.showAd(container);
        settle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void noPlayFromAdsControlShowsRewardReduceDialogAndFailsTheLoad() throws Exception {
        backend.settings.playAds = false;
        AdManager.getInstance().RewardAdLoad(id, CONFIG, activity, rec);
        rec.await(id + " onAdLoadFail");
        // Robolectric's ShadowDialog gives the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.ads_reward_reduce),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No unit request for this id, so the refusal comes before any ad request is made.
        assertTrue(events("Mustang_ad_unit_request", id).isEmpty());
    }

    @Test
    public void impressionClickCloseAndRewardReachTheAnalyticsQueueWithTheBackendsEcpm() throws Exception {
        // Logs in first and requires onSuccess, so the events below are sent for a logged-in user.
        login();
        AdManager ads = AdManager.getInstance();
        ads.SplashAdLoad(id, "code", CONFIG, activity, rec);
        rec.await(id + " onAdLoadSuccess");
        ads.SplashAdShow(id, activity);
        rec.await(id + " onAdShow");
        ViewGroup root = ads.getRootLayout(activity);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0).performClick();
        for (String event : new String[]{"Mustang_ad_impression", "Mustang_ad_click", "Mustang_ad_close"}) {
            JSONObject props = awaitEvent(event, id);
            // The expected value is the backend's 7.25, not the SDK's price, which
            // ATAdInfo.getEcpm gives as 0.
            assertEquals(event, "7.25", props.getString("ad_ecpm_actual"));
            // Splash events carry ad_type "0", rewarded "1" and interstitial 3; the last is read
            // as an int.
            assertEquals(event, "0", props.getString("ad_type"));
            assertFalse(event, props.getString("stg_id").isEmpty());
        }
        // the server's play count for this user
        assertEquals(1, awaitEvent("Mustang_ad_impression", id).getInt("many_times"));

        // A separate id keeps the reward's events apart from the splash's.
        String rewardId = id + "r";
        ads.RewardAdLoad(rewardId, CONFIG, activity, rec);
        rec.await(rewardId + " onAdLoadSuccess");
        ads.RewardAdShow(rewardId);
        JSONObject reward = awaitEvent("Mustang_ad_rewarded", rewardId);
        assertEquals("7.25", reward.getString("ad_ecpm_platform"));
        assertEquals("1", reward.getString("ad_type"));
        // the backend's eCPM for the ad that played is what the game reads back
        assertEquals(7.25, HGRiskControlSystemCenter.getInstance().getAdSceneIdEcpm(), 0);
    }

    @Test
    public void aLoadReportsItsSourceRequestAndItsSessionReachesTheLoadEvent() throws Exception {
        AdManager.getInstance().InterstitialAdLoad(id, CONFIG, activity, rec);
        rec.await(id + " onAdLoadSuccess");
        JSONObject source = awaitEvent("Mustang_ad_source_request", id);
        assertEquals("pos", source.getString("adpos_name"));
        assertEquals(3, source.getInt("ad_type"));
        JSONObject loaded = null;
        for (JSONObject props : events("Mustang_ad_unit_request", id)) {
            // Failed attempts have load_code false; the last successful one is kept.
            if (props.getBoolean("load_code")) loaded = props;
        }
        assertNotNull(loaded);
        // Only the length of the session id is checked, not its content.
        assertEquals(36, loaded.getString("req_session_id").length());
    }

    /**
     * Looks only at direct children and returns the first match, or null when there is none.
     */
    private <T extends View> T findChild(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) return type.cast(parent.getChildAt(i));
        }
        return null;
    }

    private void login() throws Exception {
        List<String> done = Collections.synchronizedList(new ArrayList<>());
        TouristCenter.getInstance().login(activity, new TouristLoginCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                done.add("ok");
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                done.add("fail");
            }
        });
        // Polls until either callback has run; onFail then fails the assertion below.
        await(() -> !done.isEmpty());
        assertEquals("ok", done.get(0));
    }

    /** The properties of every queued or reported event of that name for that ad position. */
    private List<JSONObject> events(String name, String adposId) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> messages = new ArrayList<>();
        JSONArray queued = MessageBodyManager.getInstance().getMessages(Integer.MAX_VALUE);
        // A null queue is treated as empty.
        for (int i = 0; queued != null && i < queued.length(); i++) messages.add(queued.getJSONObject(i));
        // Reported messages are parsed again from their string form.
        for (Object reported : backend.reportedMessages()) messages.add(new JSONObject(reported.toString()));
        for (JSONObject message : messages) {
            JSONObject props = message.optJSONObject("json");
            // Messages without a "json" object are skipped; a missing adpos_id gives "" from
            // optString, so such messages match the empty id.
            if (name.equals(message.getString("eventName")) && props != null && adposId.equals(props.optString("adpos_id"))) {
                found.add(props);
            }
        }
        return found;
    }

    /** The "take" of the load result event: the load's duration in ms. */
    private long loadTake(String adposId) throws Exception {
        for (JSONObject props : events("Mustang_ad_unit_request", adposId)) {
            // Returns the first successful load's take and skips failed attempts.
            if (props.getBoolean("load_code")) return props.getLong("take");
        }
        throw new AssertionError("no load result for " + adposId);
    }

    private JSONObject awaitEvent(String name, String adposId) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        await(() -> {
            try {
                // found keeps growing across polls, but get(0) is the earliest match, so repeats
                // don't change the result.
                found.addAll(events(name, adposId));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** Lets replies that are already on their way arrive. */
    private static void settle() throws InterruptedException {
        // Runs for 300 ms, idling the main looper every 10 ms so replies posted to it are
        // delivered.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Records the game's callbacks as "adId event". */
    static class Rec implements AdCallBackEx {
        /**
         * events() hands out a copy, so callers read a snapshot while callbacks keep arriving.
         */
        private final List<String> events = Collections.synchronizedList(new ArrayList<>());

        List<String> events() {
            return new ArrayList<>(events);
        }

        void await(String event) throws InterruptedException {
            await(event, 1);
        }

        void await(String event, int times) throws InterruptedException {
            // Counts occurrences, so an event that repeats can be awaited by its number.
            TestBackend.await(() -> Collections.frequency(events(), event) >= times);
        }

        /** As the AdCallBack that AdManager would hand to a manager. */
        AdCallBack of(String adId) {
            // Adapts the adId-free AdCallBack to Rec, filling in the id given here.
            return new AdCallBack() {
                public void onAdLoadSuccess() { Rec.this.onAdLoadSuccess(adId); }
                public void onAdLoadFail() { Rec.this.onAdLoadFail(adId); }
                public void onAdLoadTimeout() { Rec.this.onAdLoadTimeout(adId); }
                public void onAdShow() { Rec.this.onAdShow(adId); }
                public void onAdShowFail() { Rec.this.onAdShowFail(adId); }
                public void onAdClicked() { Rec.this.onAdClicked(adId); }
                public void onAdDismiss() { Rec.this.onAdDismiss(adId); }
                public void onRewardVerify() { Rec.this.onRewardVerify(adId); }
            };
        }

        public void onAdLoading(String adId) { events.add(adId + " onAdLoading"); }
        public void onAdLoadSuccess(String adId) { events.add(adId + " onAdLoadSuccess"); }
        public void onAdLoadFail(String adId) { events.add(adId + " onAdLoadFail"); }
        public void onAdLoadTimeout(String adId) { events.add(adId + " onAdLoadTimeout"); }
        public void onAdShow(String adId) { events.add(adId + " onAdShow"); }
        public void onAdShowFail(String adId) { events.add(adId + " onAdShowFail"); }
        public void onAdClicked(String adId) { events.add(adId + " onAdClicked"); }
        public void onAdDismiss(String adId) { events.add(adId + " onAdDismiss"); }
        public void onRewardVerify(String adId) { events.add(adId + " onRewardVerify"); }
    }
}
