/*
 * Static holder for the config, ad strategy, task strategy and app provider that other code
 * fetches by type. init stores all four at once. Each getter throws IllegalStateException while
 * its own slot is null, so passing null to init makes just that getter fail. Calling init again
 * replaces every instance.
 */
package com.sytezo.core;

import com.sytezo.core.config.IAppProvider;
import com.sytezo.core.config.ICoreConfig;
import com.sytezo.core.strategy.IAdStrategy;
import com.sytezo.core.strategy.ITaskStrategy;

/**
 * Core模块
 * 持有配置、广告策略、任务策略和App提供者的静态实例
 */
public class CoreModule {
    
    /**
     * Each of these is set only by init and stays null until then.
     */
    private static ICoreConfig sConfig;
    private static IAdStrategy sAdStrategy;
    private static ITaskStrategy sTaskStrategy;
    private static IAppProvider sAppProvider;
    
    /**
     * 初始化Core模块
     * 必须在使用其他模块之前调用
     */
    public static void init(ICoreConfig config, IAdStrategy adStrategy, 
                           ITaskStrategy taskStrategy, IAppProvider appProvider) {
        sConfig = config;
        sAdStrategy = adStrategy;
        sTaskStrategy = taskStrategy;
        sAppProvider = appProvider;
    }
    
    /**
     * 获取配置
     */
    public static ICoreConfig getConfig() {
        // Failing here turns an uninitialized access into a clear error instead of a
        // NullPointerException at the caller.
        if (sConfig == null) {
            throw new IllegalStateException("CoreModule not initialized. Call CoreModule.init() in Application.onCreate()");
        }
        return sConfig;
    }
    
    /**
     * 获取广告策略
     */
    public static IAdStrategy getAdStrategy() {
        if (sAdStrategy == null) {
            throw new IllegalStateException("CoreModule not initialized. Call CoreModule.init() in Application.onCreate()");
        }
        return sAdStrategy;
    }
    
    /**
     * 获取任务策略
     */
    public static ITaskStrategy getTaskStrategy() {
        if (sTaskStrategy == null) {
            throw new IllegalStateException("CoreModule not initialized. Call CoreModule.init() in Application.onCreate()");
        }
        return sTaskStrategy;
    }
    
    /**
     * 获取App提供者
     */
    public static IAppProvider getAppProvider() {
        // AppLifecycleObserver2 calls this in its resume and pause callbacks, so init must come
        // before the first activity resumes.
        if (sAppProvider == null) {
            throw new IllegalStateException("CoreModule not initialized. Call CoreModule.init() in Application.onCreate()");
        }
        return sAppProvider;
    }
}
