/*
 * Connects ad requests from the Unity player to per-format ad managers (splash, rewarded,
 * interstitial and native feed), keyed by a caller-chosen adId. Each load method registers a
 * manager in its format's map and marks the id as loading in loadedMaskSet. It then starts the
 * load and wraps the caller's AdCallBackEx so every event is forwarded with the id attached. The
 * matching show method looks the manager up by id and shows it; for splash and feed it first
 * creates a host view on the UI thread. Events that call a Remove method drop the id from its
 * format map and from loadedMaskSet, after which the same id can be loaded again.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvodex.callback.AdCallBack;
import com.cyvodex.topon.interstitialAd.InterstitialAdManager;
import com.cyvodex.topon.nativeAd.NativeAdManager;
import com.cyvodex.topon.rewardAd.RewardAdManager;
import com.cyvodex.topon.splashAd.SplashAdManager;
import com.anythink.nativead.api.ATNativeAdView;

import java.util.HashMap;

public class AdManager {
    /**
     * Created lazily by getInstance. All the maps below are plain HashMaps, shared by every caller
     * and by the ad callbacks.
     */
    private static AdManager instance;
    /**
     * Live managers per format, keyed by adId. An id is present from the start of its load until
     * that format's Remove method drops it.
     */
    private HashMap<String, SplashAdManager> splashSet = new HashMap<>();
    private HashMap<String, RewardAdManager> rewardSet = new HashMap<>();
    private HashMap<String, InterstitialAdManager> interstitialSet = new HashMap<>();
    private HashMap<String, NativeAdManager> feedAdSet = new HashMap<>();

    /**
     * Host views created at show time, keyed by adId. Splash layers are taken out on dismiss or
     * failed show; feed views are taken out only through RemveFeedView.
     */
    private HashMap<String, ViewGroup> splashViews = new HashMap<>();
    private HashMap<String, ATNativeAdView> feedViews = new HashMap<>();

    /**
     * Load state per adId, shared by all four formats. An absent key means no load in flight,
     * false means loading, and true means loaded. Because the key space is shared, an id already
     * pending or loaded in one format makes a load of another format under that id only report the
     * existing state.
     */
    private HashMap<String, Boolean> loadedMaskSet = new HashMap<>();

    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private AdManager() {
    }

    /**
     * 开屏广告
     *
     * @param adId        广告唯一代码
     * @param inPlacement topon广告代码
     * @param activity    当前上下文
     * @param adCallBack  回送类
     */
    public void SplashAdLoad(final String adId, final String inPlacement, final String adParams, final Activity activity, final AdCallBackEx adCallBack) {
        // A repeat request for a known id reports its state instead of starting a second load:
        // onAdLoadSuccess if loaded, onAdLoading if still pending. The other three load methods
        // use the same guard.
        if (loadedMaskSet.containsKey(adId)) {
            if (loadedMaskSet.get(adId)) {
                adCallBack.onAdLoadSuccess(adId);
            } else {
                adCallBack.onAdLoading(adId);
            }
            return;
        }
        // Takes this id's white splash layer out of the root view. The dismiss and show-failure
        // callbacks post it to the UI thread because it changes the view tree.
        final Runnable removeSplashView = new Runnable() {
            @Override
            public void run() {
                if (splashViews.containsKey(adId)) {
                    removeViewFromRootView(activity, splashViews.get(adId));
                    splashViews.remove(adId);
                }
            }
        };
        SplashAdManager splashAdManager = new SplashAdManager(adId, adParams, activity, new AdCallBack() {
            @Override
            public void onAdClicked() {
                adCallBack.onAdClicked(adId);
                Log.i("Unity", "SplashAdLoad onAdClicked");
            }

            @Override
            public void onAdShow() {
                adCallBack.onAdShow(adId);
                // Showing uses up the manager: the id leaves splashSet and loadedMaskSet, so
                // SplashAdShow can no longer find it and a new SplashAdLoad with this id starts
                // afresh. The layer itself stays until dismiss or a failed show.
                RemoveSplashAd(adId);

                Log.i("Unity", "SplashAdLoad onAdShow");
            }

            @Override
            public void onAdShowFail() {
                adCallBack.onAdShowFail(adId);
                RemoveSplashAd(adId);
                Log.i("Unity", "SplashAdLoad onAdShowFail");
                //展示被拒，移除为开屏加上的视图
                activity.runOnUiThread(removeSplashView);
            }

            @Override
            public void onAdDismiss() {
                adCallBack.onAdDismiss(adId);
                RemoveSplashAd(adId);
                Log.i("Unity", "SplashAdLoad onAdDismiss");
                //关闭广告，移除视图
                activity.runOnUiThread(removeSplashView);
            }

            @Override
            public void onAdLoadTimeout() {
                // Timeouts and load failures also clear the id, so the caller may request it
                // again.
                adCallBack.onAdLoadTimeout(adId);
                RemoveSplashAd(adId);
                Log.i("Unity", "SplashAdLoad onAdLoadTimeout");
            }

            @Override
            public void onAdLoadFail() {
                adCallBack.onAdLoadFail(adId);
                RemoveSplashAd(adId);
                Log.i("Unity", "SplashAdLoad onAdLoadFail");
            }

            @Override
            public void onAdLoadSuccess() {
                adCallBack.onAdLoadSuccess(adId);
                // The only way the mask becomes true for a splash id. Later SplashAdLoad calls for
                // the id then answer onAdLoadSuccess directly.
                loadedMaskSet.put(adId, true);
                Log.i("Unity", "SplashAdLoad onAdLoadSuccess");
            }

            @Override
            public void onRewardVerify() {
                adCallBack.onRewardVerify(adId);
                RemoveSplashAd(adId);
                Log.i("Unity", "SplashAdLoad onRewardVerify");
            }
        });
        // The map entries are written before loadAd, so a callback fired during loadAd finds the
        // id registered. onAdLoading is sent only after loadAd returns.
        splashSet.put(adId, splashAdManager);
        loadedMaskSet.put(adId, false);
        // Splash passes adParams to the constructor and inPlacement to loadAd.
        splashAdManager.loadAd(inPlacement);
        adCallBack.onAdLoading(adId);
    }

    /**
     * 激励视频广告
     *
     * @param adId       广告唯一代码
     * @param activity   当前上下文
     * @param adCallBack 回送类
     */
    public void RewardAdLoad(final String adId, final String adParams, final Activity activity, final AdCallBackEx adCallBack) {
        if (loadedMaskSet.containsKey(adId)) {
            if (loadedMaskSet.get(adId)) {
                adCallBack.onAdLoadSuccess(adId);
            } else {
                adCallBack.onAdLoading(adId);
            }
            return;
        }
        // Same lifecycle as splash but without a host view. Every event except click and load
        // success calls RemoveRewardAd, so after the show event RewardAdShow can no longer reach
        // this manager.
        RewardAdManager rewardAdManager = new RewardAdManager(adId, adParams, activity, new AdCallBack() {
            @Override
            public void onAdClicked() {
                adCallBack.onAdClicked(adId);
                Log.i("Unity", "RewardAdLoad onAdClicked");
            }

            @Override
            public void onAdShow() {
                adCallBack.onAdShow(adId);
                RemoveRewardAd(adId);
                Log.i("Unity", "RewardAdLoad onAdShow");
            }

            @Override
            public void onAdShowFail() {
                adCallBack.onAdShowFail(adId);
                RemoveRewardAd(adId);
                Log.i("Unity", "RewardAdLoad onAdShowFail");
            }

            @Override
            public void onAdDismiss() {
                adCallBack.onAdDismiss(adId);
                RemoveRewardAd(adId);
                Log.i("Unity", "RewardAdLoad onAdDismiss");
            }

            @Override
            public void onAdLoadTimeout() {
                adCallBack.onAdLoadTimeout(adId);
                RemoveRewardAd(adId);
                Log.i("Unity", "RewardAdLoad onAdLoadTimeout");
            }

            @Override
            public void onAdLoadFail() {
                adCallBack.onAdLoadFail(adId);
                RemoveRewardAd(adId);
                Log.i("Unity", "RewardAdLoad onAdLoadFail");
            }

            @Override
            public void onAdLoadSuccess() {
                adCallBack.onAdLoadSuccess(adId);
                loadedMaskSet.put(adId, true);
                Log.i("Unity", "RewardAdLoad onAdLoadSuccess");
            }

            @Override
            public void onRewardVerify() {
                adCallBack.onRewardVerify(adId);
                RemoveRewardAd(adId);
                Log.i("Unity", "RewardAdLoad onRewardVerify");
            }
        });
        rewardSet.put(adId, rewardAdManager);
        loadedMaskSet.put(adId, false);
        // Unlike splash, the load takes no placement argument; adParams goes only to the
        // constructor.
        rewardAdManager.loadAd();
        adCallBack.onAdLoading(adId);
    }

    /**
     * 插屏广告
     *
     * @param adId        广告唯一代码
     * @param activity    当前上下文
     * @param adCallBack  回送类
     */
    public void InterstitialAdLoad(final String adId, final String adParams, final Activity activity, final AdCallBackEx adCallBack) {
        if (loadedMaskSet.containsKey(adId)) {
            if (loadedMaskSet.get(adId)) {
                adCallBack.onAdLoadSuccess(adId);
            } else {
                adCallBack.onAdLoading(adId);
            }
            return;
        }
        // Mirrors the rewarded flow: each event other than click and load success calls
        // RemoveInterstitialAd.
        InterstitialAdManager interstitialAdManager = new InterstitialAdManager(adId, adParams, activity, new AdCallBack() {
            @Override
            public void onAdClicked() {
                adCallBack.onAdClicked(adId);
                Log.i("Unity", "InterstitialAdLoad onAdClicked");
            }

            @Override
            public void onAdShow() {
                adCallBack.onAdShow(adId);
                RemoveInterstitialAd(adId);
                Log.i("Unity", "InterstitialAdLoad onAdShow");
            }

            @Override
            public void onAdShowFail() {
                adCallBack.onAdShowFail(adId);
                RemoveInterstitialAd(adId);
                Log.i("Unity", "InterstitialAdLoad onAdShowFail");
            }

            @Override
            public void onAdDismiss() {
                adCallBack.onAdDismiss(adId);
                RemoveInterstitialAd(adId);
                Log.i("Unity", "InterstitialAdLoad onAdDismiss");
            }

            @Override
            public void onAdLoadTimeout() {
                adCallBack.onAdLoadTimeout(adId);
                RemoveInterstitialAd(adId);
                Log.i("Unity", "InterstitialAdLoad onAdLoadTimeout");
            }

            @Override
            public void onAdLoadFail() {
                adCallBack.onAdLoadFail(adId);
                RemoveInterstitialAd(adId);
                Log.i("Unity", "InterstitialAdLoad onAdLoadFail");
            }

            @Override
            public void onAdLoadSuccess() {
                adCallBack.onAdLoadSuccess(adId);
                loadedMaskSet.put(adId, true);
                Log.i("Unity", "InterstitialAdLoad onAdLoadSuccess");
            }

            @Override
            public void onRewardVerify() {
                adCallBack.onRewardVerify(adId);
                RemoveInterstitialAd(adId);
                Log.i("Unity", "InterstitialAdLoad onRewardVerify");
            }
        });
        interstitialSet.put(adId, interstitialAdManager);
        loadedMaskSet.put(adId, false);
        interstitialAdManager.loadAd();
        adCallBack.onAdLoading(adId);
    }

    /**
     * 信息流
     *
     * @param adId       广告唯一代码
     * @param activity   当前上下文
     * @param adCallBack 回送类
     */
    public void FeedAdLoad(final String adId, final String adParams, int w, int h, final Activity activity, final AdCallBackEx adCallBack) {
        if (loadedMaskSet.containsKey(adId)) {
            if (loadedMaskSet.get(adId)) {
                adCallBack.onAdLoadSuccess(adId);
            } else {
                adCallBack.onAdLoading(adId);
            }
            return;
        }
        // Feed ads differ from the other formats here. onAdShow keeps the manager registered, so
        // FeedAdShow can show it again into the stored view. Only show failure, dismissal,
        // timeout, load failure, reward verification or RemveFeedView remove it.
        NativeAdManager nativeAdManager = new NativeAdManager(adId, adParams, activity, new AdCallBack() {
            @Override
            public void onAdClicked() {
                adCallBack.onAdClicked(adId);
                Log.i("Unity", "FeedAdLoad onAdClicked");
            }

            @Override
            public void onAdShow() {
                adCallBack.onAdShow(adId);
                Log.i("Unity", "FeedAdLoad onAdShow");
            }

            @Override
            public void onAdShowFail() {
                adCallBack.onAdShowFail(adId);
                RemoveFeedAd(adId);
            }

            @Override
            public void onAdDismiss() {
                adCallBack.onAdDismiss(adId);
                RemoveFeedAd(adId);
            }

            @Override
            public void onAdLoadTimeout() {
                adCallBack.onAdLoadTimeout(adId);
                RemoveFeedAd(adId);
                Log.i("Unity", "FeedAdLoad onAdLoadTimeout");
            }

            @Override
            public void onAdLoadFail() {
                adCallBack.onAdLoadFail(adId);
                RemoveFeedAd(adId);
                Log.i("Unity", "FeedAdLoad onAdLoadFail");
            }

            @Override
            public void onAdLoadSuccess() {
                adCallBack.onAdLoadSuccess(adId);
                loadedMaskSet.put(adId, true);
                Log.i("Unity", "FeedAdLoad onAdLoadSuccess");
            }

            @Override
            public void onRewardVerify() {
                adCallBack.onRewardVerify(adId);
                RemoveFeedAd(adId);
                Log.i("Unity", "FeedAdLoad onRewardVerify");
            }
        });
        feedAdSet.put(adId, nativeAdManager);
        loadedMaskSet.put(adId, false);
        // The requested width and height go only to the load. The host view is sized separately by
        // FeedAdShow.
        nativeAdManager.loadAd(w, h);
        adCallBack.onAdLoading(adId);
    }

    /**
     * Does nothing for an id that is not in splashSet, so repeated terminal events for one id are
     * harmless. The other three Remove methods follow the same rule for their own maps.
     */
    private void RemoveSplashAd(String adId) {
        if (splashSet.containsKey(adId)) {
            splashSet.remove(adId);
            loadedMaskSet.remove(adId);
        }
    }

    private void RemoveRewardAd(String adId) {
        if (rewardSet.containsKey(adId)) {
            rewardSet.remove(adId);
            loadedMaskSet.remove(adId);
        }
    }

    private void RemoveInterstitialAd(String adId) {
        if (interstitialSet.containsKey(adId)) {
            interstitialSet.remove(adId);
            loadedMaskSet.remove(adId);
        }
    }

    private void RemoveFeedAd(String adId) {
        if (feedAdSet.containsKey(adId)) {
            feedAdSet.remove(adId);
            loadedMaskSet.remove(adId);
        }
    }

    /**
     * 获取窗口根元素
     */
    public ViewGroup getRootLayout(final Activity activity) {
        // Returns the activity's content frame (android.R.id.content), or null when the activity
        // is null.
        if (activity == null)
            return null;
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Adds a new centred, wrap-content FrameLayout to the content root and returns it. It changes
     * the view tree, so Android requires it to run on the UI thread.
     */
    public ViewGroup getFrameLayout(final Activity activity) {
        if (activity == null)
            return null;
        FrameLayout layout = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);

        //把layout添加到根元素
        ViewGroup rootLayout = getRootLayout(activity);
        rootLayout.addView(layout);

        return layout;
    }

    /**
     * 新建信息流广告
     */
    public ATNativeAdView getATNativeAdView(final Activity activity, int x, int y) {
        // Builds a transparent native ad view positioned at offsets x and y within the content
        // root, with wrap-content size.
        if (activity == null)
            return null;

        //创建广告
        ATNativeAdView adView = new ATNativeAdView(activity);

        //创建布局
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(param);
        adView.setX(x);
        adView.setY(y);
        adView.setBackgroundColor(Color.TRANSPARENT);

        //把adView添加到根元素
        ViewGroup rootLayout = getRootLayout(activity);
        // With two or more children, the ad view goes in at index 1, above the first child but
        // below the rest: children [A, B] become [A, ad, B]. With zero or one child it is appended
        // on top.
        if (rootLayout.getChildCount() > 1) {
            rootLayout.addView(adView, 1);
        } else {
            rootLayout.addView(adView);
        }

        return adView;
    }

    /**
     * 新建信息流广告(带宽度、高度)
     */
    public ATNativeAdView getATNativeAdView(final Activity activity, int x, int y, int w, int h) {
        // A fixed width and height in pixels replace wrap-content; otherwise this is the same as
        // the three-argument variant, including the index-1 insertion.
        if (activity == null)
            return null;

        //创建广告
        ATNativeAdView adView = new ATNativeAdView(activity);

        //创建布局
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(w, h);
        adView.setLayoutParams(param);
        adView.setX(x);
        adView.setY(y);
        adView.setBackgroundColor(Color.TRANSPARENT);

        //把adView添加到根元素
        ViewGroup rootLayout = getRootLayout(activity);
        if (rootLayout.getChildCount() > 1) {
            rootLayout.addView(adView, 1);
        } else {
            rootLayout.addView(adView);
        }

        return adView;
    }

    /**
     * 开屏广告视图
     */
    public ViewGroup getFrameLayoutForSplash(final Activity activity) {
        if (activity == null)
            return null;
        FrameLayout layout = new FrameLayout(activity);
        // A full-screen white layer covers the content while the splash shows. It is removed from
        // the root on dismiss or on a failed show.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundColor(Color.WHITE);
        //把layout添加到根元素
        ViewGroup rootLayout = getRootLayout(activity);
        rootLayout.addView(layout);

        return layout;
    }

    /**
     * 移除视图
     */
    public void removeViewFromRootView(final Activity activity, final View view) {
        // A null activity gives a null root and a null view is ignored; in both cases nothing
        // happens.
        ViewGroup rootLayout = getRootLayout(activity);
        if (rootLayout != null && view != null) {
            rootLayout.removeView(view);
        }
    }

    /**
     * The first show for an id creates the splash layer on the UI thread and records it. Later
     * shows reuse the stored layer and call showAd on the calling thread. The try covers only this
     * method's own code, not the posted Runnable.
     */
    public void SplashAdShow(final String adId, final Activity context) {
        try {
            if (splashSet.containsKey(adId)) {
                final SplashAdManager splashAd = splashSet.get(adId);
                if (!splashViews.containsKey(adId)) {//主线程执行
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup layout = getFrameLayoutForSplash(context);
                            splashViews.put(adId, layout);
                            splashAd.showAd(layout);
                        }
                    });
                } else {
                    splashAd.showAd(splashViews.get(adId));
                }
            }
        } catch (Exception e) {
            Log.e("unity", e.getStackTrace().toString());
        }
    }

    /**
     * Does nothing if the id was never loaded, or was already removed by a show or terminal event.
     */
    public void RewardAdShow(final String adId) {
        if (rewardSet.containsKey(adId)) {
            rewardSet.get(adId).showAd();
        }
    }

    /**
     * Same as RewardAdShow: an id that a show or terminal event has already removed is ignored.
     */
    public void InterstitialAdShow(final String adId) {
        if (interstitialSet.containsKey(adId)) {
            interstitialSet.get(adId).showAd();
        }
    }

    /**
     * Uses the same create-once pattern as SplashAdShow, placing a wrap-content ATNativeAdView at
     * x and y. The view is recorded only after showAd runs inside the UI-thread task. Once a view
     * is stored, later calls ignore x and y and reuse it.
     */
    public void FeedAdShow(final String adId, final Activity context, final int x, final int y) {
        try {
            if (feedAdSet.containsKey(adId)) {
                final NativeAdManager nativeAd = feedAdSet.get(adId);
                if (!feedViews.containsKey(adId)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ATNativeAdView layout = getATNativeAdView(context, x, y);

                            //显示广告
                            nativeAd.showAd(layout);

                            //保存
                            feedViews.put(adId, layout);
                        }
                    });
                } else
                {
                    nativeAd.showAd(feedViews.get(adId));
                }
            }
        } catch (Exception e) {
            Log.e("unity", e.getStackTrace().toString());
            // An exception while scheduling calls RemveFeedView, which tears down any stored view
            // and the manager for this id.
            RemveFeedView(adId, context);
        }
    }

    /**
     * Sized variant. A stored view is reused as it is, so width, height, x and y take effect only
     * when the view is first created.
     */
    public void FeedAdShow(final String adId, final Activity context, final int x, final int y, final int width, final int height) {
        try {
            if (feedAdSet.containsKey(adId)) {
                final NativeAdManager nativeAd = feedAdSet.get(adId);
                if (!feedViews.containsKey(adId)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ATNativeAdView layout = getATNativeAdView(context, x, y, width, height);

                            //显示广告
                            nativeAd.showAd(layout);

                            //保存
                            feedViews.put(adId, layout);
                        }
                    });
                } else
                {
                    nativeAd.showAd(feedViews.get(adId));
                }
            }
        } catch (Exception e) {
            Log.e("unity", e.getStackTrace().toString());
            RemveFeedView(adId, context);
        }
    }

    /**
     * 移除信息流广告视图
     */
    public void RemveFeedView(final String adId, final Activity activity) {
        // Runs entirely on the UI thread. If a view is stored, it is detached from the root and
        // forgotten, the manager's closeAd is called, and then the manager and load mask are
        // dropped. An id with no stored view is left untouched, even if its manager is still
        // registered.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (feedViews.containsKey(adId)) {
                    removeViewFromRootView(activity, feedViews.get(adId));
                    feedViews.remove(adId);
                    if (feedAdSet.containsKey(adId)) feedAdSet.get(adId).closeAd();
                    RemoveFeedAd(adId);
                }
            }
        });
    }
}
