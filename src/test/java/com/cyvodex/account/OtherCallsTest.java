/*
 * Tests the remaining HGRiskControlSystemCenter calls against a GameBackend started for each test.
 * The calls covered are gold, pass, user attributes, the digital unions and SM session id, the
 * lifecycle hooks, the false-page switch and the agreement URL. Replies of any type are appended
 * to the one got list. Because they arrive asynchronously, each step waits on the size of that
 * list. tearDown resets the backend and clears the static query id that the first test sets.
 */
package com.cyvodex.account;

import static com.cyvodex.account.AccountTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.callback.FalsePageControlCallBack;
import com.cyvodex.notification.callback.NotificationCallBack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import gamebackend.GameBackend;

/** The remaining HGRiskControlSystemCenter calls, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class OtherCallsTest {
    private GameBackend backend;
    private Activity activity;
    private final HGRiskControlSystemCenter center = HGRiskControlSystemCenter.getInstance();
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() {
        backend = AccountTests.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AccountTests.reset(backend);
        RiskControlAppInfo.shuzilm_queryId = "";
    }

    @Test
    public void goldPassAndAttributesFollowTheUsersAccount() throws Exception {
        AccountTests.login(activity);
        // Both addGold calls reach user/add_gold, as the count of 2 below checks. Only the 30
        // shows in total_points afterwards.
        center.addGold(0, "refused");
        center.addGold(30, "level");
        center.pass(activity);
        await(() -> backend.requestPaths().stream().filter(p -> p.equals("user/add_gold")).count() == 2
                && backend.requestPaths().contains("sdk/report"));
        // The callback takes no value. It reads the static total_points, which has been refreshed
        // by the time it runs.
        center.getUserAttribute(() -> got.add(RiskControlAppInfo.total_points));
        await(() -> got.size() == 1);
        assertEquals("30", got.get(0));

        RiskControlAppInfo.shuzilm_queryId = "query-1";
        center.setDigitalUnions(activity);
        center.getSMSessionId(got::add);
        await(() -> got.size() == 2 && backend.requestPaths().contains("device/digital_unions"));
        // The three lifecycle calls run in the order a screen would go. The backend must then have
        // tracked app_end.
        center.onResume(activity);
        center.onPause(activity);
        center.onDestroy(activity);
        assertTrue(AccountTests.tracked(backend, "app_end"));
    }

    @Test
    public void pageAndAgreementCallsReportTheReplyOrTheFailure() throws Exception {
        FalsePageControlCallBack falsePage = new FalsePageControlCallBack() {
            @Override
            public void onSuccess(String rawBody) {
                got.add(rawBody);
            }

            @Override
            public void onFail(String message) {
                got.add("fail");
            }
        };
        NotificationCallBack agreement = new NotificationCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                got.add(jsonObject.optString("privacy_policy_url"));
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                got.add(jsonObject.optInt("status"));
            }
        };
        backend.settings.falsePage = true;
        center.falsePageControl(falsePage);
        // Each call is awaited before the next one, so got.get(0) is the false-page body and
        // got.get(1) is the URL.
        await(() -> got.size() == 1);
        center.getUserAgreementUrl(agreement);
        await(() -> got.size() == 2);
        assertTrue(new JSONObject(String.valueOf(got.get(0))).getJSONObject("data").getBoolean("false_page"));
        assertEquals(backend.baseUrl() + "agreement/privacy", got.get(1));

        // With the backend stopped, both calls fail. The false page reports "fail" and the
        // agreement reports status 410001. The two may answer in either order, hence containsAll.
        backend.stop();
        center.falsePageControl(falsePage);
        center.getUserAgreementUrl(agreement);
        await(() -> got.size() == 4);
        assertTrue(got.containsAll(List.of("fail", 410001)));
    }
}
