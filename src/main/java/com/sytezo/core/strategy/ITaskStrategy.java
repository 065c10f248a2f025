package com.sytezo.core.strategy;

import android.app.Activity;

/**
 * 任务策略接口 — 控制任务执行页面的可选行为。
 *
 * <p>使用 {@link DefaultTaskStrategy} 可保持框架默认的任务完成行为。</p>
 */
public interface ITaskStrategy {

    /**
     * Deep Link 成功启动后调用。
     *
     * @param activity 当前 Activity 实例
     */
    void onDeepLinkLaunched(Activity activity);

    /**
     * 任务完成弹窗关闭后调用。
     *
     * @param activity 当前 Activity 实例
     */
    void onTaskCompleteDialogDismiss(Activity activity);

    /**
     * 是否监控点击。
     *
     * @return {@code true} 表示监控，{@code false} 表示不监控
     */
    boolean shouldMonitorClick();

    /**
     * 领取奖励后 Activity 是否调用 {@code finish()}。
     *
     * @return {@code true} 完成后关闭页面，{@code false} 保持页面打开
     */
    boolean shouldFinishOnReward();

    /**
     * 任务完成后调用。
     *
     * @param activity 当前 Activity 实例
     */
    void onTaskCompleted(Activity activity);

    /**
     * 所有广告均失败后调用。
     *
     * @param activity 当前 Activity 实例
     */
    void onAllAdsFailed(Activity activity);
}
