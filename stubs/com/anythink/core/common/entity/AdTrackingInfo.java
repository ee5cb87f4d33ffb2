package com.anythink.core.common.entity;

import java.util.Map;

/**
 * Stand-in: what the SDK's own event log records about one ad.
 */
public class AdTrackingInfo {
    public final String placementId;
    public final String format;
    private final String requestTag;
    public String requestId;
    public String scenario;
    public String packageName;
    public Map<String, Object> localExtra;
    private String showId;

    public AdTrackingInfo(String placementId, String format, String requestTag) {
        this.placementId = placementId;
        this.format = format;
        this.requestTag = requestTag;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getRequestTag() {
        return requestTag;
    }

    /** The stand-in serves one ad source per placement, under the placement's id. */
    public String getAdSourceId() {
        return placementId;
    }

    @Override
    public String toString() {
        return "placement=" + placementId + " format=" + format + " request=" + requestId + " show=" + showId + " scenario=" + scenario
                + " package=" + packageName + " extra=" + localExtra;
    }
}
