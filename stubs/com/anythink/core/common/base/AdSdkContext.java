package com.anythink.core.common.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.IExHandler;

/**
 * Stand-in for the SDK's process context: the app context given at init and the main thread.
 */
public class AdSdkContext {
    private static final AdSdkContext sInstance = new AdSdkContext();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AdEventHandler adEventHandler = new AdEventHandler();
    private Context context;

    public static AdSdkContext getInstance() {
        return sInstance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The app context, or null before ATSDK.init. */
    public Context getContext() {
        return context;
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void removeMainThreadRunnable(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /** The download extension; none is installed in the stand-in. */
    public IExHandler getExHandler() {
        return null;
    }

    public AdEventHandler getAdEventHandler() {
        return adEventHandler;
    }
}
