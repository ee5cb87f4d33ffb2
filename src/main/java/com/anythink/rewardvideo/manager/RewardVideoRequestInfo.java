package com.anythink.rewardvideo.manager;

import com.anythink.core.common.AdRequestInfo;
import com.anythink.core.common.base.AdOffer;

/**
 * A rewarded video load: how it was started (renderType) and the offer it carries.
 */
public class RewardVideoRequestInfo extends AdRequestInfo {
    public int renderType;
    public AdOffer adOffer;
}
