/*
 * Stand-in for the AnyThink (TaKu) ad SDK, which no registry serves: only what TaKuAdManager calls.
 * A load answers at once: an empty placement id fails with an AdError, any other fills with a blank
 * placeholder ad. The project README names this stand-in.
 */
package com.anythink.banner.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATBannerListener {
    void onBannerLoaded();

    void onBannerFailed(AdError adError);

    void onBannerClicked(ATAdInfo entity);

    void onBannerShow(ATAdInfo entity);

    void onBannerClose(ATAdInfo entity);

    void onBannerAutoRefreshed(ATAdInfo entity);

    void onBannerAutoRefreshFail(AdError adError);
}
