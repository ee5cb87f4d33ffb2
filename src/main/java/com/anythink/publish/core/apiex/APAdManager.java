/*
 * Wraps the ad SDK's reward video, interstitial, native, splash and banner ads behind calls keyed
 * by placement id. A load method creates the SDK ad object, stores it in a per-type map, and
 * reports load success or failure to the caller's listener. A later show method looks the object
 * up, swaps in a listener that forwards display events, and shows it. The map entries are the
 * lifecycle state: for reward video, interstitial and splash, an existing entry blocks a second
 * load, and close, dismiss or failure callbacks remove it so the placement can be loaded again.
 * Banners are not stored, and native entries are replaced on every load. A per-placement source
 * status listener must be registered before the load that should use it.
 */
package com.anythink.publish.core.apiex;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvodex.log.Logger;
import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.NativeAd;
import com.anythink.publish.banner.api.APBannerAd;
import com.anythink.publish.banner.api.APBannerAdLoadListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;

import java.util.HashMap;

public class APAdManager {
    private static final String TAG = APAdManager.class.getSimpleName();

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile APAdManager sInstance;

    /**
     * Maps placement id to reward video ad. An entry exists from load until load failure, playback
     * failure or close, and while it exists loadRewardVideo refuses to run again.
     */
    private HashMap<String, ATRewardVideoAd> mRewardAdSet = new HashMap<>();
    /**
     * Splash entries follow the same rule and last from load until timeout, a no-ad error or
     * dismiss.
     */
    private HashMap<String, ATSplashAd> mSplashAdSet = new HashMap<>();
    /**
     * Interstitial entries last from load until load failure, video error or close.
     */
    private HashMap<String, ATInterstitial> mInterstitialAdSet = new HashMap<>();
    /**
     * Native entries are overwritten by each loadNative and are removed on load failure or when
     * the user closes a shown ad.
     */
    private HashMap<String, ATNative> mNativeAdSet = new HashMap<>();
    /**
     * Per-placement source status listeners. They are read only when a load or banner load creates
     * a new ad object.
     */
    private HashMap<String, APAdSourceStatusListener> mSourceStatusListenerById = new HashMap<>();
    private HashMap<String, Object> mAdObjectSet = new HashMap<>();
    private void InitSet(){
        mAdObjectSet.put("0", mNativeAdSet);
        mAdObjectSet.put("1", mRewardAdSet);
        mAdObjectSet.put("3", mInterstitialAdSet);
        mAdObjectSet.put("4", mSplashAdSet);
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private APAdManager() {

    }

    /**
     * Double-checked locking: the first, unlocked check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing threads from each creating one.
     */
    public static APAdManager getInstance() {
        if (sInstance == null) {
            synchronized (APAdManager.class) {
                if (sInstance == null) {
                    sInstance = new APAdManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Builds the warning that is logged when a load is refused because the placement already has
     * an entry. The message names the placement and asks for the ad to be shown before it is
     * loaded again.
     */
    private String repeatLoadMessage(String placementId) {

        return String.format("广告id: %s 重复加载！请播放之后之后再加载！", placementId);
    }

    /**
     * Starts a reward video load unless the placement already has an entry; in that case only a
     * warning is logged and listener is never called. Only the load outcome reaches listener here,
     * and play events are wired up later by showRewardVideo.
     */
    public void loadRewardVideo(Context context, final String placementId, final APAdLoadListener listener) {
        if (mRewardAdSet.containsKey(placementId)) {
            Logger.w(repeatLoadMessage(placementId));
            return;
        }

        ATRewardVideoAd ad = new ATRewardVideoAd(context, placementId);
        // A listener takes effect for this ad object only if it was registered with
        // setAdSourceStatusListenerForPlacementId before this call.
        if (mSourceStatusListenerById.containsKey(placementId)) ad.setAdSourceStatusListener(mSourceStatusListenerById.get(placementId));
        ad.setAdListener(new ATRewardVideoListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                // APExtraInfo.create() returns one shared instance, so every callback for every ad
                // type receives the same object.
                listener.onAdLoadSuccess(placementId, APExtraInfo.create());
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                listener.onAdLoadFail(placementId, adError);
                // Dropping the entry lets the same placement be loaded again after a failure.
                mRewardAdSet.remove(placementId);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {

            }
        });

        ad.load(context);

        // The entry is stored as soon as the load starts, so isAdReadyForRewardVideo and
        // showRewardVideo can find it while loading is still under way.
        mRewardAdSet.put(placementId, ad);
    }

    /**
     * Follows the same flow as loadRewardVideo: it refuses if an entry exists, attaches the
     * placement's source status listener, forwards only load success or failure, and keeps the
     * object for showInterstitial.
     */
    public void loadInterstitial(Context context, final String placementId, final APAdLoadListener listener) {
        if (mInterstitialAdSet.containsKey(placementId)) {
            Logger.w(repeatLoadMessage(placementId));
            return;
        }

        ATInterstitial interstitial = new ATInterstitial(context, placementId);
        if (mSourceStatusListenerById.containsKey(placementId)) interstitial.setAdSourceStatusListener(mSourceStatusListenerById.get(placementId));
        interstitial.setAdListener(new ATInterstitialListener() {

            @Override
            public void onInterstitialAdLoaded() {
                listener.onAdLoadSuccess(placementId, APExtraInfo.create());
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                listener.onAdLoadFail(placementId, adError);
                // Removing the entry on failure frees the placement for another loadInterstitial
                // call.
                mInterstitialAdSet.remove(placementId);
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {

            }
        });

        interstitial.load();

        mInterstitialAdSet.put(placementId, interstitial);
    }

    /**
     * There is no duplicate check here. Each call builds a new ATNative, and the put below
     * replaces any earlier object for the placement. The network listener is given at
     * construction, so load results go straight to listener.
     */
    public void loadNative(Context context, final String placementId, final APAdLoadListener listener) {
        ATNative atNative = new ATNative(context, placementId, new ATNativeNetworkListener() {

            @Override
            public void onNativeAdLoaded() {
                listener.onAdLoadSuccess(placementId, APExtraInfo.create());
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                listener.onAdLoadFail(placementId, adError);
                // After removal, isAdReadyForNative returns false and getNativeAd returns null for
                // this placement.
                mNativeAdSet.remove(placementId);
            }
        });

        if (mSourceStatusListenerById.containsKey(placementId)) atNative.setAdSourceStatusListener(mSourceStatusListenerById.get(placementId));
        // Hands the shared native extras map from APSDK to the request before makeAdRequest runs.
        atNative.setLocalExtra(APSDK.nativeMap);
        atNative.makeAdRequest();
        mNativeAdSet.put(placementId, atNative);

    }

    /**
     * selfRenderView must be non-null even for express ads, because its visibility is set on the
     * last line. If the placement has no entry or no ad is ready, nothing is rendered.
     */
    public void ShowNative(final String placementId, final ATNativeAdView view, final View selfRenderView, final APNativeEventListener listener){
        // This is null when the placement has no entry or when its ATNative returns no ad; in both
        // cases rendering is skipped.
        final NativeAd nativeAd = getNativeAd(placementId);
        if (nativeAd != null) {
            // Each SDK event is forwarded with the placement id added. The video events pass on no
            // ATAdInfo.
            nativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView adView, ATAdInfo atAdInfo) {
                    listener.onAdImpressed(placementId, atAdInfo, APExtraInfo.create());
                }

                @Override
                public void onAdClicked(ATNativeAdView adView, ATAdInfo atAdInfo) {
                    listener.onAdClicked(placementId, atAdInfo, APExtraInfo.create());
                }

                @Override
                public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                    listener.onAdVideoStart(placementId);
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                    listener.onAdVideoEnd(placementId);
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
                    listener.onAdVideoProgress(placementId, progress);
                }
            });
            nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    listener.onAdClose(placementId, atAdInfo, APExtraInfo.create());
                    // On close, the ad is destroyed, the container is emptied and the entry is
                    // dropped, so this placement needs a new loadNative before ShowNative can
                    // render again.
                    nativeAd.destory();
                    view.removeAllViews();
                    mNativeAdSet.remove(placementId);
                }
            });
            ATNativePrepareExInfo extInfo = new ATNativePrepareExInfo();
            // Express ads draw their own layout, so no self-render view is passed. Otherwise
            // selfRenderView is bound into the container.
            if (nativeAd.isNativeExpress()) {
                nativeAd.renderAdContainer(view, null);
            } else {
                nativeAd.renderAdContainer(view, selfRenderView);
            }
            // extInfo is passed with none of its setters called.
            nativeAd.prepare(view, extInfo);
            view.setVisibility(View.VISIBLE);
            // Both views are made visible only on this path. When no ad is available, they keep
            // whatever visibility they had.
            selfRenderView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Refuses a second load for a placement that still has an entry. The splash listener is passed
     * through the constructor, while the source status listener is set afterwards but still before
     * loadAd.
     */
    public void loadSplash(Context context, final String placementId, final APSplashAdLoadListener listener) {
        if (mSplashAdSet.containsKey(placementId)) {
            Logger.w(repeatLoadMessage(placementId));
            return;
        }

        ATSplashAd ad = new ATSplashAd(context, placementId, new ATSplashAdListener() {
            @Override
            public void onAdLoaded(boolean isTimeout) {
                // The SDK's isTimeout flag is passed through unchanged. The entry stays, so the ad
                // can still be shown.
                listener.onAdLoadSuccess(placementId, isTimeout,APExtraInfo.create());
            }

            @Override
            public void onAdLoadTimeout() {
                listener.onAdLoadTimeout(placementId);
                // Both a timeout and a no-ad error end the entry, which allows a new loadSplash.
                mSplashAdSet.remove(placementId);
            }

            @Override
            public void onNoAdError(AdError adError) {
                listener.onAdLoadFail(placementId, adError);
                mSplashAdSet.remove(placementId);
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {

            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {

            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {

            }
        });

        if (mSourceStatusListenerById.containsKey(placementId)) ad.setAdSourceStatusListener(mSourceStatusListenerById.get(placementId));
        ad.loadAd();

        mSplashAdSet.put(placementId, ad);
    }

    /**
     * Returns false when the placement has no entry, and otherwise the SDK object's own readiness.
     * An entry alone does not mean the ad is ready, because entries exist while loading.
     */
    public boolean isAdReadyForRewardVideo(String placementId) {
        if (mRewardAdSet.containsKey(placementId)) {
            return mRewardAdSet.get(placementId).isAdReady();
        }

        return false;
    }

    public boolean isAdReadyForInterstitial(String placementId) {
        if (mInterstitialAdSet.containsKey(placementId)) {
            return mInterstitialAdSet.get(placementId).isAdReady();
        }

        return false;
    }

    /**
     * Native readiness is read through checkAdStatus() rather than an isAdReady method.
     */
    public boolean isAdReadyForNative(String placementId) {
        if (mNativeAdSet.containsKey(placementId)) {
            return mNativeAdSet.get(placementId).checkAdStatus().isReady();
        }

        return false;
    }

    public boolean isAdReadyForSplash(String placementId) {
        if (mSplashAdSet.containsKey(placementId)) {
            return mSplashAdSet.get(placementId).isAdReady();
        }

        return false;
    }

    /**
     * Does nothing if the placement has no entry. The listener set here replaces the load
     * listener, so a load success that arrives later is dropped. The entry ends on close, playback
     * failure or a late load failure, and the placement can then be loaded again.
     */
    public void showRewardVideo(Activity activity, final String placementId, final APRewardVideoListener listener) {
        if (mRewardAdSet.containsKey(placementId)) {
            ATRewardVideoAd ad = mRewardAdSet.get(placementId);
            ad.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    // A load failure that arrives after show also drops the entry, and listener is
                    // not told.
                    mRewardAdSet.remove(placementId);
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    listener.onRewardedVideoAdPlayStart(placementId, atAdInfo, APExtraInfo.create());
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                    listener.onRewardedVideoAdPlayEnd(placementId, atAdInfo, APExtraInfo.create());
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    listener.onRewardedVideoAdPlayFailed(placementId, adError, atAdInfo, APExtraInfo.create());
                    mRewardAdSet.remove(placementId);
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    listener.onRewardedVideoAdClosed(placementId, atAdInfo, APExtraInfo.create());
                    mRewardAdSet.remove(placementId);
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    listener.onRewardedVideoAdPlayClicked(placementId, atAdInfo, APExtraInfo.create());
                }

                @Override
                public void onReward(ATAdInfo atAdInfo) {
                    listener.onReward(placementId, atAdInfo, APExtraInfo.create());
                }
            });

            // show is called only after the new listener is in place, so the first play events
            // already reach listener.
            ad.show(activity);
        }
    }

    /**
     * Does nothing if the placement has no entry. The entry is released on close, on video error
     * and on a late load failure. Load successes after this point are dropped.
     */
    public void showInterstitial(Activity activity, final String placementId, final APInterstitialListener listener) {
        if (mInterstitialAdSet.containsKey(placementId)) {
            // The ad is looked up from the map twice rather than kept in a local. Both lookups see
            // the same object because nothing between them changes the map.
            mInterstitialAdSet.get(placementId).setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    mInterstitialAdSet.remove(placementId);
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    listener.onInterstitialAdClicked(placementId, atAdInfo, APExtraInfo.create());
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    listener.onInterstitialAdShow(placementId, atAdInfo, APExtraInfo.create());
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    listener.onInterstitialAdClose(placementId, atAdInfo, APExtraInfo.create());
                    mInterstitialAdSet.remove(placementId);
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                    listener.onInterstitialAdVideoStart(placementId, atAdInfo, APExtraInfo.create());
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                    listener.onInterstitialAdVideoEnd(placementId, atAdInfo, APExtraInfo.create());
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    listener.onInterstitialAdVideoError(placementId, adError, APExtraInfo.create());
                    mInterstitialAdSet.remove(placementId);
                }
            });

            // Showing after the listener swap sends show and video events to listener instead of
            // to the loadInterstitial callbacks.
            mInterstitialAdSet.get(placementId).show(activity);
        }
    }

    /**
     * Does nothing if the placement has no entry. The ad is drawn into viewGroup, and the entry is
     * removed when the ad is dismissed or a late load fails or times out.
     */
    public void showSplash(Activity activity, final String placementId, ViewGroup viewGroup, final APSplashEventListener listener) {
        if (mSplashAdSet.containsKey(placementId)) {
            // Only the splash ad listener is swapped; the source status listener set at load is
            // not touched here.
            ATSplashAd ad = mSplashAdSet.get(placementId);
            ad.setAdListener(new ATSplashAdListener() {
                @Override
                public void onAdLoaded(boolean isTimeout) {

                }

                @Override
                public void onAdLoadTimeout() {
                    mSplashAdSet.remove(placementId);
                }

                @Override
                public void onNoAdError(AdError adError) {
                    mSplashAdSet.remove(placementId);
                }

                @Override
                public void onAdShow(ATAdInfo atAdInfo) {
                    listener.onAdShow(placementId, atAdInfo, APExtraInfo.create());
                }

                @Override
                public void onAdClick(ATAdInfo atAdInfo) {
                    listener.onAdClick(placementId, atAdInfo, APExtraInfo.create());
                }

                @Override
                public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                    listener.onAdDismiss(placementId, atAdInfo, APExtraInfo.create());
                    // After a show, dismiss frees the splash entry, as a late load failure does.
                    mSplashAdSet.remove(placementId);
                }
            });

            // As in the other show methods, the swap comes first so that the first show callback
            // is not lost.
            ad.show(activity, viewGroup);
        }
    }

    //返回natived对象
    public NativeAd getNativeAd(String placementId) {
        // Returns null for an unknown placement. Otherwise it returns whatever the stored ATNative
        // gives, which ShowNative checks for null before rendering.
        if (mNativeAdSet.containsKey(placementId)) {
            return mNativeAdSet.get(placementId).getNativeAd();
        }

        return null;
    }

    /**
     * Applies only to reward video objects in the map at call time. Ads loaded later get only the
     * per-placement listener from setAdSourceStatusListenerForPlacementId. Each current object
     * gets its own wrapper, which replaces any listener attached at load.
     */
    public void setAdSourceStatusListenerForRewardVideo(final APAdSourceStatusListener apAdSourceStatusListener) {
        for (ATRewardVideoAd ad : mRewardAdSet.values()) {
            // The wrapper forwards each of the six callbacks unchanged to the given listener.
            ad.setAdSourceStatusListener(new ATAdSourceStatusListener() {
                @Override
                public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
                    apAdSourceStatusListener.onAdSourceBiddingAttempt(atAdInfo);
                }

                @Override
                public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
                    apAdSourceStatusListener.onAdSourceBiddingFilled(atAdInfo);
                }

                @Override
                public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
                    apAdSourceStatusListener.onAdSourceBiddingFail(atAdInfo, adError);
                }

                @Override
                public void onAdSourceAttempt(ATAdInfo atAdInfo) {
                    apAdSourceStatusListener.onAdSourceAttempt(atAdInfo);
                }

                @Override
                public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {
                    apAdSourceStatusListener.onAdSourceLoadFilled(atAdInfo);
                }

                @Override
                public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {
                    apAdSourceStatusListener.onAdSourceLoadFail(atAdInfo, adError);
                }
            });
        }
    }
    /**
     * Works like the reward video version, for the interstitial objects currently held.
     */
    public void setAdSourceStatusListenerForInterstitial(final APAdSourceStatusListener apAdSourceStatusListener) {
        for (ATInterstitial interstitial : mInterstitialAdSet.values()) {
            interstitial.setAdSourceStatusListener(new ATAdSourceStatusListener() {
                @Override
                public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
                    apAdSourceStatusListener.onAdSourceBiddingAttempt(atAdInfo);
                }

                @Override
                public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
                    apAdSourceStatusListener.onAdSourceBiddingFilled(atAdInfo);
                }

                @Override
                public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
                    apAdSourceStatusListener.onAdSourceBiddingFail(atAdInfo, adError);
                }

                @Override
                public void onAdSourceAttempt(ATAdInfo atAdInfo) {
                    apAdSourceStatusListener.onAdSourceAttempt(atAdInfo);
                }

                @Override
                public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {
                    apAdSourceStatusListener.onAdSourceLoadFilled(atAdInfo);
                }

                @Override
                public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {
                    apAdSourceStatusListener.onAdSourceLoadFail(atAdInfo, adError);
                }
            });
        }
    }
    /**
     * Reaches only splash ads that still have an entry; ads already dismissed, timed out or failed
     * are not covered.
     */
    public void setAdSourceStatusListenerForSplash(final APAdSourceStatusListener apAdSourceStatusListener) {
        for (ATSplashAd ad : mSplashAdSet.values()) {
            ad.setAdSourceStatusListener(new ATAdSourceStatusListener() {
                @Override
                public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
                    apAdSourceStatusListener.onAdSourceBiddingAttempt(atAdInfo);
                }

                @Override
                public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
                    apAdSourceStatusListener.onAdSourceBiddingFilled(atAdInfo);
                }

                @Override
                public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
                    apAdSourceStatusListener.onAdSourceBiddingFail(atAdInfo, adError);
                }

                @Override
                public void onAdSourceAttempt(ATAdInfo atAdInfo) {
                    apAdSourceStatusListener.onAdSourceAttempt(atAdInfo);
                }

                @Override
                public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {
                    apAdSourceStatusListener.onAdSourceLoadFilled(atAdInfo);
                }

                @Override
                public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {
                    apAdSourceStatusListener.onAdSourceLoadFail(atAdInfo, adError);
                }
            });
        }
    }
    /**
     * Covers only the ATNative currently stored for each placement. A loadNative after this call
     * replaces that object with one that lacks this listener.
     */
    public void setAdSourceStatusListenerForNative(final APAdSourceStatusListener apAdSourceStatusListener) {
        for (ATNative atNative : mNativeAdSet.values()) {
            atNative.setAdSourceStatusListener(new ATAdSourceStatusListener() {
                @Override
                public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
                    apAdSourceStatusListener.onAdSourceBiddingAttempt(atAdInfo);
                }

                @Override
                public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
                    apAdSourceStatusListener.onAdSourceBiddingFilled(atAdInfo);
                }

                @Override
                public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
                    apAdSourceStatusListener.onAdSourceBiddingFail(atAdInfo, adError);
                }

                @Override
                public void onAdSourceAttempt(ATAdInfo atAdInfo) {
                    apAdSourceStatusListener.onAdSourceAttempt(atAdInfo);
                }

                @Override
                public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {
                    apAdSourceStatusListener.onAdSourceLoadFilled(atAdInfo);
                }

                @Override
                public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {
                    apAdSourceStatusListener.onAdSourceLoadFail(atAdInfo, adError);
                }
            });
        }
    }
    /**
     * Kept for the placement and handed to its ad object when a load makes one.
     */
    public void setAdSourceStatusListenerForPlacementId(String placementId, APAdSourceStatusListener apAdSourceStatusListener) {
        // Overwrites any earlier listener for the placement and does not reach ad objects already
        // in the maps; the per-type setters above cover those.
        mSourceStatusListenerById.put(placementId, apAdSourceStatusListener);
    }

    /**
     * Loads a banner view for the placement. The banner is handed to the listener on success and
     * is not kept here.
     */
    public void loadBanner(Context context, final String placementId, final APBannerAdLoadListener listener) {
        // Every call makes a fresh ATBannerView, with no duplicate check.
        final ATBannerView bannerView = new ATBannerView(context);
        bannerView.setPlacementId(placementId);
        // Both listeners are attached before loadAd, so the first source and load events are
        // delivered.
        if (mSourceStatusListenerById.containsKey(placementId)) bannerView.setAdSourceStatusListener(mSourceStatusListenerById.get(placementId));
        bannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                // The loaded view is wrapped in an APBannerAd together with its placement id.
                // Showing and placing it is up to the caller.
                listener.onAdLoadSuccess(placementId, new APBannerAd(placementId, bannerView), APExtraInfo.create());
            }

            @Override
            public void onBannerFailed(AdError adError) {
                listener.onAdLoadFail(placementId, adError);
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
            }
        });
        bannerView.loadAd();
    }

    /**
     * The placement id is not read; the result is whatever APAdCacheInfo.create() returns. The
     * same call backs the four other cache checks below.
     */
    public APAdCacheInfo checkAdCachesForRewardVideo(String placementId) {
        return APAdCacheInfo.create();
    }

    public APAdCacheInfo checkAdCachesForInterstitial(String placementId) {
        return APAdCacheInfo.create();
    }

    public APAdCacheInfo checkAdCachesForNative(String placementId) {
        return APAdCacheInfo.create();
    }

    public APAdCacheInfo checkAdCachesForBanner(String placementId) {
        return APAdCacheInfo.create();
    }

    public APAdCacheInfo checkAdCachesForSplash(String placementId) {
        return APAdCacheInfo.create();
    }

    /**
     * Leaves the maps and ad objects unchanged, as do the matching methods for the other three ad
     * types.
     */
    public void entryAdScenarioForRewardVideo(String placementId) {

    }

    public void entryAdScenarioForInterstitial(String placementId) {

    }

    public void entryAdScenarioForNative(String placementId) {

    }

    public void entryAdScenarioForSplash(String placementId) {

    }
}
