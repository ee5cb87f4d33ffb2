/*
 * Wraps one AnyThink (TopOn) interstitial placement behind a risk-control gate and reports its
 * lifecycle as analytics events. Callers build it with a placement id and a JSON of names, call
 * loadAd, wait for adCallBack.onAdLoadSuccess, then call showAd. Both calls first ask
 * HGRiskControlSystemCenter.adsControl whether ads may play. The SDK reports back through two
 * listener fields, apAdLoadListener and apEventListener, which send request, impression, click and
 * close events through SSTrack and forward each outcome to adCallBack. The shared field time links
 * these events, because each event's "take" is measured from the last moment it was stamped.
 */
package com.cyvodex.topon.interstitialAd;

import android.app.Activity;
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
import com.anythink.publish.core.apiex.APAdLoadListener;
import com.anythink.publish.core.apiex.APAdManager;
import com.anythink.publish.core.apiex.APExtraInfo;
import com.anythink.publish.core.apiex.APInterstitialListener;
import com.anythink.publish.core.apiex.APSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one placement id and one AdCallBack, and the same two listener objects are
 * reused for every load and show made through it.
 */
public class InterstitialAdManager {
    /**
     * The placement this instance loads, checks and shows; the events instead use the placementId
     * that the SDK passes to each callback.
     */
    String mPlacementId;
    Activity activity;
    AdCallBack adCallBack;
    /**
     * These three names come from the parameters JSON in the constructors and stay null when a key
     * is missing or parsing fails.
     */
    private String ad_scenes_name;
    private String adpos_name;
    private String ad_type_name;

    /**
     * getString throws on a missing key and the catch only prints the error, so names read before
     * the failing key keep their values and later ones stay null. A null adParamsObject is caught
     * the same way and leaves all three names null.
     */
    public InterstitialAdManager(String mPlacementId, JSONObject adParamsObject, Activity activity, AdCallBack adCallBack) {
        this.mPlacementId = mPlacementId;
        this.activity = activity;
        this.adCallBack = adCallBack;
        try {
            ad_scenes_name = adParamsObject.getString("ad_scenes_name");
            adpos_name = adParamsObject.getString("adpos_name");
            ad_type_name = adParamsObject.getString("ad_type_name");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like the other constructor but parses adParams first; malformed JSON text throws
     * before any name is read, so all three stay null.
     */
    public InterstitialAdManager(String mPlacementId, String adParams, Activity activity, AdCallBack adCallBack) {
        this.mPlacementId = mPlacementId;
        this.activity = activity;
        this.adCallBack = adCallBack;
        try {
            JSONObject adParamsObject = new JSONObject(adParams);

            ad_scenes_name = adParamsObject.getString("ad_scenes_name");
            adpos_name = adParamsObject.getString("adpos_name");
            ad_type_name = adParamsObject.getString("ad_type_name");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only after ToponManager reports that it is initialized. Otherwise the user sees a
     * toast and adCallBack gets onAdLoadFail.
     */
    public void loadAd() {
        if (ToponManager.getToponIsInit()) {
            // The load goes ahead only when adsControl reports isPlayAds true; a false answer or
            // onFailure both end in onAdLoadFail without contacting the ad SDK.
            HGRiskControlSystemCenter.getInstance().adsControl(activity, new AdsControlCallback() {
                @Override
                public void onSuccess(boolean isPlayAds) {
                    if (isPlayAds) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("adpos_id", mPlacementId);
                            data.put("adpos_name", adpos_name);
                            data.put("ad_scenes_name", ad_scenes_name);
                            // The same event name is sent again from the load listener with
                            // load_code true on success and false on failure.
                            data.put("load_code", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The request event is tracked first and time is stamped right after it,
                        // so the take in the load-success event covers only the SDK load.
                        HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", data);
                        time = System.currentTimeMillis();

                        // The map carries the placement id and name to an AdSourceStatusListener,
                        // which is registered for this placement before loadInterstitial is
                        // called.
                        Map<String, String> stringMap = new HashMap<>();
                        stringMap.put("mPlacementId", mPlacementId);
                        stringMap.put("adpos_name", adpos_name);
                        APAdManager.getInstance().setAdSourceStatusListenerForPlacementId(stringMap.get("mPlacementId"), new AdSourceStatusListener(2, stringMap));

                        // The same empty map is given as both the interstitial-wide and the
                        // placement-level local extras before each load.
                        HashMap<String, Object> localParams = new HashMap<>();
                        APSDK.setLocalExtraForInterstitial(localParams);
                        APSDK.setLocalExtraForPlacementId(mPlacementId, localParams);

                        // The load result is reported to apAdLoadListener, not returned here.
                        APAdManager.getInstance().loadInterstitial(activity, mPlacementId, apAdLoadListener);
                    } else {
                        adCallBack.onAdLoadFail();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    adCallBack.onAdLoadFail();
                }
            });
        } else {
            Toast.makeText(activity, "topon未初始化，无法拉取广告", Toast.LENGTH_SHORT).show();
            adCallBack.onAdLoadFail();
        }
    }

    /**
     * Asks the SDK cache whether an interstitial for this placement can be shown now and logs the
     * answer; showAd uses it to fail early instead of calling showInterstitial with nothing
     * cached.
     */
    private boolean isAdReady() {
        boolean isReady = APAdManager.getInstance().isAdReadyForInterstitial(mPlacementId);
        Logger.i("topon_interstitialAd:interstitial ad ready status:" + isReady);
        return isReady;
    }

    /**
     * Every path that does not reach showInterstitial ends in adCallBack.onAdShowFail: the gate
     * refusing, the gate failing, no ready ad, or an exception from showInterstitial. A successful
     * show is reported through apEventListener instead.
     */
    public void showAd() {
        HGRiskControlSystemCenter.getInstance().adsControl(activity, new AdsControlCallback() {
            @Override
            public void onSuccess(boolean isPlayAds) {
                if (isPlayAds) {
                    // The scenario entry is recorded before the readiness check, so it is counted
                    // even when no ad is ready and the show fails.
                    APAdManager.getInstance().entryAdScenarioForInterstitial(mPlacementId);
                    if (isAdReady()) {
                        try {
                            APAdManager.getInstance().showInterstitial(activity, mPlacementId, apEventListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                            adCallBack.onAdShowFail();
                        }
                    } else {
                        adCallBack.onAdShowFail();
                    }
                } else {
                    adCallBack.onAdShowFail();
                }
            }

            @Override
            public void onFailure(String msg) {
                adCallBack.onAdShowFail();
            }
        });
    }

    /**
     * Start of the interval reported as "take". It is set when a load starts, reset after each load
     * success and after each reported impression. The take in click and close events therefore
     * counts from the last impression report, or from the last load success if none has been
     * reported since.
     */
    long time;
    private APAdLoadListener apAdLoadListener = new APAdLoadListener() {
        @Override
        public void onAdLoadSuccess(String placementId, APExtraInfo apExtraInfo) {
            JSONObject data = new JSONObject();
            try {
                data.put("adpos_id", placementId);
                data.put("adpos_name", adpos_name);
                data.put("ad_scenes_name", ad_scenes_name);
                // take is the load duration measured from the stamp made in loadAd; for example, a
                // stamp at 10000 ms and success at 12500 ms give 2500.
                data.put("take", System.currentTimeMillis() - time);
                // fill_count is the number of ads cached for the placement after this load, sent
                // as a string, so three cached ads give "3".
                data.put("fill_count", String.valueOf(APAdManager.getInstance().checkAdCachesForInterstitial(placementId).getCachesForPlacement().size()));
                data.put("unit_request_num", "1");
                data.put("preload_type", "1");
                // The loop does not stop at the first match, so if several entries share this
                // placement id, the last one's req_session_id is sent; with no match the key is
                // left out.
                for (Map<String, String> map : AdInfo.placementIdInfo) {
                    if (map.get("placementId").equals(placementId)) {
                        data.put("req_session_id", map.get("req_session_id"));
                    }
                }
                data.put("load_code", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", data);
            time = System.currentTimeMillis();
            adCallBack.onAdLoadSuccess();
            Logger.i("topon_interstitialAd:onAdLoadSuccess");
        }

        @Override
        public void onAdLoadFail(String placementId, AdError adError) {
            JSONObject data = new JSONObject();
            try {
                data.put("adpos_id", placementId);
                data.put("fill_count", "0");
                data.put("load_code", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", data);
            adCallBack.onAdLoadFail();
            Logger.i("topon_interstitialAd:onAdLoadFail: " + adError.getFullErrorInfo());
        }
    };
    /**
     * Only show, click and close update analytics and adCallBack; the three video callbacks only
     * log.
     */
    private APInterstitialListener apEventListener = new APInterstitialListener() {
        @Override
        public void onInterstitialAdShow(String placementId, ATAdInfo adInfo, APExtraInfo apExtraInfo) {

            // These static fields are set before reportToServer is called, so they already hold
            // this impression's ecpm and placement while it runs.
            RiskControlAppInfo.ad_ecpm_estimate = String.valueOf(adInfo.getEcpm());
            RiskControlAppInfo.placement_id = placementId;
            // The whole impression chain runs inside the callback that receives many, and that
            // value is later sent as many_times.
            SdkToServer.reportToServer(activity, SdkToServer.EVENT_AD_PLAY, SdkToServer.AD_InterstitialFull, new AdShowTimesCallBack() {
                @Override
                public void onAdShowTimes(int many) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("interstitial_total", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Hands SSUserCumulative an interstitial_total of 1 for each shown
                    // interstitial.
                    HGRiskControlSystemCenter.getInstance().SSUserCumulative(jsonObject);
                    //统计会掉
                    ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                        @Override
                        protected void onSuccess(TopOnResult result) {
                            String t_ecpm = result.getEcpm();
                            String wf_id = "";
                            // wf_id comes from parsing adInfo.toString() as JSON; if that text is
                            // not JSON or has no wf_id, stg_id is sent as an empty string.
                            try {
                                JSONObject jsonObject = new JSONObject(adInfo.toString());
                                wf_id = jsonObject.getString("wf_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // first_ad is passed to SSUserSetOne and last_ad to SSUserUpdate,
                                // both with the same current time.
                                jsonObject.put("first_ad", System.currentTimeMillis());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.getInstance().SSUserSetOne(jsonObject);
                            JSONObject data = new JSONObject();
                            try {
                                data.put("last_ad", System.currentTimeMillis());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.getInstance().SSUserUpdate(data);
                            // ad_total and total_points are read from RiskControlAppInfo inside
                            // the success callback, after getUserAttribute has finished.
                            HGRiskControlSystemCenter.getInstance().getUserAttribute(new GetUserAttributeCallBack() {
                                @Override
                                public void onGetUserAttributeSuccess() {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("ad_total", RiskControlAppInfo.ad_total);
                                        jsonObject.put("total_points", RiskControlAppInfo.total_points);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    HGRiskControlSystemCenter.getInstance().SSUserCumulative(jsonObject);
                                }
                            });
                            // All puts share one try, so an exception from any put or getter stops
                            // the remaining puts, yet the partly filled object is still tracked.
                            JSONObject impressionJson = new JSONObject();
                            try {
                                impressionJson.put("adpos_id", placementId);
                                impressionJson.put("fill_adpos", placementId);
                                impressionJson.put("adpos_name", adpos_name);
                                impressionJson.put("ad_type_name", ad_type_name);
                                impressionJson.put("v_adpos_id", adInfo.getTopOnPlacementId());
                                // today_imp_times and req_session_id both come from the last
                                // matching entry, and both are left out if none matches.
                                for (Map<String, String> map : AdInfo.placementIdInfo) {
                                    if (map.get("placementId").equals(placementId)) {
                                        impressionJson.put("today_imp_times", map.get("today_imp_times"));
                                        impressionJson.put("req_session_id", map.get("req_session_id"));
                                    }
                                }
                                impressionJson.put("total_imp_times", "");
                                impressionJson.put("source_id", adInfo.getNetworkFirmId());
                                impressionJson.put("new_placement_id", adInfo.getNetworkPlacementId());
                                impressionJson.put("mediation", "topon");
                                impressionJson.put("mediation_id", placementId);
                                impressionJson.put("stg_id", wf_id);
                                // cache_placement_ecpm is the raw adInfo ecpm, ad_ecpm_number and
                                // ad_ecpm_estimate pass that ecpm through AdEcpmAdapter.getAdEcpm,
                                // and ad_ecpm_actual and ad_ecpm_platform both carry the server's
                                // t_ecpm.
                                impressionJson.put("cache_placement_ecpm", adInfo.getEcpm());
                                impressionJson.put("crowd_pack_id", adInfo.getSegmentId());
                                // take counts from the last load success, or from the previous
                                // impression report if one came after it.
                                impressionJson.put("take", System.currentTimeMillis() - time);
                                impressionJson.put("unit_request_num", "1");
                                impressionJson.put("ad_ecpm_number", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                                impressionJson.put("ad_ecpm_actual", t_ecpm);
                                impressionJson.put("ad_ecpm_estimate", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                                impressionJson.put("ad_ecpm_platform", t_ecpm);

                                // Maps the format name to one code used for both ad_type and
                                // ad_pos_type, plus a label; any format outside these five leaves
                                // all three keys unset.
                                if (adInfo.getTopOnAdFormat().equals("Native")) {
                                    impressionJson.put("ad_type", "2");
                                    impressionJson.put("ad_pos_type", "2");
                                    impressionJson.put("ad_pos_type_name", "原生信息流广告");
                                } else if (adInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                    impressionJson.put("ad_type", "1");
                                    impressionJson.put("ad_pos_type", "1");
                                    impressionJson.put("ad_pos_type_name", "激励视频");
                                } else if (adInfo.getTopOnAdFormat().equals("Banner")) {
                                    impressionJson.put("ad_type", "4");
                                    impressionJson.put("ad_pos_type", "4");
                                    impressionJson.put("ad_pos_type_name", "横幅广告");
                                } else if (adInfo.getTopOnAdFormat().equals("Interstitial")) {
                                    impressionJson.put("ad_type", "3");
                                    impressionJson.put("ad_pos_type", "3");
                                    impressionJson.put("ad_pos_type_name", "插全屏广告");
                                } else if (adInfo.getTopOnAdFormat().equals("Splash")) {
                                    impressionJson.put("ad_type", "0");
                                    impressionJson.put("ad_pos_type", "0");
                                    impressionJson.put("ad_pos_type_name", "开屏广告");
                                }
                                impressionJson.put("priority", adInfo.getAdsourceIndex());
                                impressionJson.put("weight", adInfo.getEcpmLevel());
                                impressionJson.put("result_code", "200");
                                impressionJson.put("result_info", "");
                                //fill_type 填充类型
                                if (apExtraInfo.getFilledSource() == 1) {
                                    impressionJson.put("fill_type", "高价池");
                                } else if (apExtraInfo.getFilledSource() == 2) {
                                    impressionJson.put("fill_type", "正常物理广告位");
                                } else if (apExtraInfo.getFilledSource() == 0) {
                                    impressionJson.put("fill_type", "未知");
                                }
                                // many is whatever reportToServer passed to onAdShowTimes.
                                impressionJson.put("many_times", many);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_impression", impressionJson);
                            time = System.currentTimeMillis();
                        }
                    });
                }
            });
            // onAdShow does not depend on the report or the ecpm request, so the caller learns of
            // the impression even when those produce no event.
            adCallBack.onAdShow();
            Logger.i("topon_interstitialAd:onInterstitialAdShow: " + placementId + ", " + adInfo.toString());
        }

        @Override
        public void onInterstitialAdClicked(String placementId, ATAdInfo adInfo, APExtraInfo apExtraInfo) {
            //统计会掉
            ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult result) {
                    String t_ecpm = result.getEcpm();
                    String wf_id = "";
                    try {
                        JSONObject jsonObject = new JSONObject(adInfo.toString());
                        wf_id = jsonObject.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject data = new JSONObject();
                    try {
                        data.put("adpos_id", placementId);
                        data.put("fill_adpos", placementId);
                        data.put("adpos_name", adpos_name);
                        data.put("v_adpos_id", adInfo.getTopOnPlacementId());
                        data.put("source_id", adInfo.getNetworkFirmId());
                        data.put("new_placement_id", adInfo.getNetworkPlacementId());
                        data.put("mediation", "topon");
                        data.put("mediation_id", placementId);
                        data.put("stg_id", wf_id);
                        data.put("crowd_pack_id", adInfo.getSegmentId());
                        // Clicks do not reset time, so a later close measures from the same start
                        // as this click.
                        data.put("take", System.currentTimeMillis() - time);
                        data.put("unit_request_num", "1");
                        data.put("ad_ecpm_number", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                        data.put("ad_ecpm_actual", t_ecpm);
                        data.put("ad_ecpm_estimate", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                        data.put("ad_ecpm_platform", t_ecpm);

                        if (adInfo.getTopOnAdFormat().equals("Native")) {
                            data.put("ad_type", "2");
                            data.put("ad_pos_type", "2");
                            data.put("ad_pos_type_name", "原生信息流广告");
                        } else if (adInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                            data.put("ad_type", "1");
                            data.put("ad_pos_type", "1");
                            data.put("ad_pos_type_name", "激励视频");
                        } else if (adInfo.getTopOnAdFormat().equals("Banner")) {
                            data.put("ad_type", "4");
                            data.put("ad_pos_type", "4");
                            data.put("ad_pos_type_name", "横幅广告");
                        } else if (adInfo.getTopOnAdFormat().equals("Interstitial")) {
                            data.put("ad_type", "3");
                            data.put("ad_pos_type", "3");
                            data.put("ad_pos_type_name", "插全屏广告");
                        } else if (adInfo.getTopOnAdFormat().equals("Splash")) {
                            data.put("ad_type", "0");
                            data.put("ad_pos_type", "0");
                            data.put("ad_pos_type_name", "开屏广告");
                        }
                        data.put("priority", adInfo.getAdsourceIndex());
                        data.put("weight", adInfo.getEcpmLevel());

                        // req_session_id comes from the last matching entry, as in the load and
                        // impression events.
                        for (Map<String, String> map : AdInfo.placementIdInfo) {
                            if (map.get("placementId").equals(placementId)) {
                                data.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_click", data);
                }
            });
            // onAdClicked fires whether or not the ecpm request succeeds.
            adCallBack.onAdClicked();
            Logger.i("topon_interstitialAd:onInterstitialAdClicked: " + placementId + ", " + adInfo.toString());
        }

        @Override
        public void onInterstitialAdClose(String placementId, ATAdInfo adInfo, APExtraInfo apExtraInfo) {
            //统计会掉
            ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult result) {
                    String t_ecpm = result.getEcpm();
                    String wf_id = "";
                    try {
                        JSONObject jsonObject = new JSONObject(adInfo.toString());
                        wf_id = jsonObject.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject data = new JSONObject();
                    try {
                        data.put("adpos_id", placementId);
                        data.put("fill_adpos", placementId);
                        data.put("adpos_name", adpos_name);
                        data.put("v_adpos_id", adInfo.getTopOnPlacementId());
                        data.put("source_id", adInfo.getNetworkFirmId());
                        data.put("new_placement_id", adInfo.getNetworkPlacementId());
                        data.put("mediation", "topon");
                        data.put("mediation_id", placementId);
                        data.put("stg_id", wf_id);
                        data.put("crowd_pack_id", adInfo.getSegmentId());
                        // take is measured from time, which neither clicks nor closes reset; with
                        // an impression reported at 6000 ms and a close at 21000 ms, take is
                        // 15000.
                        data.put("take", System.currentTimeMillis() - time);
                        data.put("unit_request_num", "1");
                        data.put("ad_ecpm_number", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                        data.put("ad_ecpm_actual", t_ecpm);
                        data.put("ad_ecpm_estimate", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                        data.put("ad_ecpm_platform", t_ecpm);

                        if (adInfo.getTopOnAdFormat().equals("Native")) {
                            data.put("ad_type", "2");
                            data.put("ad_pos_type", "2");
                            data.put("ad_pos_type_name", "原生信息流广告");
                        } else if (adInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                            data.put("ad_type", "1");
                            data.put("ad_pos_type", "1");
                            data.put("ad_pos_type_name", "激励视频");
                        } else if (adInfo.getTopOnAdFormat().equals("Banner")) {
                            data.put("ad_type", "4");
                            data.put("ad_pos_type", "4");
                            data.put("ad_pos_type_name", "横幅广告");
                        } else if (adInfo.getTopOnAdFormat().equals("Interstitial")) {
                            data.put("ad_type", "3");
                            data.put("ad_pos_type", "3");
                            data.put("ad_pos_type_name", "插全屏广告");
                        } else if (adInfo.getTopOnAdFormat().equals("Splash")) {
                            data.put("ad_type", "0");
                            data.put("ad_pos_type", "0");
                            data.put("ad_pos_type_name", "开屏广告");
                        }
                        data.put("priority", adInfo.getAdsourceIndex());
                        data.put("weight", adInfo.getEcpmLevel());

                        for (Map<String, String> map : AdInfo.placementIdInfo) {
                            if (map.get("placementId").equals(placementId)) {
                                data.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_close", data);
                }
            });
            adCallBack.onAdDismiss();
            Logger.i("topon_interstitialAd:onInterstitialAdClose: " + placementId + ", " + adInfo.toString());
        }

        @Override
        public void onInterstitialAdVideoStart(String placementId, ATAdInfo adInfo, APExtraInfo apExtraInfo) {
            Logger.i("topon_interstitialAd:onInterstitialAdVideoStart: " + placementId + ", " + adInfo.toString());
        }

        @Override
        public void onInterstitialAdVideoEnd(String placementId, ATAdInfo adInfo, APExtraInfo apExtraInfo) {
            Logger.i("topon_interstitialAd:onInterstitialAdVideoEnd: " + placementId + ", " + adInfo.toString());
        }

        @Override
        public void onInterstitialAdVideoError(String placementId, AdError adError, APExtraInfo apExtraInfo) {
            Logger.i("topon_interstitialAd:onInterstitialAdVideoError: " + placementId + ", " + adError.getFullErrorInfo());
        }
    };
}
