package com.sytezo.core.strategy;

/**
 * 广告策略接口 — 控制广告展示流程的配置差异点。
 *
 * <p>使用 {@link DefaultAdStrategy} 可保持框架默认的广告行为。</p>
 */
public interface IAdStrategy {

    /**
     * 奖励广告加载失败后的最大重试次数。
     *
     * @return 重试次数
     */
    int getRewardAdMaxRetry();

    /**
     * 奖励广告加载失败后是否降级展示插屏广告。
     *
     * @return {@code true} 表示降级展示插屏
     */
    boolean shouldFallbackToInterstitial();

    /**
     * 加载遮罩 Toast 的超时时间（毫秒）。
     *
     * @return Toast 显示时长（毫秒）
     */
    int getLoadingToastTimeoutMs();

    /**
     * 是否叠加展示插屏广告。
     *
     * @return {@code true} 表示启用叠加展示
     */
    boolean shouldShowOverlayInterstitial();

    /**
     * 叠加插屏广告展示前的延迟时间（毫秒）。
     *
     * @return 叠加广告延迟（毫秒）
     */
    int getOverlayInterstitialDelayMs();

    /**
     * 倒计时覆盖值。
     *
     * @return 覆盖的倒计时值，{@link DefaultAdStrategy} 返回 -1
     */
    int getCountdownOverride();
}
