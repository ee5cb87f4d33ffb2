package com.cyvodex.account;

import static org.junit.Assert.fail;

import android.app.Activity;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.callback.AlipayAuthCallBack;
import com.cyvodex.callback.AlipayWithdrawalCallBack;
import com.cyvodex.testing.TestBackend;
import com.cyvodex.thinkingSdk.MessageBodyManager;
import com.cyvodex.tourist.TouristCenter;
import com.cyvodex.tourist.callback.TouristLoginCallBack;
import com.cyvodex.wxutils.callback.WXCallBack;
import com.cyvodex.wxwithdrawal.callback.VchatWithdrawalCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gamebackend.GameBackend;

/** Shared by the account tests: waiting for replies, a recording callback, tracked events. */
final class AccountTests {
    private AccountTests() {
    }

    /** The backend, with the analytics queue emptied so that only this test's events show. */
    static GameBackend start() {
        MessageBodyManager.getInstance().removeMessages(Integer.MAX_VALUE);
        return TestBackend.start();
    }

    /** Clears the session and the static state that the account calls leave behind. */
    static void reset(GameBackend backend) {
        backend.stop();
        RiskControlAppInfo.token = "";
        RiskControlAppInfo.user_id = "";
        RiskControlAppInfo.order_id = "";
        RiskControlAppInfo.phone_number = "";
        HGRiskControlSystemCenter.wxCallBack = null;
        HGRiskControlSystemCenter.getInstance().open_real_name_authentication_status = null;
        HGRiskControlSystemCenter.getInstance().mobile_phone_bind_status = null;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        TestBackend.await(done);
        ShadowLooper.idleMainLooper();
    }

    /** Records "ok"/"fail" with the JSON of every onSuccess/onFail callback of that shape. */
    static class Rec implements TouristLoginCallBack, WXCallBack, VchatWithdrawalCallBack, AlipayWithdrawalCallBack, AlipayAuthCallBack {
        final List<String> kinds = new ArrayList<>();
        final List<JSONObject> jsons = new ArrayList<>();

        @Override
        public void onSuccess(JSONObject jsonObject) {
            kinds.add("ok");
            jsons.add(jsonObject);
        }

        @Override
        public void onFail(JSONObject jsonObject) {
            kinds.add("fail");
            jsons.add(jsonObject);
        }

        JSONObject next(int index) throws InterruptedException {
            await(() -> kinds.size() > index);
            return jsons.get(index);
        }
    }

    /** A guest login through TouristCenter, so that the user calls have a session. */
    static void login(Activity activity) throws InterruptedException {
        Rec rec = new Rec();
        TouristCenter.getInstance().login(activity, rec);
        rec.next(0);
        if (RiskControlAppInfo.token.isEmpty()) {
            fail("no session");
        }
    }

    /** Whether the analytics event was queued or already reported to the backend. */
    static boolean tracked(GameBackend backend, String event) throws Exception {
        JSONArray queued = MessageBodyManager.getInstance().getMessages(Integer.MAX_VALUE);
        for (int i = 0; queued != null && i < queued.length(); i++) {
            if (event.equals(queued.getJSONObject(i).getString("eventName"))) {
                return true;
            }
        }
        return backend.reportedMessages().stream().anyMatch(m -> event.equals(m.get("eventName").getAsString()));
    }
}
