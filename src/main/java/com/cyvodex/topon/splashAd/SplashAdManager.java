/*
 * Loads and shows one splash-ad placement through the AnyThink mediation SDK. Both loadAd and
 * showAd first ask HGRiskControlSystemCenter.adsControl, and they go on only when it reports
 * isPlayAds true; otherwise the AdCallBack gets a fail call. Load results arrive on
 * apAdLoadListener and display events on apEventListener. Each one forwards to the AdCallBack and
 * sends tracking events built from the placement id, the names parsed in the constructor, the
 * SDK's ad info and matching entries of AdInfo.placementIdInfo. The shared field time is stamped
 * at request, at load success and at impression, and each event's take is the gap since the latest
 * stamp. showAd shows an ad only when the SDK reports one ready, so loadAd has to run first.
 */
package com.cyvodex.topon.splashAd;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.bean.TopOnResult;
import com.cyvodex.callback.AdCallBack;
import com.cyvodex.callback.AdsControlCallback;
import com.cyvodex.callback.GetUserAttributeCallBack;
import com.cyvodex.log.Logger;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.net.callback.RequestSuccessCallbackHelper;
import com.cyvodex.server.SdkToServer;
import com.cyvodex.server.callback.AdShowTimesCallBack;
import com.cyvodex.topon.ToponManager;
import com.cyvodex.topon.listener.AdSourceStatusListener;
import com.cyvodex.topon.utils.AdEcpmAdapter;
import com.cyvodex.topon.utils.AdInfo;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.core.apiex.APAdManager;
import com.anythink.publish.core.apiex.APExtraInfo;
import com.anythink.publish.core.apiex.APSDK;
import com.anythink.publish.core.apiex.APSplashAdLoadListener;
import com.anythink.publish.core.apiex.APSplashEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-placement state. The listeners read mPlacementId, activity, adCallBack and the three name
 * fields at the moment a callback fires, so whatever a constructor set is what later events
 * report.
 */
public class SplashAdManager {

    /**
     * Placement id passed to every SDK load, readiness and show call, and reported as adpos_id in
     * the request event.
     */
    String mPlacementId;
    Activity activity;
    /**
     * loadAd, showAd and most listener methods call this without a null check, so a non-null
     * callback is a precondition. Only onAdLoadSuccess tests it for null.
     */
    AdCallBack adCallBack;

    String defalut_config =
            "{\"unit_id\":2307937,\"ad_type\":4,\"nw_firm_id\":28,\"adapter_class\":\"com.anythink.network.ks.KSATSplashAdapter\",\"content\":\"{\\\"account_id\\\":\\\"10339\\\",\\\"position_id\\\":\\\"10339000084\\\",\\\"zoomoutad_sw\\\":\\\"1\\\",\\\"app_id\\\":\\\"YOUR_KS_APP_ID\\\",\\\"app_name\\\":\\\"\\\\u5f52\\\\u9014\\\"}\"}";
    /**
     * These names are filled by either constructor and stay null if parsing fails. org.json's put
     * removes a key whose value is null, so events then carry no adpos_name, ad_scenes_name or
     * ad_type_name.
     */
    private String ad_scenes_name;
    private String adpos_name;
    private String ad_type_name;


    /**
     * Parses userConfig as JSON text and reads the three names in order. getString throws on a
     * missing key, so reading stops at that key. For example, {"ad_scenes_name":"a"} sets
     * ad_scenes_name and leaves adpos_name and ad_type_name null. Any exception is printed and
     * swallowed, so a bad config does not stop construction.
     */
    public SplashAdManager(String mPlacementId, String userConfig, Activity activity, AdCallBack callBack) {
        this.mPlacementId = mPlacementId;
        this.activity = activity;
        this.adCallBack = callBack;
        //解析userConfig中的ad_scenes_name、adpos_name、ad_type_name字段
        try {
            JSONObject userConfigJson = new JSONObject(userConfig);//userConfig是一个json串
            ad_scenes_name = userConfigJson.getString("ad_scenes_name");
            adpos_name = userConfigJson.getString("adpos_name");
            ad_type_name = userConfigJson.getString("ad_type_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the String form but takes an already parsed JSONObject. A missing key again stops
     * reading at that key, and the exception is printed rather than thrown.
     */
    public SplashAdManager(String mPlacementId, JSONObject userConfig, Activity activity, AdCallBack callBack) {
        this.mPlacementId = mPlacementId;
        this.activity = activity;
        this.adCallBack = callBack;
        //解析userConfig中的ad_scenes_name、adpos_name、ad_type_name字段
        try {
            ad_scenes_name = userConfig.getString("ad_scenes_name");
            adpos_name = userConfig.getString("adpos_name");
            ad_type_name = userConfig.getString("ad_type_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a load once the init and risk checks pass. It sends a request event, stamps time,
     * registers the source-status listener, sets local extras and calls loadSplash. The outcome
     * comes back through apAdLoadListener, not as a return value.
     */
    public void loadAd(String defaultConfig) {
        // When TopOn is not initialised, a toast is shown and adCallBack gets onAdLoadFail.
        if (!ToponManager.getToponIsInit()) {
            Toast.makeText(activity, "topon未初始化，无法拉取广告", Toast.LENGTH_SHORT).show();
            adCallBack.onAdLoadFail();
            return;
        }
        //风控检查
        HGRiskControlSystemCenter.getInstance().adsControl(activity, new AdsControlCallback() {
            // adsControl gives its answer through this callback. A false flag and a query failure
            // both end in onAdLoadFail, and in both cases no SDK request is made.
            @Override
            public void onSuccess(boolean isPlayAds) {
                if (isPlayAds) {
                    //上报埋点
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("adpos_id", mPlacementId);//广告位ID
                        jsonObject.put("adpos_name", adpos_name);//广告位名称
                        jsonObject.put("ad_scenes_name", ad_scenes_name);
                        //获取是否加载成功标识
                        jsonObject.put("load_code", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The request event uses the name Mustang_ad_unit_request with load_code
                    // false. onAdLoadSuccess and onAdLoadFail send the same event name, so the
                    // request and its result differ only in load_code and in their extra fields.
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", jsonObject);
                    // Opens the timing window read by onAdLoadSuccess. For example, a stamp of
                    // 10,000 ms and success at 11,200 ms give take 1200.
                    time = System.currentTimeMillis();
                    //设置广告源状态监听
                    Map<String, String> placementInfo = new HashMap<>();
                    placementInfo.put("mPlacementId", mPlacementId);
                    placementInfo.put("adpos_name", adpos_name);
                    // The listener is keyed by the mPlacementId read back from placementInfo and
                    // gets the placement name through the same map. It is registered before
                    // loadSplash is called.
                    APAdManager.getInstance().setAdSourceStatusListenerForPlacementId(placementInfo.get("mPlacementId"), new AdSourceStatusListener(2, placementInfo));
                    Map<String, Object> localMap = new HashMap<>();
                    // Width and height are the full display size in pixels from the activity's
                    // resources. fetch_timeout is 5 * 1000 = 5000.
                    int width = activity.getResources().getDisplayMetrics().widthPixels;
                    int height = activity.getResources().getDisplayMetrics().heightPixels;
                    localMap.put("key_width", width);
                    localMap.put("key_height", height);
                    localMap.put("fetch_timeout", 5 * 1000);
                    localMap.put("default_config", defalut_config);
                    // Both puts use the same key, so the later value, defaultConfig, is what
                    // the map carries.
                    localMap.put("default_config", defaultConfig);
                    //设置开屏广告的本地参数
                    APSDK.setLocalExtraForSplash(localMap);
                    // The same map is set both as the splash-wide local extra and for this
                    // placement id, so both carry the same size, timeout and default_config.
                    APSDK.setLocalExtraForPlacementId(mPlacementId, localMap);
                    //开始加载
                    APAdManager.getInstance().loadSplash(activity, mPlacementId, apAdLoadListener);
                } else {
                    // Risk control refused, so load failure is reported without touching the SDK.
                    adCallBack.onAdLoadFail();
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed risk-control query is handled the same way as a refusal.
                adCallBack.onAdLoadFail();
            }
        });
    }

    /**
     * 广告加载回调监听
     */
    private APSplashAdLoadListener apAdLoadListener = new APSplashAdLoadListener() {
        // Load callbacks handed to loadSplash. The listener is built by a field initializer, which
        // runs before either constructor body. It reads the name fields only when a callback
        // fires, so it still sees the parsed values. A timeout is only forwarded and logged, with
        // no tracking event.
        @Override
        public void onAdLoadTimeout(String placementId) {
            adCallBack.onAdLoadTimeout();
            Logger.i("topon_splashAd:" + "onAdTimeout---------");
        }

        // Sends the result event with load_code true and the take since loadAd's stamp.
        @Override
        public void onAdLoadSuccess(String placementId, boolean isTimeout, APExtraInfo apExtraInfo) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("adpos_id", placementId);
                jsonObject.put("adpos_name", adpos_name);
                jsonObject.put("ad_scenes_name", ad_scenes_name);
                jsonObject.put("take", System.currentTimeMillis() - time);
                // fill_count is the number of splash ads the SDK has cached for this placement, as
                // a string; two cached ads give "2".
                jsonObject.put("fill_count", String.valueOf(APAdManager.getInstance().checkAdCachesForSplash(placementId).getCachesForPlacement().size()));
                jsonObject.put("unit_request_num", "1");
                jsonObject.put("preload_type", "1");
                // req_session_id comes from the entry whose placementId matches. If several match,
                // put overwrites, so the last match wins; with no match the key is absent. An
                // entry with no placementId key throws here, and the catch ends the filling at
                // that point.
                for (Map<String, String> info : AdInfo.placementIdInfo) {
                    if (info.get("placementId").equals(placementId)) {
                        jsonObject.put("req_session_id", info.get("req_session_id"));
                    }
                }
                jsonObject.put("load_code", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", jsonObject);
            // Restarts the timer, so the impression event's take measures the time from load
            // success to impression rather than the whole load.
            time = System.currentTimeMillis();
            //通知广告加载成功
            if (adCallBack != null) {
                adCallBack.onAdLoadSuccess();
            }
            Logger.i("topon_splashAd:" + "onAdLoadSuccess---------isTimeout:" + isTimeout);
        }

        // Sends the result event with fill_count "0" and load_code false. It carries only the
        // placement id, with no names or take, and leaves time unchanged.
        @Override
        public void onAdLoadFail(String placementId, AdError adError) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("adpos_id", placementId);
                jsonObject.put("fill_count", "0");
                jsonObject.put("load_code", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", jsonObject);
            //通知广告加载失败
            adCallBack.onAdLoadFail();
            // The error detail is only logged; it is not added to the tracking event.
            Logger.i("topon_splashAd:" + "onAdLoadFail---------:" + adError.getFullErrorInfo());
        }
    };

    /**
     * 广告展示回调监听
     */
    private APSplashEventListener apEventListener = new APSplashEventListener() {
        // Display callbacks passed to showSplash in showAd. On show, the ad's eCPM and placement
        // id go into static RiskControlAppInfo fields, then a play report is sent. The impression
        // event waits for that report's callback and a further topOnReport reply.
        // adCallBack.onAdShow is called at the end of this method and depends on neither.
        @Override
        public void onAdShow(String placementId, final ATAdInfo adInfo, APExtraInfo apExtraInfo) {
            RiskControlAppInfo.ad_ecpm_estimate = String.valueOf(adInfo.getEcpm());
            RiskControlAppInfo.placement_id = placementId;
            //向服务器汇报广告播放
            SdkToServer.reportToServer(activity, SdkToServer.EVENT_AD_PLAY, SdkToServer.AD_Splash, new AdShowTimesCallBack() {
                @Override
                public void onAdShowTimes(final int times) {
                    //用户属性累加
                    JSONObject json = new JSONObject();
                    try {
                        json.put("openscreen_total", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserCumulative(json);
                    // topOnReport is keyed by the ad source id. Only onSuccess is overridden, so
                    // this code sends no Mustang_ad_impression when that request does not succeed.
                    ApiRequest.topOnReport(adInfo.getAdsourceId(),
                            new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                                @Override
                                protected void onSuccess(TopOnResult data) {
                                    // The reply's eCPM is sent as both ad_ecpm_actual and
                                    // ad_ecpm_platform. The SDK's own eCPM, passed through
                                    // AdEcpmAdapter.getAdEcpm, fills ad_ecpm_number and
                                    // ad_ecpm_estimate.
                                    String ad_ecpm = data.getEcpm();
                                    String stg_id = "";
                                    try {
                                        // The string form of the ad info is parsed as JSON and its
                                        // wf_id is read. On a parse error or a missing key, stg_id
                                        // stays the empty string set above.
                                        JSONObject jsonObject = new JSONObject(adInfo.toString());
                                        stg_id = jsonObject.getString("wf_id");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    //设置用户属性，首广告时间
                                    JSONObject firstAdJson = new JSONObject();
                                    try {
                                        // first_ad and last_ad both get the current time in
                                        // milliseconds. first_ad is sent with SSUserSetOne and
                                        // last_ad with SSUserUpdate.
                                        firstAdJson.put("first_ad", System.currentTimeMillis());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    HGRiskControlSystemCenter.getInstance().SSUserSetOne(firstAdJson);
                                    //设置用户属性，末广告时间
                                    JSONObject lastAdJson = new JSONObject();
                                    try {
                                        lastAdJson.put("last_ad", System.currentTimeMillis());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    HGRiskControlSystemCenter.getInstance().SSUserUpdate(lastAdJson);
                                    //更新用户属性,累计积分，累计广告数
                                    HGRiskControlSystemCenter.getInstance().getUserAttribute(new GetUserAttributeCallBack() {
                                        @Override
                                        public void onGetUserAttributeSuccess() {
                                            JSONObject json = new JSONObject();
                                            try {
                                                json.put("ad_total", RiskControlAppInfo.ad_total);
                                                json.put("total_points", RiskControlAppInfo.total_points);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            HGRiskControlSystemCenter.getInstance().SSUserCumulative(json);
                                        }
                                    });
                                    //上报埋点
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("adpos_id", placementId);//广告位ID
                                        jsonObject.put("fill_adpos", placementId);//填充广告位
                                        jsonObject.put("adpos_name", adpos_name);//广告位名称
                                        jsonObject.put("ad_type_name", ad_type_name);//广告类型名称
                                        jsonObject.put("v_adpos_id", adInfo.getTopOnPlacementId());
                                        // today_imp_times and req_session_id come from the
                                        // matching placementIdInfo entry, with the last match
                                        // winning. total_imp_times is then sent as an empty
                                        // string.
                                        for (Map<String, String> info : AdInfo.placementIdInfo) {
                                            if (info.get("placementId").equals(placementId)) {
                                                jsonObject.put("today_imp_times", info.get("today_imp_times"));
                                                jsonObject.put("req_session_id", info.get("req_session_id"));
                                            }
                                        }
                                        jsonObject.put("total_imp_times", "");
                                        jsonObject.put("source_id", adInfo.getNetworkFirmId());
                                        jsonObject.put("new_placement_id", adInfo.getNetworkPlacementId());
                                        jsonObject.put("mediation", "topon");
                                        jsonObject.put("mediation_id", placementId);
                                        jsonObject.put("stg_id", stg_id);
                                        jsonObject.put("cache_placement_ecpm", adInfo.getEcpm());
                                        jsonObject.put("crowd_pack_id", adInfo.getSegmentId());
                                        jsonObject.put("take", System.currentTimeMillis() - time);
                                        jsonObject.put("unit_request_num", "1");
                                        jsonObject.put("ad_ecpm_number", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                                        jsonObject.put("ad_ecpm_actual", ad_ecpm);
                                        jsonObject.put("ad_ecpm_estimate", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                                        jsonObject.put("ad_ecpm_platform", ad_ecpm);
                                        // Maps the format name to a code and label: Native 2,
                                        // RewardedVideo 1, Banner 4, Interstitial 3, Splash 0. For
                                        // example, a Splash ad sets ad_type and ad_pos_type to
                                        // "0". Any other format leaves all three keys out. The
                                        // click and dismiss events repeat this mapping.
                                        if (adInfo.getTopOnAdFormat().equals("Native")) {
                                            jsonObject.put("ad_type", "2");
                                            jsonObject.put("ad_pos_type", "2");
                                            jsonObject.put("ad_pos_type_name", "原生信息流广告");
                                        } else if (adInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                            jsonObject.put("ad_type", "1");
                                            jsonObject.put("ad_pos_type", "1");
                                            jsonObject.put("ad_pos_type_name", "激励视频");
                                        } else if (adInfo.getTopOnAdFormat().equals("Banner")) {
                                            jsonObject.put("ad_type", "4");
                                            jsonObject.put("ad_pos_type", "4");
                                            jsonObject.put("ad_pos_type_name", "横幅广告");
                                        } else if (adInfo.getTopOnAdFormat().equals("Interstitial")) {
                                            jsonObject.put("ad_type", "3");
                                            jsonObject.put("ad_pos_type", "3");
                                            jsonObject.put("ad_pos_type_name", "插全屏广告");
                                        } else if (adInfo.getTopOnAdFormat().equals("Splash")) {
                                            jsonObject.put("ad_type", "0");
                                            jsonObject.put("ad_pos_type", "0");
                                            jsonObject.put("ad_pos_type_name", "开屏广告");
                                        }
                                        // priority is the ad source's index and weight is its eCPM
                                        // level, both as the SDK reports them.
                                        jsonObject.put("priority", adInfo.getAdsourceIndex());
                                        jsonObject.put("weight", adInfo.getEcpmLevel());
                                        jsonObject.put("result_code", "200");
                                        jsonObject.put("result_info", "");
                                        // fill_type is chosen from getFilledSource, where 1, 2 and
                                        // 0 each have a label. Any other value leaves fill_type
                                        // out.
                                        if (apExtraInfo.getFilledSource() == 1) {
                                            jsonObject.put("fill_type", "高价池");
                                        } else if (apExtraInfo.getFilledSource() == 2) {
                                            jsonObject.put("fill_type", "正常物理广告位");
                                        } else if (apExtraInfo.getFilledSource() == 0) {
                                            jsonObject.put("fill_type", "未知");
                                        }
                                        // many_times carries the count received by onAdShowTimes.
                                        jsonObject.put("many_times", times);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_impression", jsonObject);
                                    // Restamps time, so a later click or close measures take from
                                    // the latest stamp, which after an impression is this one.
                                    time = System.currentTimeMillis();
                                }
                            });
                }
            });
            // Forwarded right after the report is issued. It does not wait for the server reply or
            // the tracking callbacks.
            adCallBack.onAdShow();
            Logger.i("topon_splashAd:" + "onAdShow: " + placementId + ", " + adInfo.toString());
        }

        // A click makes the same topOnReport lookup and sends Mustang_ad_click. That event has the
        // impression's placement, mediation, eCPM, format and priority fields, but no
        // ad_type_name, cache_placement_ecpm, fill_type or many_times. time is not reset here, so
        // take keeps growing from the last stamp.
        @Override
        public void onAdClick(String placementId, final ATAdInfo adInfo, APExtraInfo apExtraInfo) {
            ApiRequest.topOnReport(adInfo.getAdsourceId(),
                    new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                        @Override
                        protected void onSuccess(TopOnResult data) {
                            String ad_ecpm = data.getEcpm();
                            String stg_id = "";
                            try {
                                JSONObject jsonObject = new JSONObject(adInfo.toString());
                                stg_id = jsonObject.getString("wf_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //上报埋点
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("adpos_id", placementId);//广告位ID
                                jsonObject.put("fill_adpos", placementId);//填充广告位
                                jsonObject.put("adpos_name", adpos_name);//广告位名称
                                jsonObject.put("v_adpos_id", adInfo.getTopOnPlacementId());
                                jsonObject.put("source_id", adInfo.getNetworkFirmId());
                                jsonObject.put("new_placement_id", adInfo.getNetworkPlacementId());
                                jsonObject.put("mediation", "topon");
                                jsonObject.put("mediation_id", placementId);
                                jsonObject.put("stg_id", stg_id);
                                jsonObject.put("crowd_pack_id", adInfo.getSegmentId());
                                jsonObject.put("take", System.currentTimeMillis() - time);
                                jsonObject.put("unit_request_num", "1");
                                jsonObject.put("ad_ecpm_number", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));

                                jsonObject.put("ad_ecpm_actual", ad_ecpm);
                                jsonObject.put("ad_ecpm_estimate", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                                jsonObject.put("ad_ecpm_platform", ad_ecpm);
                                if (adInfo.getTopOnAdFormat().equals("Native")) {
                                    jsonObject.put("ad_type", "2");
                                    jsonObject.put("ad_pos_type", "2");
                                    jsonObject.put("ad_pos_type_name", "原生信息流广告");
                                } else if (adInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                    jsonObject.put("ad_type", "1");
                                    jsonObject.put("ad_pos_type", "1");
                                    jsonObject.put("ad_pos_type_name", "激励视频");
                                } else if (adInfo.getTopOnAdFormat().equals("Banner")) {
                                    jsonObject.put("ad_type", "4");
                                    jsonObject.put("ad_pos_type", "4");
                                    jsonObject.put("ad_pos_type_name", "横幅广告");
                                } else if (adInfo.getTopOnAdFormat().equals("Interstitial")) {
                                    jsonObject.put("ad_type", "3");
                                    jsonObject.put("ad_pos_type", "3");
                                    jsonObject.put("ad_pos_type_name", "插全屏广告");
                                } else if (adInfo.getTopOnAdFormat().equals("Splash")) {
                                    jsonObject.put("ad_type", "0");
                                    jsonObject.put("ad_pos_type", "0");
                                    jsonObject.put("ad_pos_type_name", "开屏广告");
                                }
                                jsonObject.put("priority", adInfo.getAdsourceIndex());
                                jsonObject.put("weight", adInfo.getEcpmLevel());
                                for (Map<String, String> info : AdInfo.placementIdInfo) {
                                    if (info.get("placementId").equals(placementId)) {
                                        jsonObject.put("req_session_id", info.get("req_session_id"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_click", jsonObject);
                        }
                    });
            // The caller hears of the click at once, whatever happens to the report request.
            adCallBack.onAdClicked();
            Logger.i("topon_splashAd:" + "onAdClick: " + placementId + ", " + adInfo.toString());
        }

        // Dismiss sends Mustang_ad_close with the same field set as the click event, then forwards
        // onAdDismiss. Since clicks do not reset time, take also counts from the last stamp. For
        // example, an impression stamp at 20,000 ms and a close reported at 25,000 ms give 5000.
        @Override
        public void onAdDismiss(String placementId, final ATAdInfo adInfo, APExtraInfo apExtraInfo) {
            ApiRequest.topOnReport(adInfo.getAdsourceId(),
                    new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                        @Override
                        protected void onSuccess(TopOnResult data) {
                            String ad_ecpm = data.getEcpm();
                            String stg_id = "";
                            try {
                                JSONObject jsonObject = new JSONObject(adInfo.toString());
                                stg_id = jsonObject.getString("wf_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //上报埋点
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("adpos_id", placementId);//广告位ID
                                jsonObject.put("fill_adpos", placementId);//填充广告位
                                jsonObject.put("adpos_name", adpos_name);//广告位名称
                                jsonObject.put("v_adpos_id", adInfo.getTopOnPlacementId());
                                jsonObject.put("source_id", adInfo.getNetworkFirmId());
                                jsonObject.put("new_placement_id", adInfo.getNetworkPlacementId());
                                jsonObject.put("mediation", "topon");
                                jsonObject.put("mediation_id", placementId);
                                jsonObject.put("stg_id", stg_id);
                                jsonObject.put("crowd_pack_id", adInfo.getSegmentId());
                                jsonObject.put("take", System.currentTimeMillis() - time);
                                jsonObject.put("unit_request_num", "1");
                                jsonObject.put("ad_ecpm_number", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                                jsonObject.put("ad_ecpm_actual", ad_ecpm);
                                jsonObject.put("ad_ecpm_estimate", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                                jsonObject.put("ad_ecpm_platform", ad_ecpm);
                                if (adInfo.getTopOnAdFormat().equals("Native")) {
                                    jsonObject.put("ad_type", "2");
                                    jsonObject.put("ad_pos_type", "2");
                                    jsonObject.put("ad_pos_type_name", "原生信息流广告");
                                } else if (adInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                    jsonObject.put("ad_type", "1");
                                    jsonObject.put("ad_pos_type", "1");
                                    jsonObject.put("ad_pos_type_name", "激励视频");
                                } else if (adInfo.getTopOnAdFormat().equals("Banner")) {
                                    jsonObject.put("ad_type", "4");
                                    jsonObject.put("ad_pos_type", "4");
                                    jsonObject.put("ad_pos_type_name", "横幅广告");
                                } else if (adInfo.getTopOnAdFormat().equals("Interstitial")) {
                                    jsonObject.put("ad_type", "3");
                                    jsonObject.put("ad_pos_type", "3");
                                    jsonObject.put("ad_pos_type_name", "插全屏广告");
                                } else if (adInfo.getTopOnAdFormat().equals("Splash")) {
                                    jsonObject.put("ad_type", "0");
                                    jsonObject.put("ad_pos_type", "0");
                                    jsonObject.put("ad_pos_type_name", "开屏广告");
                                }
                                jsonObject.put("priority", adInfo.getAdsourceIndex());
                                jsonObject.put("weight", adInfo.getEcpmLevel());
                                for (Map<String, String> info : AdInfo.placementIdInfo) {
                                    if (info.get("placementId").equals(placementId)) {
                                        jsonObject.put("req_session_id", info.get("req_session_id"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_close", jsonObject);
                        }
                    });
            adCallBack.onAdDismiss();
            Logger.i("topon_splashAd:" + "onAdDismiss: " + placementId + ", " + adInfo.toString());
        }
    };

    /**
     * 判断Ad是否ready
     *
     * @return isReady
     */
    private boolean isAdReady(String placementId) {
        // Asks the SDK whether a splash ad is ready for this placement, logs the answer and
        // returns it. showAd uses it as the gate before showSplash.
        boolean isReady = APAdManager.getInstance().isAdReadyForSplash(placementId);
        Logger.i("topon_splashAd:" + "splash ad ready status:" + isReady);
        return isReady;
    }

    /**
     * Millisecond stamp shared by the load and display callbacks. It is written at request, load
     * success and impression, and starts at 0 as a long field.
     */
    long time;

    /**
     * 开始展示开屏广告
     *
     * @param container 承载广告的容器
     */
    public void showAd(final ViewGroup container) {
        //风控检查
        HGRiskControlSystemCenter.getInstance().adsControl(activity, new AdsControlCallback() {
            // Runs the same risk check as loadAd. When allowed, it enters the splash scenario for
            // the placement, checks readiness, then shows into container with apEventListener and
            // returns.
            @Override
            public void onSuccess(boolean isPlayAds) {
                if (isPlayAds) {
                    // Called whenever the check passes, even when no ad turns out to be ready.
                    APAdManager.getInstance().entryAdScenarioForSplash(mPlacementId);
                    //广告是否Ready
                    if (isAdReady(mPlacementId)) {
                        //展示开屏广告
                        APAdManager.getInstance().showSplash(activity, mPlacementId, container, apEventListener);
                        return;
                    }
                }
                // Reached when isPlayAds is false or no ad is ready, because the ready branch
                // returns before this line.
                adCallBack.onAdShowFail();
            }

            @Override
            public void onFailure(String message) {
                // A failed risk-control query also ends in onAdShowFail, so every path that does
                // not show an ad gives one fail call.
                adCallBack.onAdShowFail();
            }
        });
    }
}
