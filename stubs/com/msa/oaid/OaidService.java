package com.msa.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the MSA (移动安全联盟) OAID SDK, the phone maker's device-id service, which is not
 * rebuilt here: a plain service that answers later on the main thread with an anonymous id derived
 * from the device's ANDROID_ID, or "not supported" on a device without one.
 */
public class OaidService {

    public interface IdsListener {
        void onIds(boolean supported, String oaid);
    }

    public static void getDeviceIds(Context context, IdsListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        boolean supported = !TextUtils.isEmpty(androidId);
        String oaid = supported ? UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes()).toString() : "";
        new Handler(Looper.getMainLooper()).post(() -> listener.onIds(supported, oaid));
    }
}
