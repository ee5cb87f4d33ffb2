package com.anythink.core.common.track;

import android.content.Context;
import android.util.Log;

import com.anythink.core.common.entity.AdTrackingInfo;
import com.anythink.core.common.entity.UnitGroupInfo;

/**
 * Stand-in: the SDK's own event log, written to logcat.
 */
public class AgentEventManager {
    private static AgentEventManager sInstance;

    public static synchronized AgentEventManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AgentEventManager();
        }
        return sInstance;
    }

    public void sendEvent(int event, AdTrackingInfo trackingInfo, UnitGroupInfo unitGroupInfo, long time) {
        Log.i("anythink", "event " + event + " " + trackingInfo + " source=" + (unitGroupInfo == null ? null : unitGroupInfo.adSourceId) + " at " + time);
    }
}
