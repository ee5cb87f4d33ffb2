/*
 * Loads and shows one banner ad for one placement through the ad SDK, and reports each stage as a
 * tracking event through HGRiskControlSystemCenter. Both loading and showing are first gated by
 * adsControl, and each ends in an AdCallBack method. The expected order is loadAd, then showAd
 * once onAdLoadSuccess has fired, with a new loadAd after a close. apAdLoadListener stores the
 * loaded ad in mApBannerAd, which showAd places into the caller's container. The event listener,
 * attached at show time, sends the click, impression and close reports. Those reports share the
 * time stamp field and the lookup in AdInfo.placementIdInfo.
 */
package com.cyvodex.topon.bannerAd;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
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
import com.cyvodex.topon.ToponManager;
import com.cyvodex.topon.utils.AdEcpmAdapter;
import com.cyvodex.topon.utils.AdInfo;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.banner.api.APBannerAd;
import com.anythink.publish.banner.api.APBannerAdLoadListener;
import com.anythink.publish.banner.api.APBannerEventListener;
import com.anythink.publish.core.apiex.APAdManager;
import com.anythink.publish.core.apiex.APExtraInfo;
import com.anythink.publish.core.apiex.APSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one placement id and keeps at most one loaded banner at a time. The scene,
 * position and type names come from the constructor's JSON and are copied into every tracking
 * event.
 */
public class BannerAdManager {
    String mPlacementId;
    /**
     * Set only by onAdLoadSuccess and cleared after a close. While it is null, showAd logs that
     * the ad is not ready and returns.
     */
    APBannerAd mApBannerAd;
    /**
     * Assigned by showAd; the close handler empties this container.
     */
    FrameLayout mAdContainer;
    Activity activity;
    /**
     * Each of these names stays null if its key could not be read in the constructor, and a null
     * is then passed to every put that uses it.
     */
    private String ad_scenes_name,adpos_name,ad_type_name;
    AdCallBack adCallBack;
    /**
     * Timestamp for the "take" fields. Each report sends the milliseconds since it was last
     * stamped. It is stamped when a load starts, on load success and after each impression report.
     */
    long time;

    /**
     * getString throws on a missing key, and the catch then leaves that name and any later ones
     * null. For example, a missing "adpos_name" leaves both adpos_name and ad_type_name null,
     * while ad_scenes_name is still set.
     */
    public BannerAdManager(String placementId,JSONObject jsonObject, Activity activity, AdCallBack adCallBack) {
        mPlacementId = placementId;
        this.activity = activity;
        this.adCallBack = adCallBack;


        try {
            ad_scenes_name=jsonObject.getString("ad_scenes_name");
            adpos_name=jsonObject.getString("adpos_name");
            ad_type_name=jsonObject.getString("ad_type_name");
        }  catch (Exception e) {
            e.printStackTrace();
        }



    }
    /**
     * Same as the other constructor, but it parses the JSON text first. Text that does not parse
     * leaves all three names null, since the exception skips every getString.
     */
    public BannerAdManager(String placementId, String jsonStr, Activity activity, AdCallBack adCallBack) {
        mPlacementId = placementId;
        this.activity = activity;
        this.adCallBack = adCallBack;


        try {
            JSONObject  jsonObject= new JSONObject(jsonStr);

            ad_scenes_name=jsonObject.getString("ad_scenes_name");
            adpos_name=jsonObject.getString("adpos_name");
            ad_type_name=jsonObject.getString("ad_type_name");
        }  catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Reports the outcome only through adCallBack. onAdLoadFail is sent when the SDK is not
     * initialised, when adsControl answers false or fails, or later through apAdLoadListener.
     * Success arrives only through apAdLoadListener.
     */
    public void loadAd() {
        // The caller sees the toast and gets onAdLoadFail.
        if(!ToponManager.getToponIsInit()){
            Toast.makeText(activity,"topon未初始化，无法拉取广告",Toast.LENGTH_SHORT).show();
            adCallBack.onAdLoadFail();
            return;
        }
        // adsControl decides by callback whether ads may play. A false answer or a failure ends
        // the load with onAdLoadFail, and no request event is tracked in either case.
        HGRiskControlSystemCenter.getInstance().adsControl(activity, new AdsControlCallback() {

            @Override
            public void onSuccess(boolean isPlayAds) {
                if (isPlayAds) {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("adpos_id", mPlacementId);
                        jsonObject.put("adpos_name", adpos_name);
                        jsonObject.put("ad_scenes_name", ad_scenes_name);
                        // load_code false: not loaded yet. The load listener sends the same event
                        // name with load_code true on success and false on failure.
                        jsonObject.put("load_code", false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Tracked before the SDK load starts, so every gated load sends one "not yet
                    // loaded" request event. This comes ahead of the success or failure event from
                    // the listener.
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", jsonObject);
                    // Starts the clock that onAdLoadSuccess subtracts for its "take" field.
                    time = System.currentTimeMillis();


                    // localParams is built here but is not passed to any of the calls below.
                    Map<String, String> localParams = new HashMap<>();
                    localParams.put("mPlacementId", mPlacementId);
                    localParams.put("adpos_name", adpos_name);
                    int bannerWidth = activity.getResources().getDisplayMetrics().widthPixels;
                    // Sizes the banner to the full screen width at a 6.4:1 ratio. For a 1080 px
                    // wide screen the height is 1080/6.4 = 168.75, cast to 168 px.
                    int bannerHeight = (int)(bannerWidth/6.4f);

                    Map<String, Object> fullPlacementServerSetting = new HashMap<>();
                    fullPlacementServerSetting.put("key_width", bannerWidth); // banner 宽度单位 px
                    fullPlacementServerSetting.put("key_height", bannerHeight); // banner 高度单位 px
                    // The same size map is set both as the general banner extra and as the extra
                    // for this placement before loadBanner reads them.
                    APSDK.setLocalExtraForBanner(fullPlacementServerSetting);
                    APSDK.setLocalExtraForPlacementId(mPlacementId, fullPlacementServerSetting);
                    APAdManager.getInstance().loadBanner(activity, mPlacementId, apAdLoadListener);
                } else {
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
     * Created with the instance, so it exists before any loadAd call. Its success path is the only
     * place mApBannerAd is set.
     */
    private APBannerAdLoadListener apAdLoadListener = new APBannerAdLoadListener() {
        @Override
        public void onAdLoadSuccess(String placementId, APBannerAd bannerAd, APExtraInfo extraInfo) {
            // Replaces any banner kept from an earlier load without destroying it.
            mApBannerAd = bannerAd;



            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("adpos_id", placementId);
                jsonObject.put("adpos_name", adpos_name);
                jsonObject.put("ad_scenes_name", ad_scenes_name);
                // Measured from the start of this load.
                jsonObject.put("take", System.currentTimeMillis()-time);
                // The fill count is the number of cached banner entries the SDK reports for this
                // placement, sent as a string. For example, two cached entries give "2".
                jsonObject.put("fill_count",String.valueOf(APAdManager.getInstance().checkAdCachesForBanner(placementId).getCachesForPlacement().size()));
                jsonObject.put("unit_request_num", "1");
                jsonObject.put("preload_type", "1");

                // Scans every entry in the shared list. If several entries carry this placement
                // id, the last one's req_session_id stays, because each put overwrites the key.
                for (Map<String,String> map : AdInfo.placementIdInfo){
                    if(map.get("placementId").equals(placementId)){
                        jsonObject.put("req_session_id", map.get("req_session_id"));
                    }
                }

                // Any exception inside this try block skips the fields not yet added, but the
                // event below is still tracked with what was added.
                jsonObject.put("load_code", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", jsonObject);

            // Restamps at load success. An impression reported next has its "take" measured from
            // here, not from the load start.
            time = System.currentTimeMillis();

            adCallBack.onAdLoadSuccess();
            Logger.i("topon_bannerAd:onAdLoadSuccess");
        }

        @Override
        public void onAdLoadFail(String placementId, AdError adError) {
            // This event carries only the placement id, fill_count and load_code. It has no names,
            // take or session id, unlike the success event.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("adpos_id", placementId);
                // A failed load is reported with zero fill and load_code false.
                jsonObject.put("fill_count","0");
                jsonObject.put("load_code", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", jsonObject);

            adCallBack.onAdLoadFail();

            // adError is dereferenced here for logging, after the failure callback has already
            // been delivered.
            Logger.i("topon_bannerAd:onAdLoadFail: " + adError.getFullErrorInfo());
        }
    };

    /**
     * Places the loaded banner into viewGrow after the adsControl check. A false answer or a
     * failure gives onAdShowFail. A missing banner only logs and calls no adCallBack method.
     */
    public void showAd(FrameLayout viewGrow){
        HGRiskControlSystemCenter.getInstance().adsControl(activity, new AdsControlCallback() {

            @Override
            public void onSuccess(boolean isPlayAds) {
                if(isPlayAds){

                    if (mApBannerAd == null) {
                        Logger.i("topon_bannerAd:banner ad ready status: false");
                        return;
                    }

                    // The container is kept so that onBannerClose can empty it later.
                    mAdContainer = viewGrow;
                    mAdContainer.setVisibility(View.VISIBLE);
                    View bannerView = mApBannerAd.getBannerView();
                    // Clears the container first so it holds only this banner, even when showAd is
                    // called again on the same container.
                    mAdContainer.removeAllViews();
                    // The event listener is attached only here. Clicks, impressions and closes are
                    // reported only after showAd has placed the banner.
                    mApBannerAd.setAdEventListener(apEvenetListener);
                    // Full width and content height inside the container. The pixel size requested
                    // in loadAd governs what the SDK renders.
                    mAdContainer.addView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                }else{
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
     * Each handler asks ApiRequest.topOnReport for the price of the ad source, and builds and
     * tracks its event only in that request's success callback. If the request does not succeed,
     * no tracking event is sent, but the adCallBack method and log line below still run.
     */
    private APBannerEventListener apEvenetListener = new APBannerEventListener() {
        @Override
        public void onBannerClicked(String placementId, ATAdInfo atAdInfo, APExtraInfo extraInfo) {
            // The report is keyed by the ad source id. The returned TopOnResult supplies the ecpm
            // string used as the actual and platform price.
            ApiRequest.topOnReport(atAdInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    String price = data.getEcpm();
                    String wf_id="";
                    try {
                        // wf_id is read from the JSON form of atAdInfo.toString(). If parsing or
                        // the lookup fails, stg_id is sent as the empty string set above.
                        JSONObject jsonObject = new JSONObject(atAdInfo.toString());
                        wf_id = jsonObject.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("adpos_id", placementId);
                        jsonObject.put("fill_adpos", placementId);
                        jsonObject.put("adpos_name", adpos_name);
                        jsonObject.put("v_adpos_id", atAdInfo.getTopOnPlacementId());
                        jsonObject.put("source_id", atAdInfo.getNetworkFirmId());
                        jsonObject.put("new_placement_id", atAdInfo.getNetworkPlacementId());
                        jsonObject.put("mediation", "topon");
                        jsonObject.put("mediation_id", placementId);
                        jsonObject.put("stg_id", wf_id);
                        jsonObject.put("crowd_pack_id", atAdInfo.getSegmentId());
                        // Time since the last stamp: load success, or the previous impression
                        // report if one has completed.
                        jsonObject.put("take", System.currentTimeMillis()-time);
                        jsonObject.put("unit_request_num", "1");
                        // The estimate fields both come from the SDK's own ecpm via AdEcpmAdapter.
                        // The actual and platform fields both carry the price returned by the
                        // report request.
                        jsonObject.put("ad_ecpm_number", AdEcpmAdapter.getAdEcpm(atAdInfo.getEcpm()));
                        jsonObject.put("ad_ecpm_actual", price);
                        jsonObject.put("ad_ecpm_estimate", AdEcpmAdapter.getAdEcpm(atAdInfo.getEcpm()));
                        jsonObject.put("ad_ecpm_platform", price);


                        // Maps the SDK format name to numeric type codes: Splash 0, RewardedVideo
                        // 1, Native 2, Interstitial 3, Banner 4. Any other format leaves ad_type,
                        // ad_pos_type and ad_pos_type_name out of the event.
                        if(atAdInfo.getTopOnAdFormat().equals("Native")){
                            jsonObject.put("ad_type", "2");
                            jsonObject.put("ad_pos_type", "2");
                            jsonObject.put("ad_pos_type_name", "原生信息流广告");
                        }else if(atAdInfo.getTopOnAdFormat().equals("RewardedVideo")){
                            jsonObject.put("ad_type", "1");
                            jsonObject.put("ad_pos_type", "1");
                            jsonObject.put("ad_pos_type_name", "激励视频");
                        }else if(atAdInfo.getTopOnAdFormat().equals("Banner")){
                            jsonObject.put("ad_type", "4");
                            jsonObject.put("ad_pos_type", "4");
                            jsonObject.put("ad_pos_type_name", "横幅广告");
                        }else if(atAdInfo.getTopOnAdFormat().equals("Interstitial")){
                            jsonObject.put("ad_type", "3");
                            jsonObject.put("ad_pos_type", "3");
                            jsonObject.put("ad_pos_type_name", "插全屏广告");
                        }else if(atAdInfo.getTopOnAdFormat().equals("Splash")){
                            jsonObject.put("ad_type", "0");
                            jsonObject.put("ad_pos_type", "0");
                            jsonObject.put("ad_pos_type_name", "开屏广告");
                        }

                        jsonObject.put("priority", atAdInfo.getAdsourceIndex());
                        jsonObject.put("weight", atAdInfo.getEcpmLevel());

                        // The same last-match-wins lookup as on load success, keyed by the
                        // placement id the event carries.
                        for (Map<String,String> map : AdInfo.placementIdInfo){
                            if(map.get("placementId").equals(placementId)){
                                jsonObject.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_click", jsonObject);
                }
            });

            // Called once topOnReport returns, whether or not its success callback has run yet.
            adCallBack.onAdClicked();

            Logger.i("topon_bannerAd:onBannerClicked: " + placementId + ", " + atAdInfo.toString());
        }

        // Beyond the impression event, a successful report also updates the user properties
        // first_ad and last_ad, and pushes the cumulative ad_total and total_points values.
        @Override
        public void onBannerShow(String placementId, ATAdInfo atAdInfo, APExtraInfo extraInfo) {
            ApiRequest.topOnReport(atAdInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    String price = data.getEcpm();
                    String wf_id="";
                    try {
                        JSONObject jsonObject = new JSONObject(atAdInfo.toString());
                        wf_id = jsonObject.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject jsonObject = new JSONObject();
                    try {
                        // first_ad is set to the current time through SSUserSetOne, while last_ad
                        // below goes through SSUserUpdate. Both are sent on every impression.
                        jsonObject.put("first_ad",System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserSetOne(jsonObject);

                    JSONObject lastAdJson = new JSONObject();
                    try {
                        lastAdJson.put("last_ad",System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserUpdate(lastAdJson);

                    // The cumulative totals are read from the static RiskControlAppInfo fields
                    // when the attribute callback fires, not at impression time. Only a success
                    // callback is handled here.
                    HGRiskControlSystemCenter.getInstance().getUserAttribute(new GetUserAttributeCallBack() {
                        @Override
                        public void onGetUserAttributeSuccess() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("ad_total",RiskControlAppInfo.ad_total);
                                jsonObject.put("total_points",RiskControlAppInfo.total_points);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.getInstance().SSUserCumulative(jsonObject);
                        }
                    });


                    JSONObject impressionJson = new JSONObject();
                    try {
                        impressionJson.put("adpos_id", placementId);
                        impressionJson.put("fill_adpos", placementId);
                        impressionJson.put("adpos_name", adpos_name);
                        impressionJson.put("ad_type_name", ad_type_name);
                        impressionJson.put("v_adpos_id", atAdInfo.getTopOnPlacementId());

                        // Besides the session id, this lookup supplies today's impression count
                        // for the placement. With no matching entry, both keys are left out.
                        for (Map<String,String> map : AdInfo.placementIdInfo){
                            if(map.get("placementId").equals(placementId)){
                                impressionJson.put("today_imp_times", map.get("today_imp_times"));
                                impressionJson.put("req_session_id", map.get("req_session_id"));
                            }
                        }

                        // Always sent as an empty string.
                        impressionJson.put("total_imp_times", "");
                        impressionJson.put("source_id", atAdInfo.getNetworkFirmId());
                        impressionJson.put("new_placement_id", atAdInfo.getNetworkPlacementId());
                        impressionJson.put("mediation", "topon");
                        impressionJson.put("mediation_id", placementId);
                        impressionJson.put("stg_id", wf_id);
                        // The raw SDK ecpm is sent here as well, alongside the adapted value in
                        // ad_ecpm_number.
                        impressionJson.put("cache_placement_ecpm", atAdInfo.getEcpm());
                        impressionJson.put("crowd_pack_id", atAdInfo.getSegmentId());
                        impressionJson.put("take", System.currentTimeMillis()-time);
                        impressionJson.put("unit_request_num", "1");
                        impressionJson.put("ad_ecpm_number", AdEcpmAdapter.getAdEcpm(atAdInfo.getEcpm()));
                        impressionJson.put("ad_ecpm_actual", price);
                        impressionJson.put("ad_ecpm_estimate", AdEcpmAdapter.getAdEcpm(atAdInfo.getEcpm()));
                        impressionJson.put("ad_ecpm_platform", price);


                        if(atAdInfo.getTopOnAdFormat().equals("Native")){
                            impressionJson.put("ad_type", "2");
                            impressionJson.put("ad_pos_type", "2");
                            impressionJson.put("ad_pos_type_name", "原生信息流广告");
                        }else if(atAdInfo.getTopOnAdFormat().equals("RewardedVideo")){
                            impressionJson.put("ad_type", "1");
                            impressionJson.put("ad_pos_type", "1");
                            impressionJson.put("ad_pos_type_name", "激励视频");
                        }else if(atAdInfo.getTopOnAdFormat().equals("Banner")){
                            impressionJson.put("ad_type", "4");
                            impressionJson.put("ad_pos_type", "4");
                            impressionJson.put("ad_pos_type_name", "横幅广告");
                        }else if(atAdInfo.getTopOnAdFormat().equals("Interstitial")){
                            impressionJson.put("ad_type", "3");
                            impressionJson.put("ad_pos_type", "3");
                            impressionJson.put("ad_pos_type_name", "插全屏广告");
                        }else if(atAdInfo.getTopOnAdFormat().equals("Splash")){
                            impressionJson.put("ad_type", "0");
                            impressionJson.put("ad_pos_type", "0");
                            impressionJson.put("ad_pos_type_name", "开屏广告");
                        }

                        impressionJson.put("priority", atAdInfo.getAdsourceIndex());
                        impressionJson.put("weight", atAdInfo.getEcpmLevel());
                        // The result code is fixed at "200" for every impression event sent from
                        // here.
                        impressionJson.put("result_code", "200");
                        impressionJson.put("result_info", "");

                        // getFilledSource 1, 2 and 0 each map to a fixed fill_type label. Any
                        // other value leaves fill_type unset.
                        if(extraInfo.getFilledSource() ==1){
                            impressionJson.put("fill_type", "高价池");
                        }else if(extraInfo.getFilledSource()==2){
                            impressionJson.put("fill_type", "正常物理广告位");
                        }else if(extraInfo.getFilledSource()==0){
                            impressionJson.put("fill_type", "未知");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_impression", impressionJson);
                    // Restamped only after the impression event is tracked. The next click or
                    // close then measures its "take" from this impression.
                    time = System.currentTimeMillis();
                }
            });

            // Fires when topOnReport returns, without waiting for the impression event or the
            // user-property updates.
            adCallBack.onAdShow();

            Logger.i("topon_bannerAd:onBannerShow: " + placementId + ", " + atAdInfo.toString());
        }

        // Reports the close, tells the caller, then releases the banner. A later showAd finds
        // mApBannerAd null until loadAd succeeds again.
        @Override
        public void onBannerClose(String placementId, ATAdInfo atAdInfo, APExtraInfo extraInfo) {
            ApiRequest.topOnReport(atAdInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    String price = data.getEcpm();
                    String wf_id="";
                    try {
                        JSONObject jsonObject = new JSONObject(atAdInfo.toString());
                        wf_id = jsonObject.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("adpos_id", placementId);
                        jsonObject.put("fill_adpos", placementId);
                        jsonObject.put("adpos_name", adpos_name);
                        jsonObject.put("v_adpos_id", atAdInfo.getTopOnPlacementId());
                        jsonObject.put("source_id", atAdInfo.getNetworkFirmId());
                        jsonObject.put("new_placement_id", atAdInfo.getNetworkPlacementId());
                        jsonObject.put("mediation", "topon");
                        jsonObject.put("mediation_id", placementId);
                        jsonObject.put("stg_id", wf_id);
                        jsonObject.put("crowd_pack_id", atAdInfo.getSegmentId());
                        // Time since the last stamp, usually the impression report of this banner.
                        jsonObject.put("take", System.currentTimeMillis()-time);
                        jsonObject.put("unit_request_num", "1");
                        jsonObject.put("ad_ecpm_number", AdEcpmAdapter.getAdEcpm(atAdInfo.getEcpm()));
                        jsonObject.put("ad_ecpm_actual", price);
                        jsonObject.put("ad_ecpm_estimate", AdEcpmAdapter.getAdEcpm(atAdInfo.getEcpm()));
                        jsonObject.put("ad_ecpm_platform", price);


                        if(atAdInfo.getTopOnAdFormat().equals("Native")){
                            jsonObject.put("ad_type", "2");
                            jsonObject.put("ad_pos_type", "2");
                            jsonObject.put("ad_pos_type_name", "原生信息流广告");
                        }else if(atAdInfo.getTopOnAdFormat().equals("RewardedVideo")){
                            jsonObject.put("ad_type", "1");
                            jsonObject.put("ad_pos_type", "1");
                            jsonObject.put("ad_pos_type_name", "激励视频");
                        }else if(atAdInfo.getTopOnAdFormat().equals("Banner")){
                            jsonObject.put("ad_type", "4");
                            jsonObject.put("ad_pos_type", "4");
                            jsonObject.put("ad_pos_type_name", "横幅广告");
                        }else if(atAdInfo.getTopOnAdFormat().equals("Interstitial")){
                            jsonObject.put("ad_type", "3");
                            jsonObject.put("ad_pos_type", "3");
                            jsonObject.put("ad_pos_type_name", "插全屏广告");
                        }else if(atAdInfo.getTopOnAdFormat().equals("Splash")){
                            jsonObject.put("ad_type", "0");
                            jsonObject.put("ad_pos_type", "0");
                            jsonObject.put("ad_pos_type_name", "开屏广告");
                        }

                        jsonObject.put("priority", atAdInfo.getAdsourceIndex());
                        jsonObject.put("weight", atAdInfo.getEcpmLevel());

                        for (Map<String,String> map : AdInfo.placementIdInfo){
                            if(map.get("placementId").equals(placementId)){
                                jsonObject.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_close", jsonObject);
                }
            });

            // Sent before the banner is destroyed and removed, so the caller is told while the
            // view is still attached.
            adCallBack.onAdDismiss();

            Logger.i("topon_bannerAd:onBannerClose: " + placementId + ", " + atAdInfo.toString());

            // Destroying and clearing the field keeps a closed banner from being shown again by
            // showAd.
            if (mApBannerAd != null) {
                mApBannerAd.destroy();
                mApBannerAd = null;
            }
            // mAdContainer is the container that showAd last filled. The event listener is
            // attached only there, so a close follows a show.
            mAdContainer.removeAllViews();
        }
    };
}
