/*
 * Manages rewarded video ads for one placement, registered in PlacementAdManager under the key
 * "1". load wraps its arguments in a RewardVideoRequestInfo and hands it to
 * CommonAdManager.loadAd, which builds items through createRequestItem. show takes a cached ad,
 * records and tracks the show on a pool thread, and then starts the adapter on the main thread
 * with a RewardVideoEventListener. For auto-load placements, failed loads reschedule
 * autoLoadRunnable with a growing delay and report to the global auto-load listener. Status
 * queries and failed shows can also trigger loads.
 */
package com.anythink.rewardvideo.manager;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATEventInterface;
import com.anythink.core.api.AdError;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.api.IExHandler;
import com.anythink.core.common.AdRequestInfo;
import com.anythink.core.common.AdRequestItem;
import com.anythink.core.common.CommonAdManager;
import com.anythink.core.common.PlacementAdManager;
import com.anythink.core.common.ShowRecordManager;
import com.anythink.core.common.base.AdInfoFactory;
import com.anythink.core.common.base.AdLoadListener;
import com.anythink.core.common.base.AdOffer;
import com.anythink.core.common.base.AdSdkContext;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.core.common.entity.AdTrackingInfo;
import com.anythink.core.common.track.AgentEventManager;
import com.anythink.core.common.utils.IdUtil;
import com.anythink.core.common.utils.TrackingInfoUtil;
import com.anythink.core.common.utils.task.ThreadPoolManager;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoCache extends CommonAdManager {
    Runnable autoLoadRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-checked at run time because the placement may have left auto-load after the retry
            // was scheduled.
            if (!isAutoLoadEnabled()) return;
            load(AdSdkContext.getInstance().getContext(), 4, null, null, null);
        }
    };

    public static final String TAG = RewardVideoCache.class.getSimpleName();

    @Override
    public AdRequestItem createRequestItem(AdRequestInfo requestInfo) {
        RewardVideoRequestInfo request = (RewardVideoRequestInfo) requestInfo;
        RewardVideoRequestItem requestItem = new RewardVideoRequestItem(request.getContext());
        requestItem.setRenderType(request.renderType);
        return requestItem;
    }

    public static RewardVideoCache getInstance(Context context, String placementId) {

        // Reuses the manager stored for this placement and creates and registers a new one when
        // none exists or the stored one is another type.
        CommonAdManager rewardVideoCache = PlacementAdManager.getInstance().getAdManager(placementId, "1");

        if (rewardVideoCache == null || !(rewardVideoCache instanceof RewardVideoCache)) {
            rewardVideoCache = new RewardVideoCache(context, placementId);
            PlacementAdManager.getInstance().putAdManager(placementId, "1", rewardVideoCache);
        }
        return (RewardVideoCache) rewardVideoCache;
    }

    private RewardVideoCache(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Synchronized on this manager, so concurrent show calls run one after another.
     */
    public synchronized void show(final Activity activity, final String scenario, final ATRewardVideoListener listener, final ATEventInterface impressionListener, final Map<String, Object> localExtra) {
        final AdCacheInfo item = getCacheForShow(activity, false, true, localExtra);
        // Without a usable cache, the listener gets error 4001 "No Cache." with empty ad info,
        // after an optional reload.
        if (item == null || !(item.getAdapter() instanceof CustomRewardVideoAdapter)) {
            if (shouldAutoLoad(null)) {
                load(AdSdkContext.getInstance().getContext(), 7, null, null, localExtra);
            }
            AdError error = ErrorCode.getErrorCode("4001", "", "No Cache.");
            if (listener != null) {
                listener.onRewardedVideoAdPlayFailed(error, AdInfoFactory.create(null));
            }
            return;
        }

        handleShowCache(item);
        notifyAdShow();

        // The show count is raised synchronously, before the tracking work on the pool thread.
        item.setShowTimes(item.getShowTimes() + 1);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final AdTrackingInfo trackingInfo = item.getAdapter().getTrackingInfo();
                // The same timestamp is used for the show ID and the show event, so both refer to
                // the same moment.
                long currentTime = System.currentTimeMillis();
                if (trackingInfo != null) {
                    trackingInfo.requestId = requestId;
                    trackingInfo.scenario = scenario;
                    trackingInfo.setShowId(IdUtil.createShowId(trackingInfo.getRequestTag(), trackingInfo.getAdSourceId(), currentTime));
                    TrackingInfoUtil.fillContextInfo(applicationContext, trackingInfo);
                    TrackingInfoUtil.fillLocalExtra(localExtra, trackingInfo);
                }
                ShowRecordManager.getInstance().recordShow(applicationContext, item);
                AgentEventManager.getInstance(applicationContext).sendEvent(13, trackingInfo, item.getAdapter().getUnitGroupInfo(), currentTime);

                final CustomRewardVideoAdapter adapter = (CustomRewardVideoAdapter) item.getAdapter();
                if (activity != null) {
                    adapter.refreshActivityContext(activity);
                }

                // Adapter setup and internalShow run on the main thread. The download listener is
                // attached only when an ex handler is registered.
                AdSdkContext.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setScenario(scenario);
                        IExHandler exHandler = AdSdkContext.getInstance().getExHandler();
                        if (exHandler != null) {
                            adapter.setAdDownloadListener(exHandler.createDownloadListener(adapter, null, impressionListener));
                        }
                        adapter.internalShow(activity, new RewardVideoEventListener(adapter, AdSdkContext.getInstance().getAdEventHandler(), listener));
                    }
                });
            }
        });
    }

    /**
     * The caller's localExtra is copied into a new HashMap, so later changes to it do not reach
     * the request; if copying throws, the request has no local extras. The passed context goes
     * into the request, while loadAd itself receives applicationContext.
     */
    public void load(Context context, int renderType, AdLoadListener loadListener, AdOffer adOffer, Map<String, Object> localExtra) {
        RewardVideoRequestInfo request = new RewardVideoRequestInfo();
        request.setContext(context);
        request.renderType = renderType;
        request.adOffer = adOffer;
        if (localExtra != null) {
            try {
                request.localExtra = new HashMap<>(localExtra);
            } catch (Throwable e) {
            }
        }
        super.loadAd(applicationContext, "1", placementId, request, loadListener);
    }

    /**
     * Builds the same item as createRequestItem, from a request that is already typed.
     */
    private static AdRequestItem buildRequest(RewardVideoRequestInfo request) {
        RewardVideoRequestItem requestItem = new RewardVideoRequestItem(request.getContext());
        requestItem.setRenderType(request.renderType);
        return requestItem;
    }


    @Override
    public ATAdStatusInfo getAdStatusInfo(Context context, Map localMap) {
        ATAdStatusInfo atAdStatusInfo = super.getAdStatusInfo(context, localMap);
        // Loading is started only when no load is in progress and shouldAutoLoad accepts the
        // returned status.
        if (!isLoading() && shouldAutoLoad(atAdStatusInfo)) {
            load(context, 5, null, null, null);
        }
        return atAdStatusInfo;
    }

    @Override
    protected boolean isAutoLoadEnabled() {
        return PlacementAdManager.getInstance().isAutoLoadPlacement(placementId);
    }

    // retry delay doubles with every failed attempt
    private void scheduleRetry() {
        // Example: retryCount 3 gives 2^3 × 1000 = 8000 ms before autoLoadRunnable runs.
        AdSdkContext.getInstance().runOnMainThreadDelayed(autoLoadRunnable, (long) Math.pow(2, retryCount) * 1000);
    }

    @Override
    protected void cancelRetry() {
        // Removes any pending autoLoadRunnable, so a scheduled retry does not fire.
        AdSdkContext.getInstance().removeMainThreadRunnable(autoLoadRunnable);
    }

    @Override
    protected void onLoadFailed(AdError error) {
        super.onLoadFailed(error);
        if (isAutoLoadEnabled()) {
            // Same delay formula as scheduleRetry: retryCount 0 waits 1000 ms and retryCount 2
            // waits 4000 ms.
            AdSdkContext.getInstance().runOnMainThreadDelayed(autoLoadRunnable, (long) Math.pow(2, retryCount) * 1000);

            ATRewardVideoAutoLoadListener autoLoadListener = RewardVideoAutoLoadManager.getInstance().autoLoadListener;
            if (autoLoadListener != null) {
                autoLoadListener.onRewardVideoAutoLoadFail(placementId, error);
            }
        }
    }

    @Override
    protected void onLoadSucceeded() {
        super.onLoadSucceeded();
        // The auto-load listener hears of successes only for placements in auto-load mode.
        if (isAutoLoadEnabled()) {
            ATRewardVideoAutoLoadListener autoLoadListener = RewardVideoAutoLoadManager.getInstance().autoLoadListener;
            if (autoLoadListener != null) {
                autoLoadListener.onRewardVideoAutoLoaded(placementId);
            }
        }
    }

    @Override
    protected String getCacheKey() {
        // The same key "1" is used when the manager is registered in getInstance and when loadAd
        // is called.
        return "1";
    }
}
