/*
 * Loads and shows a mediated reward-video ad for one placement, and reports every stage of the
 * ad's life as a tracked JSON event. Both loadAd and showAd first ask the risk-control center's
 * adsControl whether an ad may play. Only when it says yes do they call the ad SDK, with
 * apAdLoadListener for loading and apEventListener for showing. Each SDK callback tells the
 * caller's AdCallBack at once. The tracking event for impression, close, click and reward is built
 * later, and only after the asynchronous ApiRequest.topOnReport call succeeds. Every callback on
 * one instance shares the single time mark and the static AdInfo.placementIdInfo list. loadAd has
 * to finish before showAd can work, because showAd gives up unless isAdReady is true.
 */
package com.cyvodex.topon.rewardAd;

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
import com.cyvodex.widget.RewardReduceDialog;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.core.apiex.APAdLoadListener;
import com.anythink.publish.core.apiex.APAdManager;
import com.anythink.publish.core.apiex.APExtraInfo;
import com.anythink.publish.core.apiex.APRewardVideoListener;
import com.anythink.publish.core.apiex.APSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励广告
 * */
public class RewardAdManager {

    /**
     * The placement this instance requests, checks and shows. It is also the key for the local
     * extras and the source-status listener. The listener callbacks use the placementId that the
     * SDK passes in, not this field.
     */
    String mPlacementId;

    /**
     * These three names stay null when the constructor cannot read them. Android's JSONObject.put
     * removes a key whose value is null, so each event that uses one of them simply leaves that
     * key out.
     */
    private String ad_scenes_name;
    private String adpos_name;
    private String ad_type_name;
    /**
     * The activity is passed to the Toast, adsControl, reportToServer, loading and showing. Only
     * the RewardReduceDialog calls check it for null first.
     */
    Activity activity;
    /**
     * This callback is the only way results reach the caller. It is never checked for null, and
     * loadAd and showAd end up calling it on every path, whether they succeed or fail.
     */
    AdCallBack adCallBack;
    /**
     * Timestamp mark shared by every event on this instance. It is set when a load starts, after a
     * load succeeds and again once an impression is tracked, and each "take" value is now minus
     * this mark. Close, click and reward events are therefore timed from the impression mark,
     * which is only written inside the impression report's onSuccess.
     */
    long time;

    /**
     * Placement, activity and callback are assigned before parsing starts, so they are always set
     * even when the ad parameters cannot be read.
     */
    public RewardAdManager(String mPlacementId, JSONObject adParams, Activity activity, AdCallBack adCallBack) {
        this.mPlacementId = mPlacementId;
        this.activity = activity;
        this.adCallBack = adCallBack;
        // If any key is missing, getString throws and the remaining keys are never read. For
        // example, when ad_scenes_name is absent, adpos_name and ad_type_name stay null as well. A
        // null "adParams" ends up in the same catch.
        try {
            ad_scenes_name = adParams.getString("ad_scenes_name");
            adpos_name = adParams.getString("adpos_name");
            ad_type_name = adParams.getString("ad_type_name");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the parameters from JSON text. If the text is malformed, the JSONObject constructor
     * throws into the same catch, and all three names stay null.
     */
    public RewardAdManager(String mPlacementId, String adParams, Activity activity, AdCallBack adCallBack) {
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
     * Receives the outcome of loadRewardVideo, which is started in loadAd. Each outcome is tracked
     * as a Mustang_ad_unit_request event and then passed on to adCallBack.
     */
    private APAdLoadListener apAdLoadListener = new APAdLoadListener() {
        @Override
        public void onAdLoadSuccess(String placementId, APExtraInfo apExtraInfo) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("adpos_id", placementId);
                jsonObject.put("adpos_name", adpos_name);
                jsonObject.put("ad_scenes_name", ad_scenes_name);
                jsonObject.put("take", System.currentTimeMillis() - time);
                // fill_count is the number of cache entries the SDK now holds for this placement,
                // stored as a string. For example, two cached ads give "2".
                jsonObject.put("fill_count", String.valueOf(APAdManager.getInstance().checkAdCachesForRewardVideo(placementId).getCachesForPlacement().size()));
                jsonObject.put("unit_request_num", "1");
                jsonObject.put("preload_type", "1");

                // Scans every entry, and a later match overwrites an earlier one. Every entry must
                // hold a "placementId" key. Otherwise equals is called on null, the exception
                // jumps to the catch, and load_code is never added.
                for (Map<String, String> map : AdInfo.placementIdInfo) {
                    if (map.get("placementId").equals(placementId)) {
                        jsonObject.put("req_session_id", map.get("req_session_id"));
                    }
                }
                // load_code tells whether the load succeeded: true here, false on the failure
                // event and on the request-start event in loadAd.
                jsonObject.put("load_code",true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The event is tracked before the mark is reset, so take measures from the mark set in
            // loadAd. For example, a mark of 1000 and a success at 1800 give a take of 800.
            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", jsonObject);
            // Resetting the mark here means an impression is timed from the moment loading
            // succeeded, not from when the request started.
            time = System.currentTimeMillis();
            adCallBack.onAdLoadSuccess();
            Logger.i("topon_rewardAd:onAdLoadSuccess");
        }

        @Override
        public void onAdLoadFail(String placementId, AdError adError) {
            // The failure event carries only adpos_id, fill_count "0" and load_code. Unlike the
            // success event, it has no names and no take, and the time mark is left unchanged.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("adpos_id", placementId);
                jsonObject.put("fill_count", "0");
                jsonObject.put("load_code",false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", jsonObject);
            adCallBack.onAdLoadFail();
            // The error is only logged, and only after the caller has already been told that
            // loading failed.
            Logger.i("topon_rewardAd:onAdLoadFail: " + adError.getFullErrorInfo());
        }
    };
    /**
     * Receives playback events from showRewardVideo in showAd. Each handler calls adCallBack
     * synchronously, and its tracking runs later, only if the server report succeeds.
     */
    private APRewardVideoListener apEventListener = new APRewardVideoListener() {
        @Override
        public void onRewardedVideoAdPlayStart(String placementId, ATAdInfo adInfo, APExtraInfo apExtraInfo) {


            // These static fields are shared by every instance, so whichever ad started last
            // overwrites them. They are written before any asynchronous step.
            RiskControlAppInfo.ad_ecpm_estimate = String.valueOf(adInfo.getEcpm());
            RiskControlAppInfo.placement_id = placementId;
            //成功展示一次广告
            SdkToServer.reportToServer(activity, SdkToServer.EVENT_AD_PLAY, SdkToServer.AD_Reward, new AdShowTimesCallBack() {

                @Override
                public void onAdShowTimes(int times) {

                    JSONObject properties = new JSONObject();
                    try {
                        // Each impression adds 1 to the user's cumulative rewardedvideo_total.
                        properties.put("rewardedvideo_total", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserCumulative(properties);

                    ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                        @Override
                        protected void onSuccess(TopOnResult data) {
                            // The ecpm from the server response becomes both ad_ecpm_actual and
                            // ad_ecpm_platform. The estimate comes from the SDK's own ecpm
                            // instead.
                            String ecpm = data.getEcpm();
                            String wfId = "";
                            try {
                                // wf_id is read by parsing adInfo.toString() as JSON. If that text
                                // is not JSON or has no wf_id, stg_id is sent as an empty string.
                                wfId = new JSONObject(adInfo.toString()).getString("wf_id");
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            JSONObject firstAdJson = new JSONObject();
                            try {
                                // first_ad and last_ad both carry the current time, but they go
                                // through different user-property calls: SSUserSetOne and
                                // SSUserUpdate.
                                firstAdJson.put("first_ad", System.currentTimeMillis());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.getInstance().SSUserSetOne(firstAdJson);

                            JSONObject lastAdJson = new JSONObject();
                            try {
                                lastAdJson.put("last_ad", System.currentTimeMillis());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.getInstance().SSUserUpdate(lastAdJson);
                            // ad_total and total_points are read from the RiskControlAppInfo
                            // statics only when getUserAttribute reports success. If it fails,
                            // nothing is added to the cumulative values.
                            HGRiskControlSystemCenter.getInstance().getUserAttribute(new GetUserAttributeCallBack() {
                                @Override
                                public void onGetUserAttributeSuccess() {
                                    JSONObject properties = new JSONObject();
                                    try {
                                        properties.put("ad_total", RiskControlAppInfo.ad_total);
                                        properties.put("total_points", RiskControlAppInfo.total_points);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    HGRiskControlSystemCenter.getInstance().SSUserCumulative(properties);
                                }
                            });
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("adpos_id", placementId);
                                jsonObject.put("fill_adpos", placementId);
                                jsonObject.put("adpos_name", adpos_name);
                                jsonObject.put("ad_type_name", ad_type_name);
                                jsonObject.put("v_adpos_id", adInfo.getTopOnPlacementId());

                                // Copies today_imp_times and req_session_id from the shared
                                // placement list. If no entry matches, both keys are left out of
                                // the event.
                                for (Map<String, String> map : AdInfo.placementIdInfo) {
                                    if (map.get("placementId").equals(placementId)) {
                                        jsonObject.put("today_imp_times", map.get("today_imp_times"));
                                        jsonObject.put("req_session_id", map.get("req_session_id"));
                                    }
                                }
                                // total_imp_times is always sent as an empty string.
                                jsonObject.put("total_imp_times", "");
                                jsonObject.put("source_id", adInfo.getNetworkFirmId());
                                jsonObject.put("new_placement_id", adInfo.getNetworkPlacementId());
                                jsonObject.put("mediation", "topon");
                                jsonObject.put("mediation_id", placementId);
                                jsonObject.put("stg_id", wfId);
                                jsonObject.put("cache_placement_ecpm", adInfo.getEcpm());
                                jsonObject.put("crowd_pack_id", adInfo.getSegmentId());
                                // take is measured from the load-success mark, or from an earlier
                                // impression's mark if this instance has already tracked one.
                                jsonObject.put("take", System.currentTimeMillis() - time);
                                jsonObject.put("unit_request_num", "1");
                                // ad_ecpm_number and ad_ecpm_estimate are the same value, derived
                                // by AdEcpmAdapter from the SDK ecpm.
                                jsonObject.put("ad_ecpm_number", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                                jsonObject.put("ad_ecpm_actual", ecpm);
                                jsonObject.put("ad_ecpm_estimate", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                                jsonObject.put("ad_ecpm_platform", ecpm);
                                // Maps the ad format to a code: Native is 2, RewardedVideo is 1,
                                // Interstitial is 3, Banner is 4 and Splash is 0. Any other format
                                // leaves out ad_type, ad_pos_type and ad_pos_type_name. If an
                                // exception is thrown here, every later key is skipped, including
                                // fill_type and many_times.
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
                                jsonObject.put("result_code", "200");
                                jsonObject.put("result_info", "");
                                // A filled source of 1, 2 or 0 gets a fill_type label. Any other
                                // value leaves fill_type out.
                                if (apExtraInfo.getFilledSource() == 1) {
                                    jsonObject.put("fill_type", "高价池");
                                } else if (apExtraInfo.getFilledSource() == 2) {
                                    jsonObject.put("fill_type", "正常物理广告位");
                                } else if (apExtraInfo.getFilledSource() == 0) {
                                    jsonObject.put("fill_type", "未知");
                                }
                                // many_times is the count that reportToServer passed to
                                // onAdShowTimes.
                                jsonObject.put("many_times", times);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_impression", jsonObject);
                            time = System.currentTimeMillis();
                        }
                    });
                }
            });
            // onAdShow is called at once, before any of the network steps above have finished.
            adCallBack.onAdShow();
            Logger.i("topon_rewardAd:onRewardedVideoAdPlayStart: " + placementId + ", " + adInfo.toString());
        }

        @Override
        public void onRewardedVideoAdPlayEnd(String placementId, ATAdInfo adInfo, APExtraInfo apExtraInfo) {

            // The end of playback is only logged. It is not tracked, and no callback is made.
            Logger.i("topon_rewardAd:onRewardedVideoAdPlayEnd: " + placementId + ", " + adInfo.toString());
        }

        @Override
        public void onRewardedVideoAdPlayFailed(String placementId, AdError adError, ATAdInfo adInfo, APExtraInfo apExtraInfo) {
            // A playback failure is only logged. None of the adCallBack methods is called from
            // here.
            Logger.i("topon_rewardAd:onRewardedVideoAdPlayFailed: " + placementId + ", " + adError.getFullErrorInfo());
        }

        @Override
        public void onRewardedVideoAdClosed(String placementId, ATAdInfo adInfo, APExtraInfo apExtraInfo) {

            // The close event is tracked only after topOnReport succeeds. It has fewer fields than
            // the impression: no ad_type_name, cache ecpm, fill_type or many_times.
            ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    String ecpm = data.getEcpm();
                    String wfId = "";
                    try {
                        wfId = new JSONObject(adInfo.toString()).getString("wf_id");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("adpos_id", placementId);
                        jsonObject.put("fill_adpos", placementId);
                        jsonObject.put("adpos_name", adpos_name);
                        jsonObject.put("v_adpos_id", adInfo.getTopOnPlacementId());
                        jsonObject.put("source_id", adInfo.getNetworkFirmId());
                        jsonObject.put("new_placement_id", adInfo.getNetworkPlacementId());
                        jsonObject.put("mediation", "topon");
                        jsonObject.put("mediation_id", placementId);
                        jsonObject.put("stg_id", wfId);
                        jsonObject.put("crowd_pack_id", adInfo.getSegmentId());
                        // If the impression's report has not succeeded by the time of this close
                        // report, the mark is still the load-success time, and take covers the
                        // whole interval since loading finished.
                        jsonObject.put("take", System.currentTimeMillis() - time);
                        jsonObject.put("unit_request_num", "1");
                        jsonObject.put("ad_ecpm_number", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                        jsonObject.put("ad_ecpm_actual", ecpm);
                        jsonObject.put("ad_ecpm_estimate", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                        jsonObject.put("ad_ecpm_platform", ecpm);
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

                        // req_session_id is added last, so an exception in any earlier put leaves
                        // it out.
                        for (Map<String, String> map : AdInfo.placementIdInfo) {
                            if (map.get("placementId").equals(placementId)) {
                                jsonObject.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_close", jsonObject);
                }
            });
            // The caller learns that the ad was dismissed without waiting for the close report.
            adCallBack.onAdDismiss();
            Logger.i("topon_rewardAd:onRewardedVideoAdClosed: " + placementId + ", " + adInfo.toString());
        }

        @Override
        public void onRewardedVideoAdPlayClicked(String placementId, ATAdInfo adInfo, APExtraInfo apExtraInfo) {
            // The click event has the same fields as the close event and differs only in its event
            // name.
            ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    String ecpm = data.getEcpm();
                    String wfId = "";
                    try {
                        wfId = new JSONObject(adInfo.toString()).getString("wf_id");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("adpos_id", placementId);
                        jsonObject.put("fill_adpos", placementId);
                        jsonObject.put("adpos_name", adpos_name);
                        jsonObject.put("v_adpos_id", adInfo.getTopOnPlacementId());
                        jsonObject.put("source_id", adInfo.getNetworkFirmId());
                        jsonObject.put("new_placement_id", adInfo.getNetworkPlacementId());
                        jsonObject.put("mediation", "topon");
                        jsonObject.put("mediation_id", placementId);
                        jsonObject.put("stg_id", wfId);
                        jsonObject.put("crowd_pack_id", adInfo.getSegmentId());
                        jsonObject.put("take", System.currentTimeMillis() - time);
                        jsonObject.put("unit_request_num", "1");
                        jsonObject.put("ad_ecpm_number", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                        jsonObject.put("ad_ecpm_actual", ecpm);
                        jsonObject.put("ad_ecpm_estimate", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                        jsonObject.put("ad_ecpm_platform", ecpm);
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

                        for (Map<String, String> map : AdInfo.placementIdInfo) {
                            if (map.get("placementId").equals(placementId)) {
                                jsonObject.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_click", jsonObject);
                }
            });
            // onAdClicked fires before the click report comes back.
            adCallBack.onAdClicked();
            Logger.i("topon_rewardAd:onRewardedVideoAdPlayClicked: " + placementId + ", " + adInfo.toString());
        }

        @Override
        public void onReward(String placementId, ATAdInfo adInfo, APExtraInfo apExtraInfo) {
            // The reward event adds fill_type to the close-style fields. Its take is also measured
            // from the impression mark.
            ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    String ecpm = data.getEcpm();
                    String wfId = "";
                    try {
                        wfId = new JSONObject(adInfo.toString()).getString("wf_id");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("adpos_id", placementId);
                        jsonObject.put("fill_adpos", placementId);
                        jsonObject.put("adpos_name", adpos_name);
                        jsonObject.put("v_adpos_id", adInfo.getTopOnPlacementId());
                        jsonObject.put("source_id", adInfo.getNetworkFirmId());
                        jsonObject.put("new_placement_id", adInfo.getNetworkPlacementId());
                        jsonObject.put("mediation", "topon");
                        jsonObject.put("mediation_id", placementId);
                        jsonObject.put("stg_id", wfId);
                        jsonObject.put("crowd_pack_id", adInfo.getSegmentId());
                        jsonObject.put("take", System.currentTimeMillis() - time);
                        jsonObject.put("unit_request_num", "1");
                        jsonObject.put("ad_ecpm_number", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                        jsonObject.put("ad_ecpm_actual", ecpm);
                        jsonObject.put("ad_ecpm_estimate", AdEcpmAdapter.getAdEcpm(adInfo.getEcpm()));
                        jsonObject.put("ad_ecpm_platform", ecpm);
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

                        if (apExtraInfo.getFilledSource() == 1) {
                            jsonObject.put("fill_type", "高价池");
                        } else if (apExtraInfo.getFilledSource() == 2) {
                            jsonObject.put("fill_type", "正常物理广告位");
                        } else if (apExtraInfo.getFilledSource() == 0) {
                            jsonObject.put("fill_type", "未知");
                        }
                        jsonObject.put("priority", adInfo.getAdsourceIndex());
                        jsonObject.put("weight", adInfo.getEcpmLevel());

                        for (Map<String, String> map : AdInfo.placementIdInfo) {
                            if (map.get("placementId").equals(placementId)) {
                                jsonObject.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_rewarded", jsonObject);
                }
            });

            // The reward is confirmed to the caller at once. It does not depend on the server
            // report or on the Mustang_ad_rewarded tracking.
            adCallBack.onRewardVerify();
            Logger.i("topon_rewardAd:onReward: " + placementId + ", " + adInfo.toString());
        }


    };

    /**
     * 拉取广告
     */
    public void loadAd() {

        // Checks initialization before anything else. If the SDK is not initialized, the user sees
        // a toast and loading fails, with no adsControl call and no tracking.
        if (!ToponManager.getToponIsInit()) {
            Toast.makeText(activity,"topon未初始化，无法拉取广告",Toast.LENGTH_SHORT).show();
            adCallBack.onAdLoadFail();
            return;
        }

        // Loading goes ahead only when play is true. If play is false, a dialog is shown and
        // loading fails. If adsControl reports a failure, loading fails without the dialog.
        HGRiskControlSystemCenter.getInstance().adsControl(activity, new AdsControlCallback() {
            @Override
            public void onSuccess(boolean play) {
                if (play) {

                    // The request-start event carries no fill_count and no take, because nothing
                    // has been loaded yet.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("adpos_id", mPlacementId);
                        jsonObject.put("adpos_name", adpos_name);
                        jsonObject.put("ad_scenes_name", ad_scenes_name);
                        jsonObject.put("load_code",false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", jsonObject);
                    // The mark is set after the request event and before loadRewardVideo, so the
                    // take on load success covers only the SDK load.
                    time = System.currentTimeMillis();
                    // The map stores the placement under "mPlacementId", which is read back on the
                    // next line. The source-status listener is registered before loadRewardVideo
                    // is called.
                    Map<String, String> map = new HashMap<>();
                    map.put("mPlacementId", mPlacementId);
                    map.put("adpos_name", adpos_name);
                    APAdManager.getInstance().setAdSourceStatusListenerForPlacementId(map.get("mPlacementId"), new AdSourceStatusListener(2, map));
                    // The same fixed extras map is set both for reward video in general and for
                    // this placement, and both calls happen before the load.
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("user_id", "test_userid_001");
                    extras.put("user_custom_data", "test_userdata_001");
                    APSDK.setLocalExtraForRewardVideo(extras);
                    APSDK.setLocalExtraForPlacementId(mPlacementId, extras);
                    // The load result arrives later in apAdLoadListener. loadAd itself returns
                    // without reporting anything.
                    APAdManager.getInstance().loadRewardVideo(activity, mPlacementId, apAdLoadListener);
                } else {
                    // The null check protects only the dialog. onAdLoadFail is called either way.
                    if (activity != null)
                        RewardReduceDialog.show(activity);
                    adCallBack.onAdLoadFail();
                }
            }

            @Override
            public void onFailure(String error) {
                adCallBack.onAdLoadFail();
            }
        });


    }

    /**
     * 广告是否准备完成
     */
    private boolean isAdReady() {
        // Used only by showAd, after the ad scenario has been entered.
        boolean isReady = APAdManager.getInstance().isAdReadyForRewardVideo(mPlacementId);
        Logger.i("topon_rewardAd:video ad ready status:" + isReady);
        return isReady;
    }

    /**
     * 展示广告
     */
    public void showAd() {

        // showAd runs adsControl again on its own, so an ad that loaded earlier can still be
        // refused at the moment of showing.
        HGRiskControlSystemCenter.getInstance().adsControl(activity, new AdsControlCallback() {
            @Override
            public void onSuccess(boolean play) {
                if (play) {
                    // The ad scenario is entered before readiness is checked, so it is recorded
                    // even when no ad is ready.
                    APAdManager.getInstance().entryAdScenarioForRewardVideo(mPlacementId);
                    if (isAdReady()) {
                        try {
                            // The return skips onAdShowFail after a successful call. If
                            // showRewardVideo throws, or the ad is not ready, control reaches
                            // onAdShowFail, so each failed path reports exactly one show failure.
                            APAdManager.getInstance().showRewardVideo(activity, mPlacementId, apEventListener);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    adCallBack.onAdShowFail();
                } else {
                    if (activity != null)
                        RewardReduceDialog.show(activity);
                    adCallBack.onAdShowFail();
                }
            }

            @Override
            public void onFailure(String error) {
                // If adsControl reports an error, showing fails without the dialog and without
                // contacting the ad SDK.
                adCallBack.onAdShowFail();
            }
        });

    }



}
