package com.cyvodex.testing;

import android.provider.Settings;

import com.cyvodex.bean.RiskControlAppInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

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

    /** Runs the main looper until done holds; fails after 5 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
