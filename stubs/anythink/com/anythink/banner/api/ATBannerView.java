/*
 * Stand-in for the AnyThink (TaKu) ad SDK, which no registry serves: only what TaKuAdManager calls.
 * A load answers at once: an empty placement id fails with an AdError, any other fills with a blank
 * placeholder ad. The project README names this stand-in.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /** Fills a grey placeholder (tap = click), reports loaded, then show. */
    public void loadAd() {
        AdError error = ATSDK.checkPlacement(placementId);
        if (error != null) {
            if (listener != null) listener.onBannerFailed(error);
            return;
        }
        final ATAdInfo info = new ATAdInfo(placementId, "banner");
        View ad = new View(getContext());
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        ad.setOnClickListener(v -> {
            if (listener != null) listener.onBannerClicked(info);
        });
        removeAllViews();
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (listener != null) {
            listener.onBannerLoaded();
            listener.onBannerShow(info);
        }
    }
}
