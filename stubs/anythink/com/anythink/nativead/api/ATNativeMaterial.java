/*
 * Stand-in for the AnyThink (TaKu) ad SDK, which no registry serves: only what TaKuAdManager calls.
 * A load answers at once: an empty placement id fails with an AdError, any other fills with a blank
 * placeholder ad. The project README names this stand-in.
 */
package com.anythink.nativead.api;

/** The texts of a self-rendered placeholder ad; it has no images. */
public class ATNativeMaterial {
    private final String title;

    ATNativeMaterial(String placementId) {
        this.title = "广告 " + placementId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return "占位广告";
    }

    public String getCallToActionText() {
        return "查看";
    }

    public String getIconImageUrl() {
        return null;
    }
}
