package cn.jpush.android.ups;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the JPush client (the push service is not served). registerToken registers this
 * device under the app id: the registration id, derived from both, is kept in the "jpush" preferences
 * where JPushInterface.getRegistrationID reads it. The result comes later on the main thread.
 */
public class JPushUPSManager {

    public static void registerToken(Context context, String appId, String appKey, String appSecret, UPSRegisterCallBack callBack) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(androidId)) {
            String registrationId = UUID.nameUUIDFromBytes((appId + ":" + androidId).getBytes()).toString().replace("-", "").substring(0, 19);
            context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("registration_id", registrationId).apply();
        }
        new Handler(Looper.getMainLooper()).post(() -> callBack.onResult(new TokenResult()));
    }
}
