package com.cyvodex.net;

import static com.cyvodex.testing.TestBackend.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.callback.AdsControlCallback;
import com.cyvodex.testing.TestBackend;
import com.cyvodex.topon.ToponManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import gamebackend.GameBackend;

/** Ads control with a flow grouping, and the ad scene id; the other backend settings change in the tests of their jobs. */
@RunWith(RobolectricTestRunner.class)
public class BackendSettingsTest {
    private GameBackend backend;

    @Before
    public void setUp() {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        RiskControlAppInfo.ad_scene_id = "";
    }

    @Test
    public void aFlowGroupingStillAnswersTheSwitchAndTheSceneIdIsKept() throws Exception {
        backend.settings.flowGrouping.add("group=b");
        backend.settings.adSceneId = "scene_9";
        List<Object> got = new ArrayList<>();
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
        // the entries go to the ad SDK's custom map, then the switch to the callback
        await(() -> got.size() == 1);
        assertEquals(List.of(true), got);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToponManager.init(activity, null);
        await(() -> "scene_9".equals(RiskControlAppInfo.ad_scene_id));
    }
}
