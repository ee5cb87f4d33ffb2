/*
 * Drives the real-name authentication dialog through HGRiskControlSystemCenter.authentication and
 * records each callback in order as text. open() sets the status field that decides how the dialog
 * behaves, then returns the latest dialog. submit() fills in the name and ID number and clicks
 * submit. Results are checked through the recorded callbacks, the dialog's visibility, toasts, and
 * analytics events.
 */
package com.cyvodex.account;

import static com.cyvodex.account.AccountTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.R;
import com.cyvodex.realnameauthentication.callback.AuthenticationCompleteCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import gamebackend.GameBackend;

/** The real-name dialog: submit to the backend, cancel, and the compulsory form. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    private GameBackend backend;
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    private final AuthenticationCompleteCallBack callBack = new AuthenticationCompleteCallBack() {
        @Override
        public void AuthenticationSuccess(int scence) {
            results.add("success " + scence);
        }

        @Override
        public void AuthenticationFail() {
            results.add("fail");
        }

        @Override
        public void AuthenticationCancle() {
            results.add("cancel");
        }

        @Override
        public void AuthenticationClose() {
            results.add("close");
        }
    };

    @Before
    public void setUp() {
        backend = AccountTests.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AccountTests.reset(backend);
    }

    private Dialog open(String status) {
        // As these tests use it, "3" gives a compulsory form without cancel, "2" offers cancel,
        // and null shows no dialog and reports close.
        HGRiskControlSystemCenter.getInstance().open_real_name_authentication_status = status;
        HGRiskControlSystemCenter.getInstance().authentication(activity, callBack);
        return ShadowDialog.getLatestDialog();
    }

    private void submit(Dialog dialog, String name, String id) {
        ((EditText) dialog.findViewById(R.id.et_real_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_id_number)).setText(id);
        dialog.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void submitReachesTheBackendAndAWrongNumberFails() throws Exception {
        AccountTests.login(activity);
        Dialog dialog = open("2");
        // A five-digit ID number is refused: fail is reported, the dialog stays open, and an error
        // toast is shown.
        submit(dialog, "张三", "12345");
        // The test waits for an exact count, so each submit must produce exactly one callback.
        await(() -> results.size() == 1);
        assertEquals("fail", results.get(0));
        assertTrue(dialog.isShowing());
        assertEquals("姓名或身份证号有误", ShadowToast.getTextOfLatestToast());

        // An 18-character number ending in X is accepted: success with scene 1, the dialog closes,
        // and both events are tracked.
        submit(dialog, "张三", "11010120000101123X");
        await(() -> results.size() == 2);
        assertEquals("success 1", results.get(1));
        assertFalse(dialog.isShowing());
        assertTrue(AccountTests.tracked(backend, "submit_verified"));
        assertTrue(AccountTests.tracked(backend, "verified"));
    }

    @Test
    public void cancelIsOfferedOnlyWhenNotCompulsory() throws Exception {
        Dialog compulsory = open("3");
        // The compulsory form hides its cancel button entirely.
        assertEquals(View.GONE, compulsory.findViewById(R.id.btn_cancel).getVisibility());
        compulsory.dismiss();

        Dialog dialog = open("2");
        // Cancel reports cancel, closes the dialog and tracks cancel_verified.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(List.of("cancel"), results);
        assertFalse(dialog.isShowing());
        assertTrue(AccountTests.tracked(backend, "cancel_verified"));

        // no risk control config yet: nothing to show
        open(null);
        // close follows cancel, and no new dialog is checked.
        assertEquals(List.of("cancel", "close"), results);
    }
}
