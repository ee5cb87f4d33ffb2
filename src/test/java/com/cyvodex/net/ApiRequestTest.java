/*
 * Tests the SDK's network layer against a GameBackend started for each test. It checks how replies
 * are parsed, which thread runs the callbacks, and how server refusals and connection failures
 * reach the game. Callback results are collected in lists and polled with TestBackend.await,
 * because requests complete off the test's thread. The login helper gets a token first for the
 * tests whose requests need an authenticated user. Login state in RiskControlAppInfo and the
 * static wxCallBack are shared with the SDK, so tearDown stops the backend and clears them.
 */
package com.cyvodex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.cyvodex.testing.TestBackend.await;

import android.app.Activity;
import android.os.Looper;

import com.cyvodex.HGRiskControlSystem.callback.HGRiskControlSystemCompleteCallBack;
import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.bean.UserInfo;
import com.cyvodex.callback.AlipayWithdrawalCallBack;
import com.cyvodex.net.callback.RequestCallback;
import com.cyvodex.server.SdkToServer;
import com.cyvodex.testing.TestBackend;
import com.cyvodex.wxutils.WXUtil;
import com.cyvodex.wxutils.callback.WXCallBack;
import com.cyvodex.wxwithdrawal.VchatWithdrawalCenter;
import com.cyvodex.wxwithdrawal.callback.VchatWithdrawalCallBack;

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

/** The SDK's requests against the backend stand-in: parsing, threads, failures, login, withdrawal, reports. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private GameBackend backend;
    private Activity activity;
    private final List<JSONObject> results = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestBackend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
        RiskControlAppInfo.token = "";
        RiskControlAppInfo.user_id = "";
        RiskControlAppInfo.deviceId = "";
        RiskControlAppInfo.order_id = "";
        RiskControlAppInfo.sdkParams = null;
        // wxCallBack is static, so a callback left from one test would receive the WeChat answers
        // of the next.
        HGRiskControlSystemCenter.wxCallBack = null;
    }


    /** A guest login through ApiRequest, keeping the token as the login centres do. */
    static void login() throws InterruptedException {
        // onError does nothing, so a failed login shows only as the token staying empty.
        ApiRequest.touristLogin(null, new RequestCallback<StandardResponseModel<UserInfo>>() {
            @Override
            public void onResponse(StandardResponseModel<UserInfo> response) {
                RiskControlAppInfo.token = response.getData().getAccessToken();
            }

            @Override
            public void onError(String message) {
            }
        });
        await(() -> !RiskControlAppInfo.token.isEmpty());
    }

    @Test
    public void riskConfigIsParsedIntoTheCallbacksTypeOnTheMainThread() throws Exception {
        // Values set on the backend must come back as the same strings in the center's public
        // status fields.
        backend.settings.openRealNameAuthenticationStatus = "3";
        backend.settings.antiAddictionStatus = "2";
        backend.settings.mobilePhoneBindStatus = "2";
        List<Boolean> onMain = new ArrayList<>();
        HGRiskControlSystemCenter center = HGRiskControlSystemCenter.getInstance();
        center.getRiskControlConfig(activity, new HGRiskControlSystemCompleteCallBack() {
            @Override
            public void HGRiskControlSystemSuccess() {
                // Records whether the success callback ran on the main looper. The assert below
                // needs that to be true.
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            public void HGRiskControlSystemFail() {
                fail("risk config failed");
            }
        });
        await(() -> !onMain.isEmpty());
        assertTrue(onMain.get(0));
        assertEquals("3", center.open_real_name_authentication_status);
        assertEquals("2", center.anti_addiction_status);
        assertEquals("2", center.mobile_phone_bind_status);
    }

    @Test
    public void serverFailuresAndTransportErrorsTakeTheirOwnPaths() throws Exception {
        // an unknown token: the server answers 401, which the helper turns into onFailure
        RiskControlAppInfo.token = "stale";
        List<String> got = new ArrayList<>();
        HGRiskControlSystemCenter.getInstance().getRiskControlConfig(activity, new HGRiskControlSystemCompleteCallBack() {
            @Override
            public void HGRiskControlSystemSuccess() {
                got.add("success");
            }

            @Override
            public void HGRiskControlSystemFail() {
                got.add("fail");
            }
        });
        await(() -> !got.isEmpty());
        // the config list reports true for any reply, false only for a transport error
        HGRiskControlSystemCenter.getInstance().getStoreConfigList((ok, res) -> got.add("config " + ok));
        await(() -> got.size() == 2);
        backend.stop();
        HGRiskControlSystemCenter.getInstance().getStoreConfigList((ok, res) -> got.add("config " + ok));
        await(() -> got.size() == 3);
        assertEquals(List.of("fail", "config true", "config false"), got);
        // Neither config-list call, the answered one nor the failed one, fills sdkParams.
        assertEquals(null, RiskControlAppInfo.sdkParams);
    }

    @Test
    public void wechatLoginSendsTheCodeWithTheDeviceFields() throws Exception {
        // WXUtil.login answers only through this static callback. Success and failure both append
        // to results, so the index tracks the order of the logins.
        HGRiskControlSystemCenter.wxCallBack = new WXCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                results.add(jsonObject);
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                results.add(jsonObject);
            }
        };
        // The user is tied to the device: device-b gets a different user_id, and device-a again
        // gets the first user back, not new, with a new token.
        RiskControlAppInfo.deviceId = "device-a";
        WXUtil.login("code-1");
        await(() -> results.size() == 1);
        JSONObject first = results.get(0).getJSONObject("data");
        assertEquals(first.getString("user_id"), RiskControlAppInfo.user_id);
        assertEquals(first.getString("access_token"), RiskControlAppInfo.token);
        // A successful WeChat login is followed by a hot_cloud_attributes request, which arrives
        // separately and is awaited.
        await(() -> backend.requestPaths().contains("user/hot_cloud_attributes"));

        RiskControlAppInfo.deviceId = "device-b";
        WXUtil.login("code-2");
        await(() -> results.size() == 2);
        assertNotEquals(first.getString("user_id"), RiskControlAppInfo.user_id);

        RiskControlAppInfo.deviceId = "device-a";
        WXUtil.login("code-3");
        await(() -> results.size() == 3);
        JSONObject again = results.get(2).getJSONObject("data");
        assertEquals(first.getString("user_id"), again.getString("user_id"));
        assertFalse(again.getBoolean("is_new_user"));
        assertNotEquals(first.getString("access_token"), again.getString("access_token"));

        // without a code the server refuses, and the failure keeps its status and message
        WXUtil.login("");
        await(() -> results.size() == 4);
        assertEquals(400, results.get(3).getInt("status"));
        assertFalse(results.get(3).getString("message").isEmpty());
    }

    @Test
    public void aWithdrawalIsReportedAndATransportErrorGivesTheNetworkErrorCode() throws Exception {
        login();
        HGRiskControlSystemCenter.getInstance().alipayWithdrawal(activity, new JSONObject().put("amount", "0.5"),
                new AlipayWithdrawalCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        results.add(jsonObject);
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        results.add(jsonObject);
                    }
                });
        await(() -> results.size() == 1);
        // the success reports the withdrawal; its order and totals are MoneyTest's, the busy service too
        await(() -> backend.requestPaths().contains("sdk/report"));

        VchatWithdrawalCallBack wechat = new VchatWithdrawalCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                results.add(jsonObject);
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                results.add(jsonObject);
            }
        };
        // With the backend stopped, the wechat withdrawal fails in transport and reports status
        // 410001 instead of a server status.
        backend.stop();
        VchatWithdrawalCenter.getInstance().withdrawal(activity, new JSONObject().put("amount", "1"), wechat);
        await(() -> results.size() == 2);
        assertEquals(410001, results.get(1).getInt("status"));
    }

    @Test
    public void adPlayReportsHandTheServersCountToTheCallback() throws Exception {
        login();
        List<Integer> times = new ArrayList<>();
        // The PASSED report has no callback. The two AD_PLAY reports, one reward and one splash,
        // then receive 1 and 2, so the server's count covers both ad types and leaves the PASSED
        // report out.
        SdkToServer.reportToServer(activity, SdkToServer.EVENT_PASSED, SdkToServer.AD_EMPTY, null);
        SdkToServer.reportToServer(activity, SdkToServer.EVENT_AD_PLAY, SdkToServer.AD_Reward, times::add);
        // Each report is awaited before the next one is sent, which fixes the order of the times
        // list.
        await(() -> times.size() == 1);
        SdkToServer.reportToServer(activity, SdkToServer.EVENT_AD_PLAY, SdkToServer.AD_Splash, times::add);
        await(() -> times.size() == 2);
        assertEquals(List.of(1, 2), times);
    }
}
