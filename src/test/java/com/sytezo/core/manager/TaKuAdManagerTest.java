/*
 * Exercises TaKuAdManager's banner, native, interstitial and reward-video entry points inside a
 * real activity. Every callback is recorded, in order, in one shared list. Each load has finished
 * reporting before its call returns, so assertions read the list directly without waiting. Each
 * format is checked for its success sequence and for an empty placement id, which ends in failure
 * without attaching any view.
 */
package com.sytezo.core.manager;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.anythink.nativead.api.ATNativeAdView;
import com.jallerix.app.AppTestBase;
import com.jallerix.app.R;
import com.jallerix.app.activity.BookmarkActivity;
import com.sytezo.core.mdinterface.IInterstitialAdListener;
import com.sytezo.core.mdinterface.IRewardVideoListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TaKuAdManagerTest extends AppTestBase {

    /**
     * Activity built through the full lifecycle so that ad views can be created and attached
     * against it.
     */
    private Activity activity;
    private FrameLayout container;
    /**
     * Shared by every callback and listener below. JUnit makes a new test instance per test, so
     * the list starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void host() {
        activity = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        container = new FrameLayout(activity);
    }

    /**
     * Banner and native callback; onAdShow records the ad-source JSON after a "show " prefix so
     * tests can parse it back.
     */
    private final TaKuAdManager.OnAdShowCallback callback = new TaKuAdManager.OnAdShowCallback() {
        @Override
        public void onAdRequest() {
            calls.add("request");
        }

        @Override
        public void onAdLoadSuccess() {
            calls.add("loaded");
        }

        @Override
        public void onAdShow(String adSourceJson) {
            calls.add("show " + adSourceJson);
        }

        @Override
        public void onAdClick(String adSourceJson) {
            calls.add("click");
        }

        @Override
        public void onAdFail(String errorMsg) {
            calls.add("fail");
        }
    };

    /**
     * The show flag is what onAdLoad returns, and that answer decides whether the manager goes on
     * to show the interstitial.
     */
    private IInterstitialAdListener interstitial(boolean show) {
        return new IInterstitialAdListener() {
            @Override
            public boolean onAdLoad() {
                calls.add("load");
                return show;
            }

            @Override
            public void onAdShow(String adId) {
                calls.add("show");
            }

            @Override
            public void onAdClick() {
                calls.add("click");
            }

            @Override
            public void onAdClose() {
                calls.add("close");
            }

            @Override
            public void onAdFail(String s) {
                calls.add("fail");
            }
        };
    }

    @Test
    public void bannerFillsItsContainerAndReportsRequestLoadShowAndClick() throws Exception {
        TaKuAdManager.loadBannerAd(activity, "b1", container, callback);
        // The banner view becomes the container's first child, after request and loaded have been
        // reported.
        assertTrue(container.getChildAt(0) instanceof ATBannerView);
        assertEquals("request", calls.get(0));
        assertEquals("loaded", calls.get(1));
        // Stripping the "show " prefix gives the ad-source JSON that onAdShow received, which
        // names the placement and an ecpm of 0.0.
        JSONObject source = new JSONObject(calls.get(2).substring("show ".length()));
        assertEquals("b1", source.getString("placementId"));
        assertEquals(0.0, source.getDouble("adPositionEcpm"), 0);
        ((ATBannerView) container.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("click", calls.get(3));

        calls.clear();
        FrameLayout empty = new FrameLayout(activity);
        // An empty placement id still reports the request, then fails and leaves the container
        // without children.
        TaKuAdManager.loadBannerAd(activity, "", empty, callback);
        assertEquals("[request, fail]", calls.toString());
        assertEquals(0, empty.getChildCount());
    }

    @Test
    public void nativeAdsRenderExpressOrBindTheirMaterial() {
        // With a width of 300, the native ad view is attached and shown. With a width of 0 below,
        // its title, description and call-to-action texts are filled in instead.
        TaKuAdManager.loadNativeAd(activity, "n1", container, 300, callback);
        assertTrue(container.getChildAt(0) instanceof ATNativeAdView);
        assertTrue(calls.get(2).startsWith("show "));

        FrameLayout selfRender = new FrameLayout(activity);
        TaKuAdManager.loadNativeAd(activity, "n2", selfRender, 0, callback);
        ATNativeAdView adView = (ATNativeAdView) selfRender.getChildAt(0);
        // The filled title includes the placement id, n2 here.
        assertEquals("广告 n2", ((TextView) adView.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("占位广告", ((TextView) adView.findViewById(R.id.native_ad_desc)).getText().toString());
        assertEquals("查看", ((TextView) adView.findViewById(R.id.native_ad_cta)).getText().toString());
        // Clicking the native view's first child makes click the latest recorded call.
        adView.getChildAt(0).performClick();
        assertEquals("click", calls.get(calls.size() - 1));

        calls.clear();
        TaKuAdManager.loadNativeAd(activity, "", new FrameLayout(activity), 300, callback);
        assertEquals("[request, fail]", calls.toString());
    }

    @Test
    public void interstitialShowsOnlyWhenTheListenerSaysSo() {
        // When onAdLoad returns false, the interstitial is loaded but never shown, so only load is
        // recorded.
        TaKuAdManager.loadShowInterstitialAd(activity, "i1", interstitial(false));
        assertEquals("[load]", calls.toString());
        calls.clear();
        TaKuAdManager.loadShowInterstitialAd(activity, "i1", interstitial(true));
        // When onAdLoad returns true, the ad is shown and closed within the same call.
        assertEquals("[load, show, close]", calls.toString());
        calls.clear();
        TaKuAdManager.loadShowInterstitialAd(activity, "", interstitial(true));
        // An empty id fails before onAdLoad is ever asked.
        assertEquals("[fail]", calls.toString());
    }

    @Test
    public void rewardVideoReportsItsWholePlayAndHandsOverTheDebugList() {
        // Keeps each list that onAdClose receives so it can be inspected after the play.
        List<List<String>> closed = new ArrayList<>();
        IRewardVideoListener listener = new IRewardVideoListener() {
            @Override
            public void onRewardArrived() {
                calls.add("reward");
            }

            @Override
            public void onAdLoad() {
                calls.add("load");
            }

            @Override
            public void onAdShow(String adId) {
                calls.add("show");
            }

            @Override
            public void onAdClose(List<String> networkNames) {
                calls.add("close");
                closed.add(networkNames);
            }

            @Override
            public void onVideoComplete() {
                calls.add("complete");
            }

            @Override
            public void onAdClick() {
                calls.add("click");
            }

            @Override
            public void onSkippedVideo() {
                calls.add("skip");
            }

            @Override
            public void onAdFail(String s) {
                calls.add("fail");
            }
        };
        TaKuAdManager.loadShowVideoAd(activity, "v1", listener);
        // A full play reports completion before the reward and closes last.
        assertEquals("[load, show, complete, reward, close]", calls.toString());
        // The close hands over two debug lines: a header entry that names placementId v1, and a
        // load entry.
        List<String> debug = closed.get(0);
        assertEquals(2, debug.size());
        assertTrue(debug.get(0), debug.get(0).startsWith("===== 曝光时间"));
        assertTrue(debug.get(0), debug.get(0).contains("placementId: v1"));
        assertTrue(debug.get(1), debug.get(1).startsWith("[加载成功]"));

        calls.clear();
        // An empty placement id ends in a single fail, with no load reported.
        TaKuAdManager.loadShowVideoAd(activity, "", listener);
        assertEquals("[fail]", calls.toString());
    }
}
