/*
 * Implements ITaskStrategy without state. The four Activity hooks ignore their argument and return
 * at once, and the two flags are constants. One instance can therefore be shared, and callers get
 * the same answer on every call.
 */
package com.sytezo.core.strategy;

import android.app.Activity;

/**
 * 默认任务策略实现。
 *
 * <p>回调方法均为空操作；{@code shouldFinishOnReward()} 返回 true，
 * {@code shouldMonitorClick()} 返回 false。</p>
 */
public class DefaultTaskStrategy implements ITaskStrategy {

    @Override
    public void onDeepLinkLaunched(Activity activity) {
        // 默认无操作
    }

    @Override
    public void onTaskCompleteDialogDismiss(Activity activity) {
        // 默认无操作
    }

    @Override
    public boolean shouldMonitorClick() {
        return false;
    }

    @Override
    public boolean shouldFinishOnReward() {
        return true;
    }

    @Override
    public void onTaskCompleted(Activity activity) {
        // 默认无操作
    }

    @Override
    public void onAllAdsFailed(Activity activity) {
        // 默认无操作
    }
}
