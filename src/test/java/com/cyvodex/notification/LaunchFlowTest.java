/*
 * Drives the startup path the way the system would. NotificationView is launched, requests the
 * privacy agreement, may show it, and hands over to UnityPlayerActivity, after which the game
 * calls init3rdSdk. That call may bring a permission prompt, and it ends in a query id and an
 * OAID, or in a failure. Each request goes to a GameBackend started for the test, and its settings
 * pick the privacy, permission and config cases. Much of the SDK's state is static, so setUp
 * zeroes the timestamps and flags that the asserts compare, and tearDown exits whatever state is
 * current. waitFor runs the main looper between short sleeps until a condition holds, since the
 * work ends on background threads and posted callbacks.
 */
package com.cyvodex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.cyvodex.App;
import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.R;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.callback.InitCallBack;
import com.cyvodex.db.DataStoreUtils;
import com.cyvodex.db.EDataStoreKey;
import com.cyvodex.event.EEventType;
import com.cyvodex.event.EventManager;
import com.cyvodex.event.IEvent;
import com.cyvodex.fsm.StateMachine;
import com.cyvodex.testing.TestBackend;
import com.cyvodex.thinkingSdk.MessageBodyManager;
import com.cyvodex.wxutils.WXUtil;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayerActivity;

import cn.shuzilm.core.Main;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import gamebackend.GameBackend;

/** The launch flow from the launcher activity, the privacy step and the SDK start. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    private GameBackend backend;

    /** What the game's InitCallBack received. */
    private String queryId;
    private boolean initFailed;
    private String oaid;
    /**
     * The fields it fills stay null or false until an answer arrives, so tests wait on them. Tests
     * that call init twice reset them between the calls.
     */
    private final InitCallBack initCallBack = new InitCallBack() {
        @Override
        public void onInitSuccess(String id) {
            queryId = id;
        }

        @Override
        public void onInitFail() {
            initFailed = true;
        }

        @Override
        public void onInitOaid(String id) {
            oaid = id;
        }
    };

    @Before
    public void setUp() {
        backend = TestBackend.start();
        // static state that outlives a test in Robolectric's sandbox
        RiskControlAppInfo.sdkParams = null;
        RiskControlAppInfo.is_init = false;
        RiskControlAppInfo.shuzilm_queryId = "";
        RiskControlAppInfo.jpush_registration_id = "";
        // These timestamps and flags are static and are asserted as greater than zero or compared
        // with each other, so they must start at zero and false.
        NotificationView.notificationTime = 0;
        NotificationView.notificationClickTime = 0;
        NotificationView.notificationClickStatu = false;
        HGRiskControlSystemCenter.requestPermissionsTime = 0;
        HGRiskControlSystemCenter.requestPermissionsCallBackTime = 0;
        HGRiskControlSystemCenter.requestPermissionsStatu = false;
    }

    @After
    public void tearDown() {
        // Exits whatever state the test left current, so its exit work runs before the backend
        // stops.
        if (StateMachine.getInstance().getCurrentState() != null) {
            StateMachine.getInstance().getCurrentState().exit();
        }
        backend.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each wait is bounded at 15 s, after which it fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the callbacks already posted to the main looper, and the sleep gives
            // background requests time to post theirs.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static void assertStartedGame(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // The started Intent must name the Unity activity, which is compared by class name.
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The launcher activity started the way the system does; the Application from the manifest runs first. */
    private NotificationView launch() {
        return Robolectric.buildActivity(NotificationView.class).setup().get();
    }

    /** Launches to the game's activity and opens it, as the game then calls the SDK from it. */
    private Activity launchToGame() throws InterruptedException {
        NotificationView view = launch();
        // The launcher finishes only after starting the game. Its Intent is reused to build the
        // game activity, so that activity starts as the launcher asked.
        waitFor(view::isFinishing);
        Intent next = shadowOf(view).getNextStartedActivity();
        return Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
    }

    private static String placements() {
        // A single placement, b1 of type 2. The success test reads it back from
        // RiskControlAppInfo, with both values as strings.
        return "{\"list\":[{\"mPlacementId\":\"b1\",\"type\":2}]}";
    }

    @Test
    public void launchWithPrivacyOffReachesTheGame() throws InterruptedException {
        NotificationView view = launch();
        waitFor(view::isFinishing);
        assertStartedGame(view);
        // With privacy off, no agreement is shown, so notificationTime stays 0. The agreement is
        // still requested, and the message lists the paths if it was not.
        assertEquals(0, NotificationView.notificationTime);
        assertTrue(backend.requestPaths().toString(), backend.requestPaths().contains("privacy/agreement"));
    }

    @Test
    public void privacyOnShowsTheAgreementAndAgreeReachesTheGame() throws InterruptedException {
        backend.settings.privacyStatus = 2;
        NotificationView view = launch();
        // The buttons exist only once the agreement reply has been shown, so the test waits for
        // them rather than for the launch.
        waitFor(() -> view.findViewById(R.id.btn_agree) != null);
        assertFalse(view.isFinishing());
        assertTrue(NotificationView.notificationTime > 0);
        TextView content = view.findViewById(R.id.privacy_content);
        assertTrue(content.getText().toString().contains("《隐私政策》"));

        view.findViewById(R.id.btn_agree).performClick();

        assertTrue(view.isFinishing());
        assertStartedGame(view);
        assertTrue(NotificationView.notificationClickStatu);
        // The click time is taken after the show time, and the agreement is saved as accepted.
        assertTrue(NotificationView.notificationClickTime >= NotificationView.notificationTime);
        assertTrue(DataStoreUtils.getInstance().readValueBackBoolean(EDataStoreKey.enablePrivacyAgreement.name()));
    }

    @Test
    public void disagreeExitsWithoutTheGame() throws InterruptedException {
        backend.settings.privacyStatus = 2;
        NotificationView view = launch();
        waitFor(() -> view.findViewById(R.id.btn_disagree) != null);
        view.findViewById(R.id.btn_disagree).performClick();
        assertTrue(view.isFinishing());
        // Disagreeing finishes the launcher without starting the game. It still records a click
        // time, with status false, and nothing is saved as accepted.
        assertNull(shadowOf(view).getNextStartedActivity());
        assertFalse(NotificationView.notificationClickStatu);
        assertTrue(NotificationView.notificationClickTime > 0);
        assertFalse(DataStoreUtils.getInstance().readValueBackBoolean(EDataStoreKey.enablePrivacyAgreement.name()));
    }

    @Test
    public void failedRequestShowsNetworkErrorAndRetryGoesOn() throws InterruptedException {
        // test_url is pointed away from the backend, so the first request fails and the network
        // error dialog is shown instead of the game.
        RiskControlAppInfo.test_url = "http://127.0.0.1:1/";
        NotificationView view = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(view.isFinishing());

        // The URL is switched back before the retry click, because the retry sends its request to
        // test_url again.
        RiskControlAppInfo.test_url = backend.baseUrl();
        dialog.findViewById(R.id.btn_refresh).performClick();
        waitFor(view::isFinishing);
        assertFalse(dialog.isShowing());
        assertStartedGame(view);

        // a later failure on another screen gets a dialog of its own, not the finished screen's
        RiskControlAppInfo.test_url = "http://127.0.0.1:1/";
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void inGameAgreementLoadsItsLinksAndClosesOnAgree() throws InterruptedException {
        // The game activity is built directly, without the launcher, as the game would open the
        // dialog from inside itself.
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        HGRiskControlSystemCenter.getInstance().U3DUserDialog(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // U3DUserDialog starts U3DNotificationView. The Intent it started is used to build that
        // activity.
        U3DNotificationView dialog = Robolectric.buildActivity(U3DNotificationView.class, intent).setup().get();
        TextView content = dialog.findViewById(R.id.privacy_content);
        waitFor(() -> content.getText().length() > 0);
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        // The text carries several links, and the second one must point at the backend's privacy
        // page.
        assertEquals(backend.baseUrl() + "agreement/privacy", links[1].getURL());
        assertFalse(dialog.isFinishing());

        dialog.findViewById(R.id.btn_agree).performClick();
        assertTrue(dialog.isFinishing());
        // Agreeing in the game sets the same static click status as the launcher's agree button.
        assertTrue(NotificationView.notificationClickStatu);
    }

    @Test
    public void permissionPromptGranted() throws InterruptedException {
        // With isPermissionPopup "2", init3rdSdk shows a prompt and asks for READ_PHONE_STATE
        // before it goes on.
        backend.settings.isPermissionPopup = "2";
        Activity game = launchToGame();
        HGRiskControlSystemCenter.getInstance().init3rdSdk(game, placements(), initCallBack);
        // Running 500 ms of main looper time lets the prompt and the permission request happen
        // before they are checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(HGRiskControlSystemCenter.requestPermissionsTime > 0);

        // The grant is made in the shadow application before the result is delivered, so any later
        // permission check sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HGRiskControlSystemCenter.getInstance().onRequestPermissionsResult(1,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(prompt.isShowing());
        assertTrue(HGRiskControlSystemCenter.requestPermissionsStatu);
        // After the grant, init goes on to its query id.
        waitFor(() -> queryId != null);
    }

    @Test
    public void permissionPromptDeniedStillGoesOn() throws InterruptedException {
        backend.settings.isPermissionPopup = "2";
        Activity game = launchToGame();
        HGRiskControlSystemCenter.getInstance().init3rdSdk(game, placements(), initCallBack);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNotNull(shadowOf(game).getLastRequestedPermission());

        HGRiskControlSystemCenter.getInstance().onRequestPermissionsResult(1,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A denial leaves the status false but records the callback time, and init still reaches a
        // query id.
        assertFalse(HGRiskControlSystemCenter.requestPermissionsStatu);
        assertTrue(HGRiskControlSystemCenter.requestPermissionsCallBackTime > 0);
        waitFor(() -> queryId != null);
    }

    @Test
    public void init3rdSdkSucceedsWithTheQueryId() throws Exception {
        Activity game = launchToGame();
        HGRiskControlSystemCenter.getInstance().init3rdSdk(game, placements(), initCallBack);
        waitFor(() -> queryId != null);
        // Without the popup setting, no permission is requested at all.
        assertNull(shadowOf(game).getLastRequestedPermission());
        assertFalse(queryId.isEmpty());
        assertEquals(RiskControlAppInfo.shuzilm_queryId, queryId);
        assertTrue(RiskControlAppInfo.is_init);
        assertFalse(RiskControlAppInfo.jpush_registration_id.isEmpty());
        assertEquals("b1", RiskControlAppInfo.getInstance().getPlacementIdList().get(0).get("mPlacementId"));
        assertEquals("2", RiskControlAppInfo.getInstance().getPlacementIdList().get(0).get("type"));
        // the OAID reaches the game and the stored id; the logins send the app's version name
        waitFor(() -> oaid != null);
        assertFalse(oaid.isEmpty());
        assertEquals(oaid, RiskControlAppInfo.msa_oaid);
        // deviceFields builds the device part of the login request, and its version_name must be
        // the app's.
        assertEquals(App.getVersionName(), WXUtil.deviceFields(null).getString("version_name"));

        // once set up, a later call answers at once with the same id
        String first = queryId;
        queryId = null;
        // No waitFor here: queryId is set again before init3rdSdk returns.
        HGRiskControlSystemCenter.getInstance().init3rdSdk(game, placements(), initCallBack);
        assertEquals(first, queryId);
    }

    @Test
    public void init3rdSdkFailsOnAnEmptyOrZeroQueryId() throws InterruptedException {
        // no shuzilm app id: the SDK answers an empty query id
        backend.settings.configList.put("SMAppId", "");
        Activity game = launchToGame();
        HGRiskControlSystemCenter.getInstance().init3rdSdk(game, placements(), initCallBack);
        // An empty query id makes init fail through onInitFail, and is_init stays false.
        waitFor(() -> initFailed);
        assertFalse(RiskControlAppInfo.is_init);

        // a device it can't identify: eleven zeros and more
        initFailed = false;
        RiskControlAppInfo.sdkParams = null;
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        HGRiskControlSystemCenter.getInstance().init3rdSdk(game, placements(), initCallBack);
        waitFor(() -> initFailed);
        // The failed query id is still stored, but onInitSuccess is never called, so queryId stays
        // null.
        assertTrue(RiskControlAppInfo.shuzilm_queryId.contains("00000000000"));
        assertNull(queryId);
        assertFalse(RiskControlAppInfo.is_init);
    }

    @Test
    public void oneKeyLoginChainEndsInComplateLogin() throws Exception {
        // One-key login is on, there is no shuzilm app id, and privacy is shown. Agreeing starts
        // the login chain, which stops at a retry dialog because there is no query id.
        backend.settings.configList.put("OneKeyLogin", "true");
        backend.settings.configList.put("SMAppId", "");
        backend.settings.privacyStatus = 2;
        JSONObject[] login = new JSONObject[1];
        IEvent game = (event, param) -> login[0] = (JSONObject) param;
        EventManager.getInstance().registerEvent(EEventType.ComplateLogin, game);
        try {
            NotificationView view = launch();
            waitFor(() -> view.findViewById(R.id.btn_agree) != null);
            view.findViewById(R.id.btn_agree).performClick();
            // no query id yet: a retry asks again
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The shuzilm SDK is started with an app id before the retry, so the retried step can
            // get a query id.
            Main.init(view, "sm-app-id");
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_refresh).performClick();
            // The chain ends by sending ComplateLogin with the login reply as a JSONObject, which
            // the listener keeps.
            waitFor(() -> login[0] != null);
        } finally {
            // The listener is removed even on failure, because EventManager outlives the test.
            EventManager.getInstance().unregisterEvent(EEventType.ComplateLogin, game);
        }
        assertFalse(RiskControlAppInfo.user_id.isEmpty());
        assertEquals(RiskControlAppInfo.user_id, login[0].getJSONObject("data").getString("user_id"));
        // Both the guest login and the risk config request must have reached the backend.
        assertTrue(backend.requestPaths().contains("user/tourist_login"));
        assertTrue(backend.requestPaths().contains("risk/config"));
        // the privacy answer was tracked once the SDKs were up
        waitFor(() -> privacyAnswerTracked());
    }

    /** isagree_privacy with this run's click, still queued or already reported. */
    private boolean privacyAnswerTracked() {
        // The backend keeps the messages already reported, and MessageBodyManager holds those not
        // yet sent. A match needs the event name and this run's click time, so an earlier run's
        // event does not count.
        for (JsonObject message : backend.reportedMessages()) {
            if (message.toString().contains("isagree_privacy") && message.toString().contains(String.valueOf(NotificationView.notificationClickTime))) {
                return true;
            }
        }
        JSONArray queued = MessageBodyManager.getInstance().getMessages(1000);
        // A null queue counts as nothing pending.
        return queued != null && queued.toString().contains("\"isagree_privacy\"")
                && queued.toString().contains(String.valueOf(NotificationView.notificationClickTime));
    }
}
