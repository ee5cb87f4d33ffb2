/*
 * Tests login through HGRiskControlSystemCenter, TouristCenter and WXEntryActivity against the
 * test backend. A single AccountTests.Rec collects each onSuccess or onFail in order, and
 * rec.next(i) waits for the i-th one. The tests check reply status codes, the session stored in
 * the static RiskControlAppInfo fields, which backend paths were requested, and the network type
 * that WXUtil.deviceFields reports.
 */
package com.cyvodex.account;

import static com.cyvodex.account.AccountTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.tourist.TouristCenter;
import com.cyvodex.wxapi.WXEntryActivity;
import com.cyvodex.wxutils.WXUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import gamebackend.GameBackend;

/** Device check, guest login and the WeChat answer, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private GameBackend backend;
    private Activity activity;
    /**
     * A new test instance per test gives each test an empty recorder.
     */
    private final AccountTests.Rec rec = new AccountTests.Rec();

    @Before
    public void setUp() {
        backend = AccountTests.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AccountTests.reset(backend);
    }

    @Test
    public void refusedDeviceGivesCode410000AndANetworkErrorGivesItsOwnCode() throws Exception {
        // The device check runs before login: both guest and WeChat login fail with 410000, and
        // user/tourist_login is never requested.
        backend.settings.deviceAllowed = false;
        HGRiskControlSystemCenter.getInstance().touristLogin(activity, rec);
        assertEquals(410000, rec.next(0).getInt("status"));
        HGRiskControlSystemCenter.getInstance().vchatLogin(activity, rec);
        assertEquals(410000, rec.next(1).getInt("status"));
        assertEquals(List.of("fail", "fail"), rec.kinds);
        assertFalse(backend.requestPaths().contains("user/tourist_login"));

        // A stopped backend gives 410001, a code separate from the refusal.
        backend.stop();
        HGRiskControlSystemCenter.getInstance().touristLogin(activity, rec);
        assertEquals(410001, rec.next(2).getInt("status"));
    }

    @Test
    public void guestLoginStoresTheSessionAndPassesTheReplyOn() throws Exception {
        HGRiskControlSystemCenter.getInstance().touristLogin(activity, rec);
        JSONObject data = rec.next(0).getJSONObject("data");
        assertEquals("ok", rec.kinds.get(0));
        // The token and user id from the reply are copied into the static session fields.
        assertEquals(data.getString("access_token"), RiskControlAppInfo.token);
        assertEquals(data.getString("user_id"), RiskControlAppInfo.user_id);
        assertTrue(RiskControlAppInfo.is_new_uesr);
        assertFalse(data.getBoolean("real_name_authenticated"));

        // the login itself refused: the server's status and message reach onFail
        backend.settings.deviceAllowed = false;
        // TouristCenter is called directly, without the device check in front of it, so here the
        // refusal comes from the login request itself.
        TouristCenter.getInstance().login(activity, rec);
        JSONObject fail = rec.next(1);
        assertEquals(410000, fail.getInt("status"));
        assertFalse(fail.getString("message").isEmpty());
    }

    @Test
    public void aFiveGPhoneOnWifiSendsWifiAsItsNetwork() throws Exception {
        // The radio reports NR, which is 5G.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // On Wi-Fi the field reads WIFI.
        assertEquals("WIFI", WXUtil.deviceFields(null).getString("network_types"));
        // On mobile data whose subtype is LTE, the field still reads 5G, so the value follows the
        // radio's NR type and not the connection's subtype.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("5G", WXUtil.deviceFields(null).getString("network_types"));
    }

    @Test
    public void wechatCodeFromTheEntryActivityLogsInAndACancelFails() throws Exception {
        // WXEntryActivity reports its login result to this static callback.
        HGRiskControlSystemCenter.wxCallBack = rec;
        // an intent that does not come from WeChat is refused and the page closes
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(entry.isFinishing());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code";
        // A response with a code makes the app request user/wechat_login and store the returned
        // token.
        entry.onResp(resp);
        JSONObject data = rec.next(0).getJSONObject("data");
        assertTrue(backend.requestPaths().contains("user/wechat_login"));
        assertEquals(data.getString("access_token"), RiskControlAppInfo.token);

        SendAuth.Resp cancelled = new SendAuth.Resp();
        // A user cancel reaches onFail with status -2, the cancel error code.
        cancelled.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        assertEquals(-2, rec.next(1).getInt("status"));
        assertEquals(List.of("ok", "fail"), rec.kinds);
    }
}
