/*
 * Implements IAdStrategy with constants only. There are no fields and no inputs, so every call
 * returns the same value. One instance can be shared by any number of callers, and subclasses can
 * override single values.
 */
package com.sytezo.core.strategy;

/**
 * 默认广告策略实现。
 *
 * <p>所有方法均返回框架默认值：
 * <ul>
 *   <li>奖励广告失败后重试 2 次</li>
 *   <li>奖励广告加载失败后降级展示插屏广告</li>
 *   <li>加载遮罩 Toast 超时 3000 毫秒</li>
 *   <li>叠加展示插屏广告，延迟 2000 毫秒</li>
 *   <li>倒计时覆盖值为 -1</li>
 * </ul>
 */
public class DefaultAdStrategy implements IAdStrategy {

    @Override
    public int getRewardAdMaxRetry() {
        return 2;
    }

    @Override
    public boolean shouldFallbackToInterstitial() {
        return true;
    }

    @Override
    public int getLoadingToastTimeoutMs() {
        return 3000;
    }

    @Override
    public boolean shouldShowOverlayInterstitial() {
        return true;
    }

    @Override
    public int getOverlayInterstitialDelayMs() {
        return 2000;
    }

    @Override
    public int getCountdownOverride() {
        return -1;
    }
}
