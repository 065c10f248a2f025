/*
 * Tests that the activity loads a url extra as given, or turns a word extra into a search URL.
 * They also check that each page reported as finished is stored in SP_HISTORY, newest first.
 */
package com.jallerix.app.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.jallerix.app.AppTestBase;
import com.jallerix.app.R;
import com.jallerix.app.bean.NetBean;
import com.sytezo.core.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends AppTestBase {

    /**
     * Builds and sets up the activity with the given extras and returns its WebView, so the shadow
     * can report the last loaded URL.
     */
    private static WebView open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.webview);
    }

    /** What the WebView reports once a page has loaded. */
    private static void pageFinished(WebView webView, String url) {
        // Drives the installed WebViewClient by hand, so the activity's page-finished handling
        // runs without a real page load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    @Test
    public void opensAUrlOrSearchesAWordAndRecordsEachPageItOpens() throws Exception {
        WebView webView = open(new Intent().putExtra("url", "https://one.example/"));
        assertEquals("https://one.example/", shadowOf(webView).getLastLoadedUrl());
        pageFinished(webView, "https://one.example/");
        pageFinished(webView, "https://one.example/next");

        WebView search = open(new Intent().putExtra("word", "天气 预报"));
        // The word is percent-encoded as UTF-8 with the space turned into '+', placed after q=,
        // and followed by a fixed srcg parameter.
        assertEquals("https://m.so.com/s?q=%E5%A4%A9%E6%B0%94+%E9%A2%84%E6%8A%A5&srcg=cs_huawei_4",
                shadowOf(search).getLastLoadedUrl());

        // History is kept as a serialized NetBean list, so the Gson TypeToken is needed to read
        // back the generic list type.
        ArrayList<NetBean> history = PreferencesUtils.getInstance(webView.getContext()).getData("SP_HISTORY",
                new TypeToken<ArrayList<NetBean>>() {
                }.getType());
        // Only the two finished pages are stored; the search page was loaded but never reported
        // finished. The later page comes first.
        assertEquals(2, history.size());
        assertEquals("https://one.example/next", history.get(0).url);
        assertEquals("https://one.example/", history.get(1).url);
    }
}
