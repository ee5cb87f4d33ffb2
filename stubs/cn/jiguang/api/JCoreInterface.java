package cn.jiguang.api;

import android.content.Context;

/**
 * Stand-in for JPush's JCore client (the push service is not served): keeps the wake-up switch.
 */
public class JCoreInterface {

    static boolean wakeEnable = true;

    /** Turns the JCore wake-up (拉活) of other apps on or off. */
    public static void setWakeEnable(Context context, boolean enable) {
        wakeEnable = enable;
    }
}
