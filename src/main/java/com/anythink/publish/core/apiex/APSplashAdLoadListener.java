package com.anythink.publish.core.apiex;

public abstract class APSplashAdLoadListener implements APAdLoadListener {
    /**
     * Left empty so subclasses need not implement it. Subclasses implement the overload that also
     * reports isTimeout.
     */
    @Override
    public void onAdLoadSuccess(String placementId, APExtraInfo extraInfo) {

    }

    /**
     * Callback when the splash ad loads successfully.
     */
    public abstract void onAdLoadSuccess(String placementId, boolean isTimeout, APExtraInfo extraInfo);

    /**
     * Callback when the splash ad times out.
     */
    public abstract void onAdLoadTimeout(String placementId);
}
