/*
 * Caller-facing form of the SDK's ad source status listener, with the same six bidding and loading
 * callbacks. Because it extends the SDK type, APAdManager hands it straight to ad objects.
 */
package com.anythink.publish.core.apiex;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;

public interface APAdSourceStatusListener extends ATAdSourceStatusListener {
    void onAdSourceBiddingAttempt(ATAdInfo entity);

    void onAdSourceBiddingFilled(ATAdInfo entity);

    void onAdSourceBiddingFail(ATAdInfo entity, AdError adError);

    void onAdSourceAttempt(ATAdInfo entity);

    void onAdSourceLoadFilled(ATAdInfo entity);

    void onAdSourceLoadFail(ATAdInfo entity, AdError adError);
}
