/*
 * Boots the app: onCreate records the instance, hands CoreModule the config, the default ad and
 * task strategies and an AppProvider, then registers the lifecycle observer and starts the ad SDK
 * manager. AppProvider answers the core's questions from this class's static fields. Those fields
 * are read on every call, so a later change to sUserId is seen at once, while SID keeps one value
 * for the whole process.
 */
package com.jallerix.app;

import android.app.Activity;
import android.app.Application;

import com.sytezo.core.AppLifecycleObserver2;
import com.sytezo.core.CoreModule;
import com.sytezo.core.config.IAppProvider;
import com.sytezo.core.constant.UrlConstant;
import com.sytezo.core.manager.TaKuAdManager;
import com.sytezo.core.strategy.DefaultAdStrategy;
import com.sytezo.core.strategy.DefaultTaskStrategy;
import com.sytezo.core.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化 CoreModule、注册前后台统计、初始化广告 SDK。
 * IAppProvider 由内部类实现：Context 已有一个返回 int 的 getUserId()，Application 不能再声明返回 String 的同名方法。
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs, so getApplication returns null if it is called any earlier.
     */
    public static MyApplication instance;
    /** 本次运行的会话 ID，打点共用 */
    public static String SID = UrlConstant.randomStringGenerator();
    /**
     * Stays empty until other code assigns it; getUserId hands it out unchanged.
     */
    public static String sUserId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // instance is already set on the line before, so any provider call made during
        // CoreModule.init sees the application.
        CoreModule.init(new AppCoreConfig(), new DefaultAdStrategy(), new DefaultTaskStrategy(), new AppProvider());
        registerActivityLifecycleCallbacks(new AppLifecycleObserver2());
        TaKuAdManager.initTaKuSdk(this);
    }

    /**
     * Holds the core's shared state: the current activity and the insert id list. It uses no
     * locks.
     */
    private static class AppProvider implements IAppProvider {
        private Activity currentActivity;
        /**
         * setInsertIdList replaces this reference without copying, so the caller and the core
         * share that list, and passing null makes getInsertIdList return null.
         */
        private List<String> insertIdList = new ArrayList<>();

        @Override
        public Application getApplication() {
            return instance;
        }

        @Override
        public String getUserId() {
            return sUserId;
        }

        @Override
        public String getAppToken() {
            // Read from preferences on every call, so a token stored under sp_app_token later is
            // picked up without a restart.
            return PreferencesUtils.getInstance(instance).getString("sp_app_token");
        }

        @Override
        public String getSid() {
            return SID;
        }

        @Override
        public Activity getCurrentActivity() {
            return currentActivity;
        }

        @Override
        public void setCurrentActivity(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public List<String> getInsertIdList() {
            return insertIdList;
        }

        @Override
        public void setInsertIdList(List<String> list) {
            insertIdList = list;
        }
    }
}
