package com.cyvodex.net;

import static com.cyvodex.net.ApiRequestTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.bean.AdSceneId;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.bean.SDKKey;
import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.bean.StatutoryHolidays;
import com.cyvodex.bean.TopOnResult;
import com.cyvodex.callback.AdsControlCallback;
import com.cyvodex.net.callback.RequestCallback;
import com.cyvodex.net.callback.RequestCallbackHelper;
import com.cyvodex.net.callback.RequestSuccessCallbackHelper;
import com.cyvodex.tourist.callback.TouristLoginCallBack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import com.cyvodex.testing.TestBackend;

import gamebackend.GameBackend;

/** Each backend setting changes the reply that the SDK reads. */
@RunWith(RobolectricTestRunner.class)
public class BackendSettingsTest {
    private GameBackend backend;
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        RiskControlAppInfo.sdkParams = null;
        RiskControlAppInfo.privacy_agreement_status = 1;
        RiskControlAppInfo.isPermissionPopup = "";
        RiskControlAppInfo.user_agreement_url = "";
        RiskControlAppInfo.privacy_policy_url = "";
        RiskControlAppInfo.token = "";
    }

    @Test
    public void privacyAgreementAndConfigListFollowTheSettings() throws Exception {
        backend.settings.privacyStatus = 2;
        backend.settings.isPermissionPopup = "2";
        backend.settings.userAgreementUrl = backend.baseUrl() + "agreement/user?v=2";
        backend.settings.configList.put("OneKeyLogin", "true");
        HGRiskControlSystemCenter.getInstance().getPrivacyAgreement((ok, res) -> got.add(ok));
        HGRiskControlSystemCenter.getInstance().getStoreConfigList((ok, res) -> got.add(ok));
        await(() -> got.size() == 2);
        assertEquals(List.of(true, true), got);
        assertEquals(2, RiskControlAppInfo.privacy_agreement_status);
        assertEquals("2", RiskControlAppInfo.isPermissionPopup);
        assertEquals(backend.baseUrl() + "agreement/user?v=2", RiskControlAppInfo.user_agreement_url);
        assertEquals(backend.baseUrl() + "agreement/privacy", RiskControlAppInfo.privacy_policy_url);
        assertEquals("true", SDKKey.OneKeyLogin.getKey());
        assertEquals("1001", SDKKey.productId.getKey());
    }

    @Test
    public void adsControlTopOnAndSceneIdFollowTheSettings() throws Exception {
        backend.settings.playAds = false;
        backend.settings.flowGrouping.add("group=b");
        backend.settings.ecpm = "33.3";
        backend.settings.adSceneId = "scene_9";
        HGRiskControlSystemCenter.getInstance().adsControl(null, new AdsControlCallback() {
            @Override
            public void onSuccess(boolean isPlayAds) {
                got.add(isPlayAds);
            }

            @Override
            public void onFailure(String msg) {
                got.add(msg);
            }
        });
        ApiRequest.topOnReport("source-1", new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
            @Override
            protected void onSuccess(TopOnResult data) {
                got.add(data.getEcpm());
            }
        });
        await(() -> got.size() == 2);
        ApiRequest.getAdvertisingSpace(new RequestCallback<StandardResponseModel<AdSceneId>>() {
            @Override
            public void onResponse(StandardResponseModel<AdSceneId> response) {
                got.add(response.getData().getAdSceneId());
            }

            @Override
            public void onError(String message) {
                got.add(message);
            }
        });
        await(() -> got.size() == 3);
        assertTrue(got.containsAll(List.of(false, "33.3", "scene_9")));
    }

    @Test
    public void holidaysFollowTheSettings() throws Exception {
        backend.settings.adult = false;
        backend.settings.holiday = true;
        backend.settings.currentTimeSeconds = 1700000000L;
        backend.settings.nextHoliday = "2030-10-01";
        ApiRequest.getStatutoryHolidays(new RequestCallbackHelper<StandardResponseModel<StatutoryHolidays>, StatutoryHolidays>() {
            @Override
            protected void onSuccess(StatutoryHolidays data) {
                got.add(data);
            }

            @Override
            protected void onFailure(String msg) {
                got.add(msg);
            }
        });
        await(() -> got.size() == 1);
        StatutoryHolidays holidays = (StatutoryHolidays) got.get(0);
        assertFalse(holidays.isWhetherAsult());
        assertTrue(holidays.isHoliday());
        assertEquals(1700000000L, holidays.getCurrentTime());
        assertEquals("2030-10-01", holidays.getNextTime());
    }

    @Test
    public void aRefusedDeviceCannotLogInAsAGuest() throws Exception {
        backend.settings.deviceAllowed = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HGRiskControlSystemCenter.getInstance().touristLogin(activity, new TouristLoginCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                got.add(jsonObject);
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                got.add(jsonObject);
            }
        });
        await(() -> got.size() == 1);
        assertEquals(410000, ((JSONObject) got.get(0)).getInt("status"));
        assertEquals("", RiskControlAppInfo.token);
    }
}
