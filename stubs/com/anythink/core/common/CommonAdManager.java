package com.anythink.core.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.base.AdLoadListener;
import com.anythink.core.common.base.AdSdkContext;
import com.anythink.core.common.base.BaseAd;
import com.anythink.core.common.base.PlacementLoader;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.core.common.entity.AdTrackingInfo;
import com.anythink.core.common.entity.UnitGroupInfo;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SDK's per-placement ad manager: runs one load at a time, keeps the loaded ads
 * in a cache and counts failed loads in a row (retryCount). Loads answer on the main thread. Only
 * rewarded video (format "1") is served through it.
 */
public abstract class CommonAdManager {
    protected final Context applicationContext;
    protected final String placementId;
    protected String requestId;
    protected int retryCount;
    private boolean loading;
    private final List<AdCacheInfo> caches = new ArrayList<>();

    protected CommonAdManager(Context context, String placementId) {
        this.applicationContext = context.getApplicationContext();
        this.placementId = placementId;
    }

    public abstract AdRequestItem createRequestItem(AdRequestInfo requestInfo);

    protected abstract boolean isAutoLoadEnabled();

    protected abstract void cancelRetry();

    /** Format key of this manager ("1": rewarded video). */
    protected abstract String getCacheKey();

    /**
     * Starts a load unless one is running. The stand-in fills it with one ad of its own source,
     * or fails it for an empty placement id or before ATSDK.init.
     */
    public void loadAd(Context context, final String format, String placementId, AdRequestInfo requestInfo, final AdLoadListener listener) {
        synchronized (this) {
            if (loading) {
                return;
            }
            loading = true;
        }
        cancelRetry();
        requestId = UUID.randomUUID().toString();
        final AdRequestItem item = createRequestItem(requestInfo);
        final String tag = requestId + "_" + item.renderType;
        AdSdkContext.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AdError error = PlacementLoader.check(CommonAdManager.this.placementId);
                synchronized (CommonAdManager.this) {
                    loading = false;
                    if (error == null) {
                        AdTrackingInfo trackingInfo = new AdTrackingInfo(CommonAdManager.this.placementId, "RewardedVideo", tag);
                        BaseAd ad = new CustomRewardVideoAdapter(trackingInfo, new UnitGroupInfo(trackingInfo.getAdSourceId()));
                        caches.add(new AdCacheInfo(ad));
                    }
                }
                if (error != null) {
                    onLoadFailed(error);
                    if (listener != null) listener.onAdLoadFail(error);
                } else {
                    onLoadSucceeded();
                    if (listener != null) listener.onAdLoaded();
                }
            }
        });
    }

    public synchronized ATAdStatusInfo getAdStatusInfo(Context context, Map localMap) {
        return new ATAdStatusInfo(!caches.isEmpty());
    }

    /** Auto load applies to auto-load placements that have no ad ready. */
    public boolean shouldAutoLoad(ATAdStatusInfo statusInfo) {
        return isAutoLoadEnabled() && (statusInfo == null || !statusInfo.isReady());
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    /** The oldest cached ad, or null when the cache is empty. */
    public synchronized AdCacheInfo getCacheForShow(Activity activity, boolean isPreload, boolean isShow, Map<String, Object> localExtra) {
        return caches.isEmpty() ? null : caches.get(0);
    }

    /** The ad is taken out of the cache for its show. */
    public synchronized void handleShowCache(AdCacheInfo cacheInfo) {
        caches.remove(cacheInfo);
    }

    public void notifyAdShow() {
        Log.i("anythink", "show " + placementId + " request " + requestId);
    }

    protected void onLoadFailed(AdError error) {
        retryCount++;
        Log.i("anythink", "load failed " + placementId + ": " + error.getFullErrorInfo());
    }

    protected void onLoadSucceeded() {
        retryCount = 0;
    }
}
