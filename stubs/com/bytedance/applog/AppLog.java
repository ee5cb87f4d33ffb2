package com.bytedance.applog;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Stand-in for ByteDance AppLog (the analytics service and its server are not served): it keeps the
 * config and measures the foreground time between onResume and onPause, sending nothing.
 */
public class AppLog {

    private static InitConfig config;
    private static boolean encryptAndCompress;
    private static boolean started;
    private static long resumedAt;
    private static long foregroundMillis;

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        started = initConfig.autoStart;
        log("init appId=" + initConfig.appId + " channel=" + initConfig.channel + " encrypt=" + encryptAndCompress);
    }

    public static void onResume(Context context) {
        if (started) resumedAt = SystemClock.elapsedRealtime();
    }

    public static void onPause(Context context) {
        if (started && resumedAt != 0) {
            foregroundMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = 0;
            log("foreground ms=" + foregroundMillis);
        }
    }

    private static void log(String message) {
        if (config != null && config.logEnable) Log.d("AppLog", message);
    }
}
