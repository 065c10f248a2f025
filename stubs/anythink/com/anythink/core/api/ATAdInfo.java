/*
 * Stand-in for the AnyThink (TaKu) ad SDK, which no registry serves: only what TaKuAdManager calls.
 * A load answers at once: an empty placement id fails with an AdError, any other fills with a blank
 * placeholder ad. The project README names this stand-in.
 */
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final String format;

    public ATAdInfo(String placementId, String format) {
        this.placementId = placementId;
        this.format = format;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getFormat() {
        return format;
    }

    /** The placeholder has no network of its own: the placement id stands for it. */
    public String getNetworkPlacementId() {
        return placementId;
    }

    public String getAdsourceId() {
        return placementId;
    }

    public String getNetworkName() {
        return "placeholder";
    }

    /** Not a real network firm, so the dedup rules let it through. */
    public int getNetworkFirmId() {
        return 0;
    }

    /**
     * Always 0.0 in this stub, unlike the SDK, where it carries the ad's estimated publisher
     * revenue.
     */
    public Double getPublisherRevenue() {
        return 0.0;
    }

    public int getAdSourceAdType() {
        return 0;
    }

    public int isHeaderBiddingAdsource() {
        return 0;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + ", format=" + format + "}";
    }
}
