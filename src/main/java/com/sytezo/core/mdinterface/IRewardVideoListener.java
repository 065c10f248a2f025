/*
 * Receives reward video events: reward arrival, video completion, skip, click and failure, plus a
 * list of network names on close.
 */
package com.sytezo.core.mdinterface;

import java.util.List;

public interface IRewardVideoListener {
    void onRewardArrived();
    void onAdLoad();
    void onAdShow(String adId);
    void onAdClose(List<String> networkNames);
    void onVideoComplete();
    void onAdClick();
    void onSkippedVideo();
    void onAdFail(String errMsg);
}
