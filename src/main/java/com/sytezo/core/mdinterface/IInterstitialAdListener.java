/*
 * Receives interstitial ad events; only onAdLoad returns a boolean to its caller.
 */
package com.sytezo.core.mdinterface;

public interface IInterstitialAdListener {
    boolean onAdLoad();
    void onAdShow(String adId);
    void onAdClick();
    void onAdClose();
    void onAdFail(String errMsg);
}
