/*
 * Supplies the fixed values CoreModule reads through ICoreConfig: package and display name, ad SDK
 * app ids and keys, default reward, native and banner placement ids, and the two legal-page URLs.
 * Every getter returns a constant, so repeated calls always agree. The URLs come from this app's
 * own UrlConstant, not the core UrlConstant that MyApplication imports.
 */
package com.jallerix.app;

import com.jallerix.app.constant.UrlConstant;
import com.sytezo.core.config.ICoreConfig;

/**
 * 交给 CoreModule 的应用配置。广告 ID 为占位值，上线前替换为后台分配的值。
 */
public class AppCoreConfig implements ICoreConfig {

    @Override
    public String getAppPackageName() {
        return "com.jallerix.app";
    }

    @Override
    public String getAppName() {
        // MainActivityTest expects the downloaded update APK to be saved under this same string
        // plus .apk.
        return "速启浏览器";
    }

    @Override
    public String getGroMoreAppId() {
        return "YOUR_GROMORE_APP_ID";
    }

    @Override
    public String getGroMoreAppName() {
        return "YOUR_GROMORE_APP_NAME";
    }

    @Override
    public String getTakuAppId() {
        return "YOUR_TAKU_APP_ID";
    }

    @Override
    public String getTakuAppKey() {
        return "YOUR_TAKU_APP_KEY";
    }

    @Override
    public String getDefaultRewardPlacementId() {
        return "YOUR_REWARD_PLACEMENT_ID";
    }

    @Override
    public String getDefaultNativePlacementId() {
        return "YOUR_NATIVE_PLACEMENT_ID";
    }

    @Override
    public String getDefaultBannerPlacementId() {
        return "YOUR_BANNER_PLACEMENT_ID";
    }

    @Override
    public String getPrivacyUrl() {
        return UrlConstant.PRIVACY_URL;
    }

    @Override
    public String getUserAgreementUrl() {
        // The field is read as spelled in UrlConstant, so a rename there must be matched here.
        return UrlConstant.USER_AGGREMENT_URL;
    }
}
