/*
 * Each test opens one account dialog through HGRiskControlSystemCenter on a fresh Activity, fills
 * its fields, clicks its buttons, then waits for a toast or for the dialog to close. Results are
 * checked in the static RiskControlAppInfo session fields, in the latest dialog and toast, and in
 * the analytics events that AccountTests.tracked finds. AccountTests.reset in tearDown clears the
 * static state these calls leave behind.
 */
package com.cyvodex.account;

import static com.cyvodex.account.AccountTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import gamebackend.GameBackend;

/** Bind phone, help, about us and account cancellation: one dialog each, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private GameBackend backend;
    private Activity activity;
    /**
     * A singleton shared by every test. Its status fields are cleared by AccountTests.reset.
     */
    private final HGRiskControlSystemCenter center = HGRiskControlSystemCenter.getInstance();

    @Before
    public void setUp() {
        backend = AccountTests.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AccountTests.reset(backend);
    }

    /**
     * Waits until the total number of toasts shown during this test reaches count.
     */
    private static void awaitToast(int count) throws InterruptedException {
        await(() -> ShadowToast.shownToastCount() >= count);
    }

    @Test
    public void bindPhoneStoresTheNumberTheBackendAccepted() throws Exception {
        AccountTests.login(activity);
        // Sets the bind status that bindPhone uses when it shows the dialog.
        center.mobile_phone_bind_status = "2";
        center.bindPhone(activity, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("12345");
        ((EditText) dialog.findViewById(R.id.et_code)).setText("6789");
        // The five-digit number is refused: the test expects an error toast, and phone_number
        // keeps its reset value "".
        dialog.findViewById(R.id.btn_bind).performClick();
        awaitToast(1);
        assertEquals("手机号或验证码有误", ShadowToast.getTextOfLatestToast());
        assertEquals("", RiskControlAppInfo.phone_number);

        ((EditText) dialog.findViewById(R.id.et_phone)).setText("13800138000");
        // Same code, valid number. The dialog closing is what marks a successful bind.
        dialog.findViewById(R.id.btn_bind).performClick();
        await(() -> !dialog.isShowing());
        assertEquals("13800138000", RiskControlAppInfo.phone_number);
    }

    @Test
    public void helpSendsTheFeedbackAndRefusesAnEmptyOne() throws Exception {
        center.help(activity, null);
        // The feedback event is tracked as soon as the dialog opens, before anything is submitted.
        assertTrue(AccountTests.tracked(backend, "feedback"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty submit only shows a toast, and the dialog stays open.
        dialog.findViewById(R.id.btn_submit).performClick();
        awaitToast(1);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_feedback)).setText("广告太多");
        dialog.findViewById(R.id.btn_submit).performClick();
        await(() -> !dialog.isShowing());
        assertEquals(activity.getString(R.string.account_feedback_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(AccountTests.tracked(backend, "submit_feedback"));
    }

    @Test
    public void aboutUsShowsTheProductsTextOrTheNetworkError() throws Exception {
        center.aboutUs(activity, null);
        // aboutUs shows its dialog only after its reply arrives, so the test waits for it.
        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_about_us);
        assertTrue(text.getText().toString().contains(SDKKey.productId.getKey()));

        Dialog shown = ShadowDialog.getLatestDialog();
        // With the backend down, the second call shows the network-error toast. assertSame proves
        // that no new dialog was created.
        backend.stop();
        center.aboutUs(activity, null);
        awaitToast(1);
        assertEquals(activity.getString(R.string.account_network_error), ShadowToast.getTextOfLatestToast());
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelAccountClearsTheSessionOnlyWhenTheBackendCancelled() throws Exception {
        // A token the backend does not know. The cancel is refused with a login-expired toast, and
        // the token is left as it was.
        RiskControlAppInfo.token = "stale";
        center.cancleAccount(activity, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        awaitToast(1);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("stale", RiskControlAppInfo.token);
        dialog.dismiss();

        // After a real login, the cancel succeeds and both token and user_id are set to "".
        AccountTests.login(activity);
        center.cancleAccount(activity, null);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.btn_confirm).performClick();
        await(() -> !second.isShowing());
        assertEquals("", RiskControlAppInfo.token);
        assertEquals("", RiskControlAppInfo.user_id);
    }
}
