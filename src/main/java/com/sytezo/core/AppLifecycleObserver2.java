/*
 * Tracks whether the app has any started activity, keeps the app provider held by CoreModule
 * pointed at the resumed activity, and adds up time spent in the foreground. Started and stopped
 * callbacks move foregroundActivityCount. Its 0-to-1 and 1-to-0 edges flip isAppInForeground and
 * call onAppForeground or onAppBackground, which share startTime. CoreModule.init must run before
 * any activity resumes, since getAppProvider throws otherwise.
 */
package com.sytezo.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class AppLifecycleObserver2 implements Application.ActivityLifecycleCallbacks {
    /**
     * Created minus destroyed activities; reaching zero in onActivityDestroyed only writes a log
     * line.
     */
    private int activityCount = 0;
    private boolean isAppInForeground = false;
    private int foregroundActivityCount = 0;

    private long startTime = 0; // 记录App进入前台的时间戳
    private long totalForegroundTime = 0; // 记录累计的前台运行时间（毫秒）

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // 如果至少有一个 Activity 是可见状态，则 App 在前台
        foregroundActivityCount++;
        // Only the first started activity flips the flag, so a second activity starting on top
        // does not reset startTime.
        if (foregroundActivityCount > 0 && !isAppInForeground) {
            isAppInForeground = true;
            onAppForeground(); // App 从后台进入前台
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Activity 从后台到前台时回调
        CoreModule.getAppProvider().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Activity 从前台到后台时回调
        // 检查当前 Activity 是否是 App 当前持有的 Activity
        if (CoreModule.getAppProvider().getCurrentActivity() == activity) {
            CoreModule.getAppProvider().setCurrentActivity(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // 如果所有可见的 Activity 都进入后台，则 App 在后台
        foregroundActivityCount--;
        // Fires only on the last stop: with two started activities, the first stop leaves the
        // count at 1 and timing goes on.
        if (foregroundActivityCount == 0 && isAppInForeground) {
            isAppInForeground = false;
            onAppBackground(); // App 从前台进入后台
        }
    }
    public boolean isAppInForeground() {
        return isAppInForeground;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
        if (activityCount == 0) {
            // 所有 Activity 都已退出，App 完全退出
           Log.e("hyw","应用已退出");

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    private void onAppForeground() {
        // 当App进入前台时执行的逻辑

        Log.e("hyw","onAppForeground");
        startTime = System.currentTimeMillis();
    }

    private void onAppBackground() {
        Log.e("hyw","onAppBackground");
        // 当App进入后台时执行的逻辑
        long endTime = System.currentTimeMillis();
        // Example: foreground at 10000 ms and background at 70500 ms adds 60500. The log below
        // shows 60 seconds after integer division, and the total keeps growing across sessions.
        totalForegroundTime += (endTime - startTime);

        // 输出统计到日志，方便调试或监控
        Log.d("AppLifecycle", "App entered background. Foreground time: " + (totalForegroundTime / 1000) + " seconds.");
    }
}
