package com.anythink.core.common.base;

import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.anythink.core.api.ErrorCode;

/**
 * Stand-in: the load of one placement for the formats that keep no cache manager (interstitial,
 * splash, native, banner). The answer comes on the main thread: failed for an empty placement id
 * or before ATSDK.init, else loaded.
 */
public class PlacementLoader {
    private final String placementId;
    private final String format;
    private ATAdSourceStatusListener sourceStatusListener;
    private boolean ready;

    public PlacementLoader(String placementId, String format) {
        this.placementId = placementId;
        this.format = format;
    }

    public void setSourceStatusListener(ATAdSourceStatusListener listener) {
        sourceStatusListener = listener;
    }

    public void load(final AdLoadListener listener) {
        final ATAdInfo info = getAdInfo();
        AdSdkContext.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (sourceStatusListener != null) {
                    sourceStatusListener.onAdSourceAttempt(info);
                }
                AdError error = check(placementId);
                if (error != null) {
                    if (sourceStatusListener != null) {
                        sourceStatusListener.onAdSourceLoadFail(info, error);
                    }
                    listener.onAdLoadFail(error);
                    return;
                }
                ready = true;
                if (sourceStatusListener != null) {
                    sourceStatusListener.onAdSourceLoadFilled(info);
                }
                listener.onAdLoaded();
            }
        });
    }

    /** Null when a load of the placement can be served, else the reason it can't. */
    public static AdError check(String placementId) {
        if (AdSdkContext.getInstance().getContext() == null) {
            return ErrorCode.getErrorCode(ErrorCode.SDK_NOT_INIT, "", "SDK not initialised.");
        }
        if (TextUtils.isEmpty(placementId)) {
            return ErrorCode.getErrorCode(ErrorCode.PLACEMENT_ID_EMPTY, "", "Placement id is empty.");
        }
        return null;
    }

    public boolean isReady() {
        return ready;
    }

    /** Takes the loaded ad for a show; false when none is loaded. */
    public boolean take() {
        boolean wasReady = ready;
        ready = false;
        return wasReady;
    }

    public ATAdInfo getAdInfo() {
        return AdInfoFactory.create(placementId, format);
    }
}
