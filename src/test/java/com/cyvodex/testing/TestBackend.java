package com.cyvodex.testing;

import android.provider.Settings;

import com.cyvodex.bean.RiskControlAppInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import gamebackend.GameBackend;

/** Starts the backend stand-in on a free port and points the SDK's test addresses at it; gives the device an ANDROID_ID. */
public final class TestBackend {
    private TestBackend() {
    }

    public static GameBackend start() {
        GameBackend backend;
        try {
            backend = GameBackend.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        RiskControlAppInfo.isDebug = "1";
        RiskControlAppInfo.test_url = backend.baseUrl();
        RiskControlAppInfo.withdrawa_test_url = backend.baseUrl();
        RiskControlAppInfo.report_url = backend.baseUrl();
        RiskControlAppInfo.token = "";
        RiskControlAppInfo.user_id = "";
        // every real device has an ANDROID_ID (App.getUdid reads it); Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        return backend;
    }
}
