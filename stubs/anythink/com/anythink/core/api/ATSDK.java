/*
 * Stand-in for the AnyThink (TaKu) ad SDK, which no registry serves: only what TaKuAdManager calls.
 * A load answers at once: an empty placement id fails with an AdError, any other fills with a blank
 * placeholder ad. The project README names this stand-in.
 */
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    /** Nothing to set up: the placeholder ads need no network. */
    public static void init(Context context, String appId, String appKey) {
    }

    /** Fills a placeholder ad, or fails when the placement id is empty. */
    public static AdError checkPlacement(String placementId) {
        return placementId == null || placementId.isEmpty() ? new AdError("3001", "placement id is empty") : null;
    }
}
