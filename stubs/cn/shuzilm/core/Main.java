package cn.shuzilm.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the shuzilm (数盟) device-id SDK, which no registry serves. The query id is derived
 * from the app id given to init and the device's ANDROID_ID: empty before init with an app id, and
 * all zeros on a device that can't be identified. Answers come later on the main thread.
 */
public class Main {

    private static String appId;

    public static void init(Context context, String appId) {
        Main.appId = appId;
    }

    public static void getQueryID(Context context, String channel, String message, int option, Listener listener) {
        String queryId = queryId(context);
        answer(listener, queryId);
    }

    /** A new session id for each event, tied to the device's query id. */
    public static void onEvent(Context context, String channel, String message, int option, Listener listener) {
        String queryId = queryId(context);
        answer(listener, queryId.isEmpty() ? "" : sha256(queryId + channel + message + System.nanoTime()).substring(0, 32));
    }

    private static String queryId(Context context) {
        if (TextUtils.isEmpty(appId)) return "";
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) return "00000000000000000000000000000000";
        return sha256(appId + ":" + androidId).substring(0, 32);
    }

    private static void answer(Listener listener, String id) {
        new Handler(Looper.getMainLooper()).post(() -> listener.handler(id));
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
