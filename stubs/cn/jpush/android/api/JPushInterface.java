package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client (not served): the registration id that JPushUPSManager.registerToken
 * stored, or "" before a registration.
 */
public class JPushInterface {

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("registration_id", "");
    }
}
