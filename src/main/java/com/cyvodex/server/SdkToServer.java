/*
 * Reports an event name and an ad type to the server without waiting for the result. When a
 * callback is given, the count from a successful report reaches onAdShowTimes.
 */
package com.cyvodex.server;

import android.app.Activity;

import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.net.callback.RequestSuccessCallbackHelper;
import com.cyvodex.server.callback.AdShowTimesCallBack;

/**
 * SDK 事件上报（提现、过审、广告播放）。调用方不等待结果；给了回调时，成功后回调服务端返回的展示次数。
 */
public class SdkToServer {
    public static final String EVENT_WITHDRAW = "withdraw";
    public static final String EVENT_PASSED = "passed";
    public static final String EVENT_AD_PLAY = "ad_play";

    public static final String AD_EMPTY = "";
    public static final String AD_Reward = "reward";
    public static final String AD_InterstitialFull = "interstitial_full";
    public static final String AD_Splash = "splash";
    public static final String AD_FeedAd = "feed";

    public static void reportToServer(Activity activity, String event, String adType, AdShowTimesCallBack callBack) {
        ApiRequest.sdkReport(event, adType, new RequestSuccessCallbackHelper<StandardResponseModel<Integer>, Integer>() {
            @Override
            protected void onSuccess(Integer times) {
                // Both checks are needed: a null callback means the caller wants no result, and a
                // null Integer would throw when unboxed into the int parameter.
                if (callBack != null && times != null) {
                    callBack.onAdShowTimes(times);
                }
            }
        });
    }
}
