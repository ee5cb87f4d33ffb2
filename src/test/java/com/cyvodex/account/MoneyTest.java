/*
 * Tests the withdrawal and Alipay authorization calls of HGRiskControlSystemCenter under
 * Robolectric. Before each test a GameBackend is started and a user is logged in through the
 * AccountTests helpers. Every call in a test answers into the one shared AccountTests.Rec. The
 * test reads those answers by increasing index and compares its kinds list against the expected ok
 * and fail order. The SDK and the asserts share the order, amount and merchant values through
 * static RiskControlAppInfo fields, so tearDown resets the backend and clears what the wechat
 * withdrawal leaves behind.
 */
package com.cyvodex.account;

import static com.cyvodex.account.AccountTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.alipay.sdk.app.OpenAuthTask;
import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.R;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.bean.SDKKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import gamebackend.GameBackend;

/** Withdrawals in their text form and the Alipay auth, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    private GameBackend backend;
    private Activity activity;
    /**
     * Shared by every call in a test. The answer to the n-th call is read as rec.next(n), so the
     * asserts must follow the order of the calls.
     */
    private final AccountTests.Rec rec = new AccountTests.Rec();

    @Before
    public void setUp() throws Exception {
        backend = AccountTests.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // login takes the activity, so it can only run once the activity has been built and set
        // up.
        AccountTests.login(activity);
    }

    @After
    public void tearDown() {
        AccountTests.reset(backend);
        // The wechat withdrawal sets this static field to "wechat", and the field outlives the
        // test.
        RiskControlAppInfo.wx_commercial_tenant = "";
    }

    @Test
    public void withdrawalStoresTheOrderAndBusyServiceShowsTheDialog() throws Exception {
        HGRiskControlSystemCenter.getInstance().vchatWithdrawal(activity, "{\"amount\":\"2\"}", rec);
        String orderId = rec.next(0).getJSONObject("data").getString("order_id");
        assertEquals(orderId, RiskControlAppInfo.order_id);
        assertEquals("wechat", RiskControlAppInfo.wx_commercial_tenant);
        // amount_total and the sdk/report request arrive after the success answer and off the
        // test's thread, so they are polled rather than asserted at once.
        await(() -> "2".equals(RiskControlAppInfo.amount_total) && backend.requestPaths().contains("sdk/report"));

        // With this status set, the backend refuses withdrawals. The test expects the status to be
        // passed through to onFail, order_id to be emptied and a dialog to be shown.
        backend.settings.withdrawStatus = 402000;
        HGRiskControlSystemCenter.getInstance().alipayWithdrawal(activity, "{\"amount\":\"1\"}", rec);
        assertEquals(402000, rec.next(1).getInt("status"));
        assertEquals("", RiskControlAppInfo.order_id);
        Dialog busy = ShadowDialog.getLatestDialog();
        assertTrue(busy.isShowing());
        // The confirm button must close the dialog. kinds then reads ok for the wechat withdrawal
        // and fail for the refused Alipay one.
        busy.findViewById(R.id.btn_confirm).performClick();
        assertFalse(busy.isShowing());
        assertEquals(List.of("ok", "fail"), rec.kinds);
    }

    /**
     * Without the Alipay app, the real OpenAuthTask opens its H5 page, which hands over to that app, so no answer comes
     * back here. A second call within 3 s is refused through a message that names its task; that task holds the
     * callback of alipayAuth, which the test then answers as Alipay would.
     */
    private OpenAuthTask.Callback startAuth() throws Exception {
        // Moves the main looper clock 5 s forward, past the 3 s window, so the first alipayAuth
        // below is treated as a fresh call.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        HGRiskControlSystemCenter.getInstance().alipayAuth(activity, "scheme", rec);
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The page URL arrives encoded twice, so it is decoded twice before the app_id is looked
        // for.
        assertTrue(Uri.decode(Uri.decode(page.getStringExtra("url"))).contains("app_id=" + SDKKey.alipayAppId.getKey()));

        HGRiskControlSystemCenter.getInstance().alipayAuth(activity, "scheme", rec);
        // Message.next and MessageQueue.mMessages are private. Reflection walks the main queue
        // from its head to the first message whose Runnable is declared inside OpenAuthTask, which
        // is the refusal posted by the second call. If no such message were queued, the walk would
        // reach null and throw NullPointerException.
        Field next = Message.class.getDeclaredField("next");
        next.setAccessible(true);
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        head.setAccessible(true);
        Message message = (Message) head.get(Looper.getMainLooper().getQueue());
        while (message.getCallback() == null || message.getCallback().getClass().getEnclosingClass() != OpenAuthTask.class) {
            message = (Message) next.get(message);
        }
        Runnable refusal = message.getCallback();
        OpenAuthTask.Callback callback = null;
        // Only public fields are searched. If none of them has the type OpenAuthTask, the method
        // returns null.
        for (Field field : refusal.getClass().getFields()) {
            if (field.getType() == OpenAuthTask.class) {
                callback = ((OpenAuthTask) field.get(refusal)).c;
            }
        }
        // Running the queue delivers the refusal, which is why the test's first answer is already
        // the Duplex failure.
        ShadowLooper.idleMainLooper();
        return callback;
    }

    @Test
    public void alipayAuthCodeGoesToTheBackendAndAnEmptyOneFails() throws Exception {
        OpenAuthTask.Callback alipay = startAuth();
        // the refused repeat carries no result bundle: the game hears Alipay's status
        assertEquals(OpenAuthTask.Duplex, rec.next(0).getInt("status"));
        Bundle result = new Bundle();
        result.putString("auth_code", "ac-1");
        // An OK result that carries an auth code is sent to user/alipay_auth. The data.user_id of
        // the reply must match the static user_id the SDK stored.
        alipay.onResult(OpenAuthTask.OK, "", result);
        String userId = rec.next(1).getJSONObject("data").getString("user_id");
        assertEquals(RiskControlAppInfo.user_id, userId);
        assertTrue(backend.requestPaths().contains("user/alipay_auth"));

        // The same bundle is reused with the code blanked. An OK status with an empty code must
        // still fail, with 400.
        result.putString("auth_code", "");
        alipay.onResult(OpenAuthTask.OK, "", result);
        assertEquals(400, rec.next(2).getInt("status"));
        // a failed auth brings no auth code at all
        alipay.onResult(OpenAuthTask.SYS_ERR, "", new Bundle());
        assertEquals(OpenAuthTask.SYS_ERR, rec.next(3).getInt("status"));
        // The four answers in order: the refused duplicate, the good code, the empty code and the
        // system error.
        assertEquals(List.of("fail", "ok", "fail", "fail"), rec.kinds);
    }
}
