/*
 * Stand-in for the AnyThink (TaKu) ad SDK, which no registry serves: only what TaKuAdManager calls.
 * A load answers at once: an empty placement id fails with an AdError, any other fills with a blank
 * placeholder ad. The project README names this stand-in.
 */
package com.anythink.core.api;

public interface ATAdSourceStatusListener {
    void onAdSourceAttempt(ATAdInfo entity);

    void onAdSourceBiddingAttempt(ATAdInfo entity);

    void onAdSourceBiddingFilled(ATAdInfo entity);

    void onAdSourceBiddingFail(ATAdInfo entity, AdError adError);

    void onAdSourceLoadFilled(ATAdInfo entity);

    void onAdSourceLoadFail(ATAdInfo entity, AdError adError);
}
