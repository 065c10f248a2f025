/*
 * Stand-in for the AnyThink (TaKu) ad SDK, which no registry serves: only what TaKuAdManager calls.
 * A load answers at once: an empty placement id fails with an AdError, any other fills with a blank
 * placeholder ad. The project README names this stand-in.
 */
package com.anythink.nativead.api;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;

import java.util.Collections;

/**
 * A placeholder native ad. It is an express (template) ad when its request gave a width
 * ("key_width"), and a self-rendered one with text material otherwise.
 */
public class NativeAd {
    private final boolean express;
    private final ATAdInfo info;
    private final ATNativeMaterial material;
    private ATNativeEventListener listener;

    NativeAd(String placementId, boolean express) {
        this.express = express;
        this.info = new ATAdInfo(placementId, "native");
        this.material = express ? null : new ATNativeMaterial(placementId);
    }

    public boolean isNativeExpress() {
        return express;
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    /** Puts the caller's view, or for an express ad a grey placeholder, into the ad view. */
    public void renderAdContainer(ATNativeAdView adView, View customView) {
        View content = customView;
        if (content == null) {
            content = new View(adView.getContext());
            content.setBackgroundColor(Color.LTGRAY);
            content.setMinimumHeight((int) (80 * adView.getResources().getDisplayMetrics().density));
        }
        adView.removeAllViews();
        adView.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Registers the click views (the whole ad for an express one) and reports the impression. */
    public void prepare(final ATNativeAdView adView, ATNativePrepareInfo prepareInfo) {
        for (View view : prepareInfo != null ? prepareInfo.clickViews : Collections.singletonList((View) adView)) {
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(adView, info);
            });
        }
        if (listener != null) listener.onAdImpressed(adView, info);
    }
}
