/*
 * Loads, shows and removes native feed ads through APAdManager, and sends analytics events through
 * HGRiskControlSystemCenter at each stage. loadAd and showAd each first ask
 * HGRiskControlSystemCenter.adsControl whether an ad may play. Load results arrive in
 * apAdLoadListener; showAd takes a cached NativeAd, renders it into the caller's ATNativeAdView
 * and routes its events into apEventListener. Impression, click and close events are tracked only
 * after ApiRequest.topOnReport succeeds, so they carry the server's eCPM next to the SDK's own
 * figure. The time field links the stages: each "take" value is the milliseconds since it was last
 * set, which happens at the load request, on load success and after each impression report.
 */
package com.cyvodex.topon.nativeAd;

import android.app.Activity;
import android.view.View;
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
import com.cyvodex.topon.utils.AdEcpmAdapter;
import com.cyvodex.topon.utils.AdInfo;
import com.cyvodex.utils.MResource;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.anythink.publish.core.apiex.APAdLoadListener;
import com.anythink.publish.core.apiex.APAdManager;
import com.anythink.publish.core.apiex.APExtraInfo;
import com.anythink.publish.core.apiex.APNativeEventListener;
import com.anythink.publish.core.apiex.APSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves the placement id given to its constructor and holds one current ad and one
 * container view, so a second showAd replaces and destroys the ad from the first.
 */
public class NativeAdManager {
    /**
     * Ad currently rendered; showAd destroys the previous one before storing a new one, and the
     * close-button teardown destroys it and sets it to null.
     */
    NativeAd mApNativeAd;
    /**
     * Container from the latest showAd; the close path empties it, hides it and detaches it from
     * its parent.
     */
    ATNativeAdView mATNativeAdView;
    String mPlacementId;
    /**
     * Millisecond timestamp used for every "take" value. loadAd sets it before requesting, load
     * success and each impression report reset it. For example, a load requested at 1000 that
     * succeeds at 1350 reports take 350.
     */
    long time;
    AdCallBack adCallBack;
    Activity activity;
    View mSelfRenderView;
    /**
     * Receives the results of APAdManager.loadNative started in loadAd, tracks them under the same
     * event name as the request, then forwards the outcome to adCallBack.
     */
    private APAdLoadListener apAdLoadListener = new APAdLoadListener() {
        @Override
        public void onAdLoadSuccess(String placementId, APExtraInfo extraInfo) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("adpos_id", placementId);
                jsonObject.put("adpos_name", adpos_name);
                jsonObject.put("ad_scenes_name", ad_scenes_name);
                jsonObject.put("take", System.currentTimeMillis() - time);
                // Number of native ads now cached for this placement, sent as a string.
                jsonObject.put("fill_count", String.valueOf(APAdManager.getInstance().checkAdCachesForNative(placementId).getCachesForPlacement().size()));
                jsonObject.put("unit_request_num", "1");
                jsonObject.put("preload_type", "1");
                //遍历请求订单id
                for (Map<String, String> map : AdInfo.placementIdInfo) {
                    if (map.get("placementId").equals(placementId)) {
                        jsonObject.put("req_session_id", map.get("req_session_id"));
                    }
                }
                //加载结果
                jsonObject.put("load_code", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent after the catch, so a partly filled payload is still tracked.
            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", jsonObject);
            // Reset so the next impression's take measures from load success, not from the
            // request.
            time = System.currentTimeMillis();
            // The caller is notified only after tracking; the ad now sits in the SDK cache for
            // showAd.
            adCallBack.onAdLoadSuccess();
            Logger.i("topon_nativeAd:onAdLoadSuccess");

        }

        @Override
        public void onAdLoadFail(String placementId, AdError adError) {
            //加载结果
            JSONObject jsonObject = new JSONObject();
            try {
                // The failure payload carries only the placement, a zero fill count and load_code
                // false, with none of the names or the session id the success payload has.
                jsonObject.put("adpos_id", placementId);
                jsonObject.put("fill_count", "0");
                jsonObject.put("load_code", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", jsonObject);
            adCallBack.onAdLoadFail();
            Logger.i("topon_nativeAd:onAdLoadFail: " + adError.getFullErrorInfo());
        }
    };


    /**
     * Handles the shown ad's events. showAd feeds impressions, clicks and video events into it
     * through an ATNativeEventListener, and the close-button teardown calls onAdClose directly.
     */
    private APNativeEventListener apEventListener = new APNativeEventListener() {
        @Override
        public void onAdImpressed(String placementId, ATAdInfo entity, APExtraInfo apExtraInfo) {

            // Shared static fields, written before the server report so that code reading
            // RiskControlAppInfo sees this impression's eCPM and placement.
            RiskControlAppInfo.ad_ecpm_estimate = String.valueOf(entity.getEcpm());
            RiskControlAppInfo.placement_id = placementId;
            // Starts a chain of asynchronous calls: the server report returns a show count, then
            // the information_total counter is bumped, then topOnReport is requested, and only its
            // success builds and sends the impression event.
            SdkToServer.reportToServer(activity, SdkToServer.EVENT_AD_PLAY, SdkToServer.AD_FeedAd, new AdShowTimesCallBack() {
                @Override
                public void onAdShowTimes(int showTimes) {
                    //展示结果
                    //累加器属性
                    JSONObject properties = new JSONObject();
                    try {
                        // Adds 1 to the user's cumulative information_total each time the server
                        // reports this impression.
                        properties.put("information_total", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserCumulative(properties);
                    // Only onSuccess is handled, so if this request does not succeed, no
                    // Mustang_ad_impression event and no first_ad or last_ad update are sent.
                    ApiRequest.topOnReport(entity.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                        @Override
                        protected void onSuccess(TopOnResult topOnResult) {
                            // eCPM returned by the server, reported below as ad_ecpm_actual and
                            // ad_ecpm_platform.
                            String ecpm = topOnResult.getEcpm();
                            //处理渠道报文
                            String wf_id = "";
                            try {
                                // The ad info's string form is parsed as JSON to read wf_id. If
                                // parsing fails or the key is missing, stg_id is reported as the
                                // empty string.
                                JSONObject jsonObject = new JSONObject(entity.toString());
                                wf_id = jsonObject.getString("wf_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject firstAdJson = new JSONObject();
                            try {
                                // first_ad goes through SSUserSetOne and last_ad through
                                // SSUserUpdate, both with the current time in milliseconds.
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
                            // Runs once the user attributes are fetched, so ad_total and
                            // total_points are read from RiskControlAppInfo at that moment, not
                            // when the impression happened.
                            HGRiskControlSystemCenter.getInstance().getUserAttribute(new GetUserAttributeCallBack() {
                                @Override
                                public void onGetUserAttributeSuccess() {
                                    //累加器属性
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
                                jsonObject.put("v_adpos_id", entity.getTopOnPlacementId());
                                //遍历请求订单id
                                for (Map<String, String> map : AdInfo.placementIdInfo) {
                                    if (map.get("placementId").equals(placementId)) {
                                        // today_imp_times and req_session_id come from the
                                        // matching AdInfo.placementIdInfo entry and are left out
                                        // if no entry matches.
                                        jsonObject.put("today_imp_times", map.get("today_imp_times"));
                                        jsonObject.put("req_session_id", map.get("req_session_id"));
                                    }
                                }
                                jsonObject.put("total_imp_times", "");

                                jsonObject.put("source_id", entity.getNetworkFirmId());
                                jsonObject.put("new_placement_id", entity.getNetworkPlacementId());
                                jsonObject.put("mediation", "topon");
                                jsonObject.put("mediation_id", placementId);
                                jsonObject.put("stg_id", wf_id);
                                jsonObject.put("cache_placement_ecpm", entity.getEcpm());
                                jsonObject.put("crowd_pack_id", entity.getSegmentId());
                                // Milliseconds since load success or since the previous impression
                                // report, whichever set time last.
                                jsonObject.put("take", System.currentTimeMillis() - time);
                                jsonObject.put("unit_request_num", "1");
                                // ad_ecpm_number and ad_ecpm_estimate both hold the SDK eCPM after
                                // AdEcpmAdapter, while ad_ecpm_actual and ad_ecpm_platform both
                                // hold the server value.
                                jsonObject.put("ad_ecpm_number", AdEcpmAdapter.getAdEcpm(entity.getEcpm()));
                                jsonObject.put("ad_ecpm_actual", ecpm);
                                jsonObject.put("ad_ecpm_estimate", AdEcpmAdapter.getAdEcpm(entity.getEcpm()));
                                jsonObject.put("ad_ecpm_platform", ecpm);
                                // Maps the SDK format name to a type code and a display label, for
                                // example "Native" to "2" and "Splash" to "0". Any other format
                                // name leaves all three type keys out.
                                if (entity.getTopOnAdFormat().equals("Native")) {
                                    jsonObject.put("ad_type", "2");
                                    jsonObject.put("ad_pos_type", "2");
                                    jsonObject.put("ad_pos_type_name", "原生信息流广告");
                                } else if (entity.getTopOnAdFormat().equals("RewardedVideo")) {
                                    jsonObject.put("ad_type", "1");
                                    jsonObject.put("ad_pos_type", "1");
                                    jsonObject.put("ad_pos_type_name", "激励视频");
                                } else if (entity.getTopOnAdFormat().equals("Banner")) {
                                    jsonObject.put("ad_type", "4");
                                    jsonObject.put("ad_pos_type", "4");
                                    jsonObject.put("ad_pos_type_name", "横幅广告");
                                } else if (entity.getTopOnAdFormat().equals("Interstitial")) {
                                    jsonObject.put("ad_type", "3");
                                    jsonObject.put("ad_pos_type", "3");
                                    jsonObject.put("ad_pos_type_name", "插全屏广告");
                                } else if (entity.getTopOnAdFormat().equals("Splash")) {
                                    jsonObject.put("ad_type", "0");
                                    jsonObject.put("ad_pos_type", "0");
                                    jsonObject.put("ad_pos_type_name", "开屏广告");
                                }


                                jsonObject.put("priority", entity.getAdsourceIndex());
                                jsonObject.put("weight", entity.getEcpmLevel());
                                jsonObject.put("result_code", "200");
                                jsonObject.put("result_info", "");

                                // Fill source 1, 2 and 0 each get a label; any other value leaves
                                // fill_type out.
                                if (apExtraInfo.getFilledSource() == 1) {
                                    jsonObject.put("fill_type", "高价池");
                                } else if (apExtraInfo.getFilledSource() == 2) {
                                    jsonObject.put("fill_type", "正常物理广告位");
                                } else if (apExtraInfo.getFilledSource() == 0) {
                                    jsonObject.put("fill_type", "未知");
                                }
                                // Show count delivered by the server report at the start of this
                                // chain.
                                jsonObject.put("many_times", showTimes);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // After sending, time is reset so the next impression's take counts
                            // from this report.
                            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_impression", jsonObject);
                            //展示结果
                            time = System.currentTimeMillis();
                        }
                    });

                }
            });
            Logger.i("topon_nativeAd:onAdImpressed: " + placementId + ", " + entity.toString());
        }

        @Override
        public void onAdClicked(String placementId, ATAdInfo entity, APExtraInfo apExtraInfo) {
            // Click tracking needs the server eCPM too, so the Mustang_ad_click event is sent only
            // when this request succeeds. The payload matches the impression payload minus the
            // counters and fill fields.
            ApiRequest.topOnReport(entity.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult topOnResult) {
                    String ecpm = topOnResult.getEcpm();
                    //处理渠道报文
                    String wf_id = "";
                    try {
                        JSONObject jsonObject = new JSONObject(entity.toString());
                        wf_id = jsonObject.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("adpos_id", placementId);
                        jsonObject.put("fill_adpos", placementId);
                        jsonObject.put("adpos_name", adpos_name);
                        jsonObject.put("v_adpos_id", entity.getTopOnPlacementId());
                        jsonObject.put("source_id", entity.getNetworkFirmId());
                        jsonObject.put("new_placement_id", entity.getNetworkPlacementId());
                        jsonObject.put("mediation", "topon");
                        jsonObject.put("mediation_id", placementId);
                        jsonObject.put("stg_id", wf_id);
                        jsonObject.put("crowd_pack_id", entity.getSegmentId());
                        // Measured from the last load success or impression report, not from the
                        // click itself.
                        jsonObject.put("take", System.currentTimeMillis() - time);
                        jsonObject.put("unit_request_num", "1");
                        jsonObject.put("ad_ecpm_number", AdEcpmAdapter.getAdEcpm(entity.getEcpm()));
                        jsonObject.put("ad_ecpm_actual", ecpm);
                        jsonObject.put("ad_ecpm_estimate", AdEcpmAdapter.getAdEcpm(entity.getEcpm()));
                        jsonObject.put("ad_ecpm_platform", ecpm);
                        if (entity.getTopOnAdFormat().equals("Native")) {
                            jsonObject.put("ad_type", "2");
                            jsonObject.put("ad_pos_type", "2");
                            jsonObject.put("ad_pos_type_name", "原生信息流广告");
                        } else if (entity.getTopOnAdFormat().equals("RewardedVideo")) {
                            jsonObject.put("ad_type", "1");
                            jsonObject.put("ad_pos_type", "1");
                            jsonObject.put("ad_pos_type_name", "激励视频");
                        } else if (entity.getTopOnAdFormat().equals("Banner")) {
                            jsonObject.put("ad_type", "4");
                            jsonObject.put("ad_pos_type", "4");
                            jsonObject.put("ad_pos_type_name", "横幅广告");
                        } else if (entity.getTopOnAdFormat().equals("Interstitial")) {
                            jsonObject.put("ad_type", "3");
                            jsonObject.put("ad_pos_type", "3");
                            jsonObject.put("ad_pos_type_name", "插全屏广告");
                        } else if (entity.getTopOnAdFormat().equals("Splash")) {
                            jsonObject.put("ad_type", "0");
                            jsonObject.put("ad_pos_type", "0");
                            jsonObject.put("ad_pos_type_name", "开屏广告");
                        }
                        jsonObject.put("priority", entity.getAdsourceIndex());
                        jsonObject.put("weight", entity.getEcpmLevel());
                        //遍历请求订单id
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

            // Runs right away, before the server reply, so the caller hears of the click even if
            // click tracking never happens.
            adCallBack.onAdClicked();
            Logger.i("topon_nativeAd:onAdClicked: " + placementId + ", " + entity.toString());
        }

        @Override
        public void onAdClose(String placementId, ATAdInfo entity, APExtraInfo apExtraInfo) {
            // Builds the same payload as the click path and sends it as Mustang_ad_close when the
            // server request succeeds.
            ApiRequest.topOnReport(entity.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult topOnResult) {
                    String ecpm = topOnResult.getEcpm();
                    //处理渠道报文
                    String wf_id = "";
                    try {
                        JSONObject jsonObject = new JSONObject(entity.toString());
                        wf_id = jsonObject.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("adpos_id", placementId);
                        jsonObject.put("fill_adpos", placementId);
                        jsonObject.put("adpos_name", adpos_name);
                        jsonObject.put("v_adpos_id", entity.getTopOnPlacementId());
                        jsonObject.put("source_id", entity.getNetworkFirmId());
                        jsonObject.put("new_placement_id", entity.getNetworkPlacementId());
                        jsonObject.put("mediation", "topon");
                        jsonObject.put("mediation_id", placementId);
                        jsonObject.put("stg_id", wf_id);
                        jsonObject.put("crowd_pack_id", entity.getSegmentId());
                        jsonObject.put("take", System.currentTimeMillis() - time);
                        jsonObject.put("unit_request_num", "1");
                        jsonObject.put("ad_ecpm_number", AdEcpmAdapter.getAdEcpm(entity.getEcpm()));
                        jsonObject.put("ad_ecpm_actual", ecpm);
                        jsonObject.put("ad_ecpm_estimate", AdEcpmAdapter.getAdEcpm(entity.getEcpm()));
                        jsonObject.put("ad_ecpm_platform", ecpm);
                        if (entity.getTopOnAdFormat().equals("Native")) {
                            jsonObject.put("ad_type", "2");
                            jsonObject.put("ad_pos_type", "2");
                            jsonObject.put("ad_pos_type_name", "原生信息流广告");
                        } else if (entity.getTopOnAdFormat().equals("RewardedVideo")) {
                            jsonObject.put("ad_type", "1");
                            jsonObject.put("ad_pos_type", "1");
                            jsonObject.put("ad_pos_type_name", "激励视频");
                        } else if (entity.getTopOnAdFormat().equals("Banner")) {
                            jsonObject.put("ad_type", "4");
                            jsonObject.put("ad_pos_type", "4");
                            jsonObject.put("ad_pos_type_name", "横幅广告");
                        } else if (entity.getTopOnAdFormat().equals("Interstitial")) {
                            jsonObject.put("ad_type", "3");
                            jsonObject.put("ad_pos_type", "3");
                            jsonObject.put("ad_pos_type_name", "插全屏广告");
                        } else if (entity.getTopOnAdFormat().equals("Splash")) {
                            jsonObject.put("ad_type", "0");
                            jsonObject.put("ad_pos_type", "0");
                            jsonObject.put("ad_pos_type_name", "开屏广告");
                        }
                        jsonObject.put("priority", entity.getAdsourceIndex());
                        jsonObject.put("weight", entity.getEcpmLevel());
                        //遍历请求订单id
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

            // The caller is told of the dismissal before the container is detached below.
            adCallBack.onAdDismiss();
            Logger.i("topon_nativeAd:onAdClose: " + placementId + ", " + entity.toString());
            // Removes the container from its parent so it no longer takes up layout space.
            if (mATNativeAdView.getParent() != null) {
                ((ViewGroup) mATNativeAdView.getParent()).removeView(mATNativeAdView);
            }
        }

        @Override
        public void onAdVideoStart(String placementId) {
            // The video events are only logged.
            Logger.i("topon_nativeAd:onAdVideoStart: " + placementId);
        }

        @Override
        public void onAdVideoEnd(String placementId) {
            Logger.i("topon_nativeAd:onAdVideoEnd: " + placementId);
        }

        @Override
        public void onAdVideoProgress(String placementId, int progress) {
            Logger.i("topon_nativeAd:onAdVideoProgress: " + placementId + ", progress: " + progress);
        }
    };

    /**
     * Rebuilt on each showAd and filled by SelfRenderViewUtil for self-rendered ads.
     */
    ATNativePrepareInfo mNativePrepareInfo;
    /**
     * Set on the ad by showAd and also called directly by closeAd, so the ad's own close button
     * and a manual close share one teardown and one close report.
     */
    ATNativeDislikeListener dislikeListener = new ATNativeDislikeListener() {

        @Override
        public void onAdCloseButtonClick(ATNativeAdView nativeAdView, ATAdInfo atAdInfo) {// 点击广告关闭按钮回调，开发者需要移除广告View并且调用NativeAd#clear(ATNativeAdView)方法释放广告对象
            // The ad is cleared from the container, then destroyed and dropped, so a later showAd
            // finds no previous ad to destroy.
            if (mApNativeAd != null) {
                mApNativeAd.clear(mATNativeAdView);
            }
            mApNativeAd.destory();
            mApNativeAd = null;
            // Emptying and hiding the container leaves the caller's view in place but blank.
            mATNativeAdView.removeAllViews();
            mATNativeAdView.setVisibility(View.GONE);

            // Sends the close event with a fresh APExtraInfo, which reports the close, notifies
            // adCallBack and detaches the container.
            apEventListener.onAdClose(mPlacementId, atAdInfo, APExtraInfo.create());

        }
    };
    //大数据需要的字段值
    private String adpos_name;
    /**
     * Read once in the constructor and copied into every tracked payload.
     */
    private String ad_scenes_name;
    private String ad_type_name;

    /**
     * Reads the three names from the position JSON. getString throws on a missing key, and the
     * catch leaves that field and those after it null. For example, with no ad_scenes_name all
     * three stay null, and a null put drops that key from the payloads.
     */
    public NativeAdManager(String placementId, JSONObject advertPosition, Activity activity, AdCallBack adCallBack) {
        this.mPlacementId = placementId;
        this.activity = activity;
        this.adCallBack = adCallBack;
        try {
            this.ad_scenes_name = advertPosition.getString("ad_scenes_name");
            this.adpos_name = advertPosition.getString("adpos_name");
            this.ad_type_name = advertPosition.getString("ad_type_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the other constructor but parses the position from a string first; if that parse
     * fails, all three names stay null.
     */
    public NativeAdManager(String placementId, String advertPosition, Activity activity, AdCallBack adCallBack) {
        this.mPlacementId = placementId;
        this.activity = activity;
        this.adCallBack = adCallBack;
        try {
            JSONObject jsonObject = new JSONObject(advertPosition);
            this.ad_scenes_name = jsonObject.getString("ad_scenes_name");
            this.adpos_name = jsonObject.getString("adpos_name");
            this.ad_type_name = jsonObject.getString("ad_type_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求广告，SDK未初始化时提示并返回
     *
     * @param width
     * @param height
     */
    public void loadAd(int width, int height) {
        // While the SDK is not initialised the caller gets onAdLoadFail.
        if (!ToponManager.getToponIsInit()) {
            Toast.makeText(activity, "topon未初始化，无法拉取广告", Toast.LENGTH_SHORT).show();
            adCallBack.onAdLoadFail();
            return;
        }

        // Both outcomes are asynchronous: a refusal or a failed check reports onAdLoadFail without
        // sending any request event.
        HGRiskControlSystemCenter.getInstance().adsControl(activity, new AdsControlCallback() {
            @Override
            public void onSuccess(boolean isPlay) {
                if (isPlay){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("adpos_id", mPlacementId);
                        jsonObject.put("adpos_name", adpos_name);
                        jsonObject.put("ad_scenes_name", ad_scenes_name);
                        // load_code false: not loaded yet. The success listener sends the same
                        // event name with load_code true, the failure listener with false.
                        jsonObject.put("load_code", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", jsonObject);
                    // Start mark for the load; apAdLoadListener reports take from here and then
                    // resets it.
                    time = System.currentTimeMillis();

                    Map<String, Object> localExtra = new HashMap<>();
                    // The requested size is passed to the SDK as local extras, both for native ads
                    // in general and for this placement, before the load starts so the request
                    // uses them.
                    localExtra.put("key_width", width);
                    localExtra.put("key_height", height);
                    localExtra.put("tt_image_height", 0);
                    localExtra.put("gdtad_height", -2);
                    APSDK.setLocalExtraForNative(localExtra);
                    APSDK.setLocalExtraForPlacementId(mPlacementId, localExtra);

                    Map<String, String> customInfo = new HashMap<>();
                    customInfo.put("mPlacementId", mPlacementId);
                    customInfo.put("adpos_name", adpos_name);

                    // Results arrive in apAdLoadListener; the "take" reported on success counts
                    // from the time set above.
                    APAdManager.getInstance().loadNative(activity, mPlacementId, apAdLoadListener);

                }else {
                    adCallBack.onAdLoadFail();
                }
            }

            @Override
            public void onFailure(String message) {
                adCallBack.onAdLoadFail();
            }
        });


    }

    /**
     * 显示广告，没有缓存时直接返回
     *
     * @param atNativeAdView
     */
    public void showAd(ATNativeAdView atNativeAdView) {
        // Showing is gated by the same check as loading; a refusal or a failed check reports
        // onAdShowFail.
        HGRiskControlSystemCenter.getInstance().adsControl(activity, new AdsControlCallback() {
            @Override
            public void onSuccess(boolean isPlay) {
                if (isPlay){
                    // Entering the ad scenario comes before fetching the cached ad.
                    APAdManager.getInstance().entryAdScenarioForNative(mPlacementId);
                    NativeAd nativeAd = APAdManager.getInstance().getNativeAd(mPlacementId);
                    // With no cached ad the method returns after logging, and adCallBack gets no
                    // show or show-fail call.
                    if (nativeAd == null) {
                        Logger.i("topon_nativeAd:this placement no cache!");
                        return;
                    }
                    // 上一则广告的资源暂未释放
                    if (mApNativeAd != null) {
                        mApNativeAd.destory();
                    }
                    // 保存生成的广告对象
                    mApNativeAd = nativeAd;
                    // Forwards the ad's events to apEventListener with this manager's placement id
                    // and a fresh APExtraInfo. Closing is not handled here; it comes through the
                    // dislike listener set next.
                    mApNativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                            apEventListener.onAdImpressed(mPlacementId, entity, APExtraInfo.create());
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView view, ATAdInfo atAdInfo) {
                            apEventListener.onAdClicked(mPlacementId, atAdInfo, APExtraInfo.create());
                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView view) {
                            apEventListener.onAdVideoStart(mPlacementId);
                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView view) {
                            apEventListener.onAdVideoEnd(mPlacementId);
                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView view, int progress) {
                            apEventListener.onAdVideoProgress(mPlacementId, progress);
                        }
                    });

                    // 设置DisLike用户反馈回调
                    mApNativeAd.setDislikeCallbackListener(dislikeListener);
                    // Stored for later use by the close path and onAdClose.
                    mATNativeAdView = atNativeAdView;
                    ViewGroup.LayoutParams layoutParams = mATNativeAdView.getLayoutParams();
                    // A container with zero measured height gets a height of 260 dp so the ad has
                    // room to render.
                    if (mATNativeAdView.getHeight() == 0) {
                        layoutParams.height = SelfRenderViewUtil.dip2px(activity, 260);
                        mATNativeAdView.setLayoutParams(layoutParams);
                    }
                    // 10 dp padding on the left, right and bottom, none on top.
                    mATNativeAdView.setPadding(SelfRenderViewUtil.dip2px(activity, 10), 0, SelfRenderViewUtil.dip2px(activity, 10), SelfRenderViewUtil.dip2px(activity, 10));
                    // Clears any earlier ad views from the container before rendering into it.
                    mATNativeAdView.removeAllViews();
                    //SelfRenderViewUtil是一个自定义工具类，用于填充自渲染View构建的素材，需要调用方自己实现
                    mNativePrepareInfo = null;
                    try {
                        mNativePrepareInfo = new ATNativePrepareExInfo();
                        // Express ads render from their own template, so only other ads inflate
                        // the native_ad_view layout and have their material bound into it and into
                        // mNativePrepareInfo.
                        if (!mApNativeAd.isNativeExpress()) {//模版渲染的广告不需要
                            mSelfRenderView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "native_ad_view"), null);
                            SelfRenderViewUtil.bindSelfRenderView(activity, mApNativeAd.getAdMaterial(), mSelfRenderView, mNativePrepareInfo);
                        }
                        // onAdShow is called once rendering returns without an exception, before
                        // the container is made visible.
                        mApNativeAd.renderAdContainer(mATNativeAdView, mSelfRenderView);
                        adCallBack.onAdShow();
                    } catch (Exception ex) {
                        // Any exception while binding or rendering reports onAdShowFail and
                        // returns, leaving the emptied container with its previous visibility.
                        Logger.i("topon_nativeAd:" + ex.toString());
                        adCallBack.onAdShowFail();
                        return;
                    }
                    mATNativeAdView.setVisibility(View.VISIBLE);
                }else {
                    adCallBack.onAdShowFail();
                }
            }

            @Override
            public void onFailure(String message) {
                adCallBack.onAdShowFail();
            }
        });


    }

    /**
     * 关闭广告，移除广告View
     */
    public void closeAd() {

        // 调用NativeAd#clear(ATNativeAdView)方法释放广告对象,在onAdCloseButtonClick回调中进行
        if (mATNativeAdView != null && mApNativeAd != null && dislikeListener != null) {
            // Closes only when both a view and an ad are stored; otherwise nothing happens and no
            // close event is sent.
            dislikeListener.onAdCloseButtonClick(mATNativeAdView, mApNativeAd.getAdInfo());
            return;
        }
    }
}
