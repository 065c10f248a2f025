/*
 * Wraps the AnyThink ad SDK in static methods that load banner, native, interstitial and rewarded
 * video ads and pass SDK events on to app callbacks. Each load method first calls
 * isAdSdkAvailable. That method probes for the SDK class once and caches the answer. When the
 * probe fails, the method reports "ad sdk not available" to its callback and returns before any
 * SDK object is built. Otherwise the method builds the SDK object, attaches listeners, reports the
 * request and starts loading; interstitial and rewarded ads show themselves from their loaded
 * callback. buildAdSourceJson and getNetworkDesc turn ATAdInfo into the JSON sent to show and
 * click callbacks and into the text lines of the rewarded-video debug list, and the cached flag is
 * the only state kept between calls.
 */
package com.sytezo.core.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.sytezo.core.CoreModule;
import com.sytezo.core.R;
import com.sytezo.core.config.ICoreConfig;
import com.sytezo.core.mdinterface.IInterstitialAdListener;
import com.sytezo.core.mdinterface.IRewardVideoListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * AnyThink 聚合广告管理器。
 * 管理 Banner / 原生 / 插屏 / 激励视频的初始化和展示。
 * 运行时通过反射检测 AnyThink SDK，无 SDK 时静默降级。
 */
public class TaKuAdManager {

    private static final String TAG = "TaKuAdManager";

    /** 广告SDK是否可用（运行时检测） */
    private static volatile Boolean sAdSdkAvailable;

    /**
     * 广告事件回调接口，用于 Banner / 原生广告等的事件上报。
     */
    public interface OnAdShowCallback {
        /** 广告请求开始 */
        void onAdRequest();
        /** 广告加载成功 */
        void onAdLoadSuccess();
        /** 广告曝光 */
        void onAdShow(String adSourceJson);
        /** 广告点击 */
        void onAdClick(String adSourceJson);
        /** 广告加载失败 */
        void onAdFail(String errorMsg);
    }

    /**
     * A null sAdSdkAvailable means the probe has not run yet; after the first call it holds true
     * or false for the life of the process. Catching Throwable rather than only
     * ClassNotFoundException also turns linkage errors into "unavailable". Because the field is
     * volatile, two threads racing on the first call may both probe, but they store the same
     * result.
     */
    private static boolean isAdSdkAvailable() {
        if (sAdSdkAvailable == null) {
            try {
                Class.forName("com.anythink.core.api.ATSDK");
                sAdSdkAvailable = true;
            } catch (Throwable e) {
                sAdSdkAvailable = false;
                Log.w(TAG, "AnyThink SDK not available, ad features disabled");
            }
        }
        // Unboxing is safe here because both branches above assign the field before this return.
        return sAdSdkAvailable;
    }

    /**
     * 初始化 AnyThink SDK
     */
    public static void initTaKuSdk(Context context) {
        // Returns with no callback and no log, since the probe already logged its warning the
        // first time it failed.
        if (!isAdSdkAvailable()) return;
        ICoreConfig config = CoreModule.getConfig();
        // The app id and key come from the module-wide ICoreConfig, so they must be set there
        // before this runs.
        ATSDK.init(context, config.getTakuAppId(), config.getTakuAppKey());
        Log.i(TAG, "TaKu SDK init done");
    }

    public static void loadBannerAd(Activity activity, String bannerId, FrameLayout bannerLayout, OnAdShowCallback showCallback) {
        if (!isAdSdkAvailable()) {
            if (showCallback != null) showCallback.onAdFail("ad sdk not available");
            return;
        }
        // The listener reads the banner through this final one-slot array rather than capturing a
        // plain local.
        final ATBannerView[] bannerViewHolder = new ATBannerView[1];
        bannerViewHolder[0] = new ATBannerView(activity);
        bannerViewHolder[0].setPlacementId(bannerId);
        bannerViewHolder[0].setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Log.e(TAG, "Banner onAutoRefreshFail");
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                Log.i(TAG, "Banner onAutoRefreshed");
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                Log.i(TAG, "Banner onAdClose");
            }

            @Override
            public void onBannerLoaded() {
                Log.i(TAG, "Banner onAdLoaded");
                // Clearing the layout first removes any older ad. It also detaches this same
                // banner if an earlier onBannerLoaded already added it, so addView does not fail
                // on a view that still has a parent.
                bannerLayout.removeAllViews();
                bannerLayout.addView(bannerViewHolder[0], new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                // The banner is attached to bannerLayout only here, so after a failed load the
                // layout keeps whatever it showed before.
                if (showCallback != null) showCallback.onAdLoadSuccess();
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                Log.i(TAG, "Banner onAdClicked");
                // buildAdSourceJson yields an empty string for a null entity, so callbacks may
                // receive "" rather than JSON.
                if (showCallback != null) showCallback.onAdClick(buildAdSourceJson(entity));
            }

            @Override
            public void onBannerFailed(AdError adError) {
                // A null AdError is reported as the text "unknown".
                String errMsg = adError != null ? adError.getFullErrorInfo() : "unknown";
                Log.e(TAG, "Banner onAdFailed: " + errMsg);
                if (showCallback != null) showCallback.onAdFail(errMsg);
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                Log.i(TAG, "Banner onAdShow");
                if (showCallback != null) showCallback.onAdShow(buildAdSourceJson(entity));
            }
        });
        // onAdRequest is reported just before loading starts, after the listener is in place.
        if (showCallback != null) showCallback.onAdRequest();
        bannerViewHolder[0].loadAd();
    }

    /**
     * 显示原生广告
     *
     * @param activity       上下文
     * @param placementId    AnyThink 广告位 ID
     * @param adContainer    广告容器（FrameLayout，广告将渲染到该容器内）
     * @param dpWidth        宽度，大于 0 时作为本地参数 key_width 传入
     * @param showCallback   广告事件回调，可为 null
     */
    public static void loadNativeAd(Activity activity, String placementId, FrameLayout adContainer,
                                     int dpWidth, OnAdShowCallback showCallback) {
        // Same unavailable-SDK path as the banner: the callback gets onAdFail and no native
        // request is made.
        if (!isAdSdkAvailable()) {
            if (showCallback != null) showCallback.onAdFail("ad sdk not available");
            return;
        }
        // The listener is created before the ATNative it reads from, and the slot is filled in
        // afterwards. The holder lets onNativeAdLoaded reach the object assigned below.
        final ATNative[] atNativeHolder = new ATNative[1];
        ATNativeNetworkListener nativeListener = new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoadFail(AdError adError) {
                String errMsg = adError != null ? adError.getFullErrorInfo() : "unknown";
                Log.e(TAG, "Native onAdFailed: " + errMsg);
                if (showCallback != null) showCallback.onAdFail(errMsg);
            }

            @Override
            public void onNativeAdLoaded() {
                Log.i(TAG, "Native onAdLoaded");
                // Load success is reported before rendering. A render exception afterwards is only
                // logged, so a callback can see success with nothing placed in adContainer.
                if (showCallback != null) showCallback.onAdLoadSuccess();
                try {
                    NativeAd nativeAd = atNativeHolder[0].getNativeAd();
                    // A null ad ends the callback quietly, leaving adContainer untouched and
                    // sending no failure.
                    if (nativeAd == null) return;

                    // 创建 ATNativeAdView 并设置事件监听
                    ATNativeAdView atNativeAdView = new ATNativeAdView(activity);
                    // Clicks and impressions from the rendered view go to showCallback as
                    // onAdClick and onAdShow, each with the ad-source JSON; video start and end
                    // are only logged.
                    nativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdClicked(ATNativeAdView view, ATAdInfo atAdInfo) {
                            Log.i(TAG, "Native onAdClicked");
                            if (showCallback != null) showCallback.onAdClick(buildAdSourceJson(atAdInfo));
                        }

                        @Override
                        public void onAdImpressed(ATNativeAdView view, ATAdInfo atAdInfo) {
                            Log.i(TAG, "Native onAdImpressed");
                            if (showCallback != null) showCallback.onAdShow(buildAdSourceJson(atAdInfo));
                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView view) {
                            Log.i(TAG, "Native onAdVideoStart");
                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView view) {
                            Log.i(TAG, "Native onAdVideoEnd");
                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView view, int progress) {
                            // 不处理
                        }
                    });

                    ATNativePrepareInfo nativePrepareInfo = new ATNativePrepareInfo();

                    // Express ads render themselves from a template, while self-rendered ads need
                    // a local layout filled from the ad material.
                    if (nativeAd.isNativeExpress()) {
                        // 模板渲染广告：框架自动渲染
                        nativeAd.renderAdContainer(atNativeAdView, null);
                        // For express ads both the custom view and the prepare info are null,
                        // leaving layout to the SDK.
                        nativeAd.prepare(atNativeAdView, null);
                    } else {
                        // 自渲染广告：需要完整的 ATNativePrepareInfo
                        View customView = LayoutInflater.from(activity).inflate(R.layout.layout_native_self_render, atNativeAdView, false);
                        // If the material is null, the inflated layout is still rendered with its
                        // default contents and an empty ATNativePrepareInfo.
                        ATNativeMaterial adMaterial = nativeAd.getAdMaterial();
                        if (adMaterial != null) {
                            // 标题
                            TextView titleView = customView.findViewById(R.id.native_ad_title);
                            // A view is filled and registered only when the layout contains it and
                            // the material provides text. A missing title, for example, leaves the
                            // layout's own title view unregistered and unchanged.
                            if (titleView != null && adMaterial.getTitle() != null) {
                                titleView.setText(adMaterial.getTitle());
                                nativePrepareInfo.setTitleView(titleView);
                            }
                            // 描述
                            TextView descView = customView.findViewById(R.id.native_ad_desc);
                            if (descView != null && adMaterial.getDescriptionText() != null) {
                                descView.setText(adMaterial.getDescriptionText());
                                nativePrepareInfo.setDescView(descView);
                            }
                            // CTA 按钮
                            TextView ctaView = customView.findViewById(R.id.native_ad_cta);
                            if (ctaView != null && adMaterial.getCallToActionText() != null) {
                                ctaView.setText(adMaterial.getCallToActionText());
                                nativePrepareInfo.setCtaView(ctaView);
                            }
                            // 图标
                            ImageView iconView = customView.findViewById(R.id.native_ad_icon);
                            // The icon view is registered but no image is set here; the URL check
                            // only decides whether to register it.
                            if (iconView != null && adMaterial.getIconImageUrl() != null) {
                                nativePrepareInfo.setIconView(iconView);
                            }
                            // 主图
                            ImageView mainImageView = customView.findViewById(R.id.native_ad_media);
                            // The main image view is registered whenever the layout has it,
                            // whatever the material contains.
                            if (mainImageView != null) {
                                nativePrepareInfo.setMainImageView(mainImageView);
                            }
                            // 点击视图列表
                            List<View> clickViewList = new ArrayList<>();
                            // The whole inflated layout is the click area, so a tap anywhere on it
                            // counts as an ad click.
                            clickViewList.add(customView);
                            nativePrepareInfo.setClickViewList(clickViewList);
                        }
                        // Rendering puts customView into atNativeAdView before prepare binds the
                        // registered views, for both branches.
                        nativeAd.renderAdContainer(atNativeAdView, customView);
                        nativeAd.prepare(atNativeAdView, nativePrepareInfo);
                    }

                    // 渲染 ATNativeAdView 到 adContainer
                    adContainer.removeAllViews();
                    // The container is cleared and filled only after rendering and preparing
                    // succeed, replacing any earlier ad in it.
                    adContainer.addView(atNativeAdView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                } catch (Exception e) {
                    // Render errors are logged only; showCallback has already had onAdLoadSuccess
                    // and gets no onAdFail.
                    Log.e(TAG, "Native render error: " + e.getMessage());
                }
            }
        };

        // This assignment completes the holder that the listener above reads once the load
        // finishes.
        atNativeHolder[0] = new ATNative(activity, placementId, nativeListener);

        // 设置本地参数（指定宽度）
        if (dpWidth > 0) {
            // Only a positive width is sent. For example 320 becomes the local extra {key_width:
            // 320}, while 0 or a negative value sends no local extra at all.
            Map<String, Object> localParams = new HashMap<>();
            localParams.put("key_width", dpWidth);
            atNativeHolder[0].setLocalExtra(localParams);
        }

        if (showCallback != null) showCallback.onAdRequest();
        // The request runs after any local extra is set, so the width applies to this request.
        atNativeHolder[0].makeAdRequest();
    }

    /**
     * Loads and, by default, immediately shows one interstitial; the listener's onAdLoad can veto
     * the showing.
     */
    public static void loadShowInterstitialAd(Activity activity, String placementId, IInterstitialAdListener listener) {
        if (!isAdSdkAvailable()) {
            if (listener != null) listener.onAdFail("ad sdk not available");
            return;
        }
        ATInterstitial interstitialAd = new ATInterstitial(activity, placementId);
        interstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.i(TAG, "Interstitial onAdLoaded");
                // With no listener the ad is always shown; with one, its onAdLoad return value
                // decides.
                boolean shouldShow = true;
                if (listener != null) {
                    shouldShow = listener.onAdLoad();
                }
                if (shouldShow) {
                    // The ATInterstitial lives only in this call, so an ad declined through
                    // onAdLoad is not kept here for later showing.
                    interstitialAd.show(activity);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                String errMsg = adError != null ? adError.getFullErrorInfo() : "unknown";
                Log.e(TAG, "Interstitial onAdFailed: " + errMsg);
                // A null AdError is reported as "unknown", the same fallback the other formats
                // use.
                if (listener != null) listener.onAdFail(errMsg);
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                Log.i(TAG, "Interstitial onAdClick");
                if (listener != null) listener.onAdClick();
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                Log.i(TAG, "Interstitial onAdShow");
                if (listener != null) listener.onAdShow(buildAdSourceJson(entity));
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                Log.i(TAG, "Interstitial onAdClose");
                if (listener != null) listener.onAdClose();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                Log.i(TAG, "Interstitial onVideoStart");
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                Log.i(TAG, "Interstitial onVideoEnd");
            }

            // Video errors are only logged and are not passed to the listener.
            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.e(TAG, "Interstitial onVideoError");
            }
        });
        interstitialAd.load();
    }

    /**
     * 加载并展示激励视频广告
     *
     * @param activity      上下文
     * @param videoId       AnyThink 广告位 ID
     * @param listener      激励视频回调
     */
    public static void loadShowVideoAd(Activity activity, String videoId, IRewardVideoListener listener) {
        // The missing-SDK path reports through onAdFail like the other formats.
        if (!isAdSdkAvailable()) {
            if (listener != null) listener.onAdFail("ad sdk not available");
            return;
        }
        ATRewardVideoAd rewardVideoAd = new ATRewardVideoAd(activity, videoId);

        // 广告源调试信息缓冲区（局部变量）
        final List<String> adSourceDebugList = new ArrayList<>();
        // A formatter is made per call and used only by this call's listeners, producing stamps
        // such as 14:03:07.215.
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());

        // 设置广告源状态监听器，记录调试信息
        rewardVideoAd.setAdSourceStatusListener(new ATAdSourceStatusListener() {
            // Plain waterfall attempts are not recorded; only bidding and load outcomes enter the
            // debug list.
            @Override
            public void onAdSourceAttempt(ATAdInfo entity) {
                // 不处理
            }

            @Override
            public void onAdSourceBiddingAttempt(ATAdInfo entity) {
                // Entries are appended in the order the SDK reports source events, each a
                // multi-line string starting with a bracketed status tag.
                String time = sdf.format(new Date());
                adSourceDebugList.add("[竞价请求] " + time + "\n平台: " + getNetworkDesc(entity)
                        + "\n广告位ID: " + entity.getNetworkPlacementId()
                        + "\nadsourceId: " + entity.getAdsourceId());
                Log.i(TAG, "AdSource BiddingAttempt: " + entity.toString());
            }

            @Override
            public void onAdSourceBiddingFilled(ATAdInfo entity) {
                String time = sdf.format(new Date());
                // The eCPM is publisher revenue times 1000, so a revenue of 0.0025 is shown as
                // 2.5.
                adSourceDebugList.add("[竞价成功] " + time + "\n平台: " + getNetworkDesc(entity)
                        + "\neCPM: " + (entity.getPublisherRevenue() * 1000)
                        + "\n广告位ID: " + entity.getNetworkPlacementId());
                Log.i(TAG, "AdSource BiddingFilled: " + entity.toString());
            }

            @Override
            public void onAdSourceBiddingFail(ATAdInfo entity, AdError adError) {
                String time = sdf.format(new Date());
                adSourceDebugList.add("[竞价失败] " + time + "\n平台: " + getNetworkDesc(entity)
                        + "\n错误: " + (adError != null ? adError.getFullErrorInfo() : "unknown"));
                Log.e(TAG, "AdSource BiddingFail: " + entity.toString());
            }

            @Override
            public void onAdSourceLoadFilled(ATAdInfo entity) {
                String time = sdf.format(new Date());
                // The bidding-source flag is compared with 1: 1 prints yes, any other value prints
                // no.
                adSourceDebugList.add("[加载成功] " + time + "\n平台: " + getNetworkDesc(entity)
                        + "\neCPM: " + (entity.getPublisherRevenue() * 1000)
                        + "\n广告位ID: " + entity.getNetworkPlacementId()
                        + "\n竞价源: " + (entity.isHeaderBiddingAdsource() == 1 ? "是" : "否"));
                Log.i(TAG, "AdSource LoadFilled: " + entity.toString());
            }

            @Override
            public void onAdSourceLoadFail(ATAdInfo entity, AdError adError) {
                String time = sdf.format(new Date());
                adSourceDebugList.add("[加载失败] " + time + "\n平台: " + getNetworkDesc(entity)
                        + "\n错误: " + (adError != null ? adError.getFullErrorInfo() : "unknown"));
                Log.e(TAG, "AdSource LoadFail: " + entity.toString());
            }
        });

        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i(TAG, "RewardVideo onAdLoaded");
                if (listener != null) {
                    // The return value of onAdLoad is ignored here, so unlike the interstitial, a
                    // loaded rewarded video is always shown.
                    listener.onAdLoad();
                }
                rewardVideoAd.show(activity);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                String errMsg = adError != null ? adError.getFullErrorInfo() : "unknown";
                Log.e(TAG, "RewardVideo onAdFailed: " + errMsg);
                if (listener != null) {
                    listener.onAdFail(errMsg);
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                Log.i(TAG, "RewardVideo onAdShow");
                // 记录最终展示平台信息到广告源调试信息
                String time = sdf.format(new Date());
                // Index 0 puts the summary of the source actually shown at the head of the list,
                // ahead of the earlier bidding and load entries.
                adSourceDebugList.add(0, "===== 曝光时间: " + time + " =====\n"
                        + "最终展示平台: " + getNetworkDesc(entity)
                        + "\neCPM: " + (entity.getPublisherRevenue() * 1000)
                        + "\n广告位ID: " + entity.getNetworkPlacementId()
                        + "\nplacementId: " + entity.getPlacementId()
                        + "\nformat: " + entity.getFormat()
                        + "\n竞价源: " + (entity.isHeaderBiddingAdsource() == 1 ? "是" : "否"));
                if (listener != null) {
                    // The listener gets the same ad-source JSON fields that buildAdSourceJson
                    // produces for the other formats.
                    listener.onAdShow(buildAdSourceJson(entity));
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                Log.i(TAG, "RewardVideo onVideoComplete");
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                Log.e(TAG, "RewardVideo onPlayFailed: " + (adError != null ? adError.getFullErrorInfo() : "unknown"));
                if (listener != null) {
                    // Playback failure goes through onAdFail, the same callback as load failure,
                    // but with "play failed" instead of "unknown" when the AdError is null.
                    listener.onAdFail(adError != null ? adError.getFullErrorInfo() : "play failed");
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                Log.i(TAG, "RewardVideo onAdClose");
                if (listener != null) {
                    // The debug list itself is passed, not a copy, so the listener sees every
                    // entry recorded up to the close.
                    listener.onAdClose(adSourceDebugList);
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                Log.i(TAG, "RewardVideo onAdClick");
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onReward(ATAdInfo entity) {
                Log.i(TAG, "RewardVideo onRewardArrived");
                if (listener != null) {
                    listener.onRewardArrived();
                }
            }
        });
        // Both listeners are attached before loading so that no source event or load result is
        // missed.
        rewardVideoAd.load();
    }

    /**
     * 构建广告源完整信息的 JSON 字符串。
     *
     * @param entity ATAdInfo 包含广告源信息
     * @return JSON 字符串，包含 networkPlacementId, publisherRevenue 等广告源完整信息
     */
    private static String buildAdSourceJson(ATAdInfo entity) {
        // A null entity and a JSON failure both give an empty string, so callers can't tell them
        // apart.
        if (entity == null) return "";
        try {
            JSONObject json = new JSONObject();
            json.put("networkPlacementId", entity.getNetworkPlacementId());
            json.put("publisherRevenue", entity.getPublisherRevenue());
            json.put("placementId", entity.getPlacementId());
            json.put("format", entity.getFormat());
            json.put("adSourceAdType", entity.getAdSourceAdType());
            // adPositionEcpm is derived as revenue times 1000, the same scaling used in the debug
            // entries; a revenue of 0.004 gives 4.0.
            json.put("adPositionEcpm", entity.getPublisherRevenue() * 1000);
            json.put("networkFirmId", entity.getNetworkFirmId());
            json.put("networkName", entity.getNetworkName());
            // The header-bidding flag is stored as the raw value from ATAdInfo, not turned into a
            // boolean.
            json.put("isHeaderBiddingAdsource", entity.isHeaderBiddingAdsource());
            return json.toString();
        } catch (Exception e) {
            Log.e(TAG, "buildAdSourceJson error: " + e.getMessage());
            return "";
        }
    }

    /**
     * 获取广告网络平台的描述字符串。
     *
     * @param entity ATAdInfo 包含网络平台信息
     * @return 描述字符串，格式为 "networkName (firmId)"，networkName 为空时为 "firmId=X"
     */
    private static String getNetworkDesc(ATAdInfo entity) {
        // A null entity gives "unknown", so debug entries still build.
        if (entity == null) return "unknown";
        String networkName = entity.getNetworkName();
        int firmId = entity.getNetworkFirmId();
        if (networkName != null && !networkName.isEmpty()) {
            // With a name, the firm id follows in parentheses: name Demo and firm 8 give "Demo
            // (8)".
            return networkName + " (" + firmId + ")";
        }
        // A null or empty name falls back to the id alone, for example "firmId=8".
        return "firmId=" + firmId;
    }
}
