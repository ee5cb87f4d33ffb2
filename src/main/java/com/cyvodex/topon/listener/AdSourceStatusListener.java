/*
 * Listens to TopOn ad-source status callbacks; bidding attempts and load attempts both start a
 * request record, and filled or failed results are only logged. Each request gets a fresh random
 * req_session_id stored in AdInfo.placementIdInfo, replacing any earlier entry for the same
 * placement. Each request is then sent to TDTracker with its ad-format index and, in mode 2, the
 * slot name.
 */
package com.cyvodex.topon.listener;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.core.apiex.APAdSourceStatusListener;
import com.cyvodex.log.Logger;
import com.cyvodex.thinkingSdk.TDTracker;
import com.cyvodex.topon.utils.AdInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 广告源状态监听
 * mode 1: 按广告类型, 无广告位信息; mode 2: 按广告位, info 带 mPlacementId、adpos_name
 * 每次广告源请求上报 Mustang_ad_source_request, 并记下该广告位本次请求的 req_session_id
 */
public class AdSourceStatusListener implements APAdSourceStatusListener {
    /** 下标即 ad_type: 开屏 0, 激励 1, 信息流 2, 插屏 3, 横幅 4 */
    private static final List<String> AD_FORMATS = Arrays.asList("Splash", "RewardedVideo", "Native", "Interstitial", "Banner");

    /**
     * Any mode other than 2 takes the placement id from the callback's ad info and sends no slot
     * name.
     */
    private final int mode;
    private final Map<String, String> info;

    public AdSourceStatusListener(int mode, Map<String, String> info) {
        this.mode = mode;
        this.info = info;
    }

    @Override
    public void onAdSourceBiddingAttempt(ATAdInfo entity) {
        adSourceRequest(entity);
    }

    @Override
    public void onAdSourceBiddingFilled(ATAdInfo entity) {
        Logger.i("topon_adSource:onAdSourceBiddingFilled: " + entity);
    }

    @Override
    public void onAdSourceBiddingFail(ATAdInfo entity, AdError adError) {
        Logger.i("topon_adSource:onAdSourceBiddingFail: " + entity + ", " + adError.getFullErrorInfo());
    }

    @Override
    public void onAdSourceAttempt(ATAdInfo entity) {
        adSourceRequest(entity);
    }

    @Override
    public void onAdSourceLoadFilled(ATAdInfo entity) {
        Logger.i("topon_adSource:onAdSourceLoadFilled: " + entity);
    }

    @Override
    public void onAdSourceLoadFail(ATAdInfo entity, AdError adError) {
        Logger.i("topon_adSource:onAdSourceLoadFail: " + entity + ", " + adError.getFullErrorInfo());
    }

    private void adSourceRequest(ATAdInfo entity) {
        // Mode 2 with a null info map also falls back to the entity's placement id, with adposName
        // null.
        String placementId = mode == 2 && info != null ? info.get("mPlacementId") : entity.getTopOnPlacementId();
        String adposName = mode == 2 && info != null ? info.get("adpos_name") : null;
        // In mode 2, a map without mPlacementId gives null here, so nothing is recorded or
        // tracked.
        if (placementId == null) {
            return;
        }
        Map<String, String> request = new HashMap<>();
        request.put("placementId", placementId);
        request.put("req_session_id", UUID.randomUUID().toString());
        // Removing before adding keeps at most one entry per placement. Between the two steps a
        // concurrent reader finds no entry for it.
        AdInfo.placementIdInfo.removeIf(map -> placementId.equals(map.get("placementId")));
        AdInfo.placementIdInfo.add(request);
        // indexOf gives the position in AD_FORMATS, e.g. "Interstitial" maps to 3; an unknown
        // format maps to -1.
        TDTracker.adSourceRequest(placementId, AD_FORMATS.indexOf(entity.getTopOnAdFormat()), adposName);
    }
}
