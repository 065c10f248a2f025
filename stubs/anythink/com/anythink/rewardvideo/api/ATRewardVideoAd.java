/*
 * Stand-in for the AnyThink (TaKu) ad SDK, which no registry serves: only what TaKuAdManager calls.
 * A load answers at once: an empty placement id fails with an AdError, any other fills with a blank
 * placeholder ad. The project README names this stand-in.
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdSourceStatusListener sourceListener;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener sourceListener) {
        this.sourceListener = sourceListener;
    }

    /** The one placeholder source is tried, then filled or failed. */
    public void load() {
        ATAdInfo info = new ATAdInfo(placementId, "rewarded_video");
        AdError error = ATSDK.checkPlacement(placementId);
        if (sourceListener != null) {
            sourceListener.onAdSourceAttempt(info);
            if (error != null) {
                sourceListener.onAdSourceLoadFail(info, error);
            } else {
                sourceListener.onAdSourceLoadFilled(info);
            }
        }
        if (listener == null) return;
        if (error != null) {
            listener.onRewardedVideoAdFailed(error);
        } else {
            listener.onRewardedVideoAdLoaded();
        }
    }

    /** There is no screen to watch: show runs play start, play end, reward and close. */
    public void show(Activity activity) {
        // Nothing checks that a load filled, so this stub plays and rewards even after a failed
        // load; the SDK shows only a ready ad.
        if (listener == null) return;
        ATAdInfo info = new ATAdInfo(placementId, "rewarded_video");
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onReward(info);
        listener.onRewardedVideoAdClosed(info);
    }
}
