package com.sytezo.core.config;

/**
 * Core 模块配置接口
 */
public interface ICoreConfig {
    
    // ==================== 应用信息 ====================
    
    /**
     * 获取应用包名
     */
    String getAppPackageName();
    
    /**
     * 获取应用名称
     */
    String getAppName();
    
    // ==================== API 配置 ====================
    
    /**
     * 获取 GroMore App ID
     */
    String getGroMoreAppId();
    
    /**
     * 获取 GroMore App Name
     */
    String getGroMoreAppName();
    
    /**
     * 获取 Taku App ID
     */
    String getTakuAppId();
    
    /**
     * 获取 Taku App Key
     */
    String getTakuAppKey();
    
    // ==================== 广告 ID 配置 ====================
    
    /**
     * 获取默认的激励视频广告位 ID
     */
    String getDefaultRewardPlacementId();
    
    /**
     * 获取默认的原生广告位 ID
     */
    String getDefaultNativePlacementId();
    
    /**
     * 获取默认的 Banner 广告位 ID
     */
    String getDefaultBannerPlacementId();
    
    // ==================== URL 配置 ====================
    
    /**
     * 获取隐私政策 URL
     */
    String getPrivacyUrl();
    
    /**
     * 获取用户协议 URL
     */
    String getUserAgreementUrl();
}
