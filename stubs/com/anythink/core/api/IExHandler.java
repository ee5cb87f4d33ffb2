package com.anythink.core.api;

import com.anythink.core.common.base.BaseAd;
import com.anythink.core.common.entity.UnitGroupInfo;

/**
 * Stand-in: the optional download extension of the SDK; absent unless one is installed.
 */
public interface IExHandler {
    ATEventInterface createDownloadListener(BaseAd ad, UnitGroupInfo unitGroupInfo, ATEventInterface listener);
}
