/*
 * Browser page. onCreate installs a WebViewClient whose onPageFinished adds every finished load to
 * the SP_HISTORY list. It then loads the url extra, or, when that is empty, a search URL built
 * from the word extra. Each history write reads the whole list, puts the new entry in front and
 * stores the whole list again. Back walks the WebView's own history first and leaves the activity
 * only when there is nothing left to go back to.
 */
package com.jallerix.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.reflect.TypeToken;
import com.jallerix.app.R;
import com.jallerix.app.bean.NetBean;
import com.sytezo.core.CoreConstants;
import com.sytezo.core.activity.BaseActivity;
import com.sytezo.core.utils.PreferencesUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 浏览页：打开 extra "url"，或在 m.so.com 搜索 extra "word"；打开过的每个页面记入 SP_HISTORY
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webview);
        initWebSettingForWebkit(webView, new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title may still be empty here, in which case addHistory uses the URL as the
                // title. Entries are not de-duplicated, so every reload adds another one.
                addHistory(view.getTitle(), url);
            }
        });
        String url = getIntent().getStringExtra("url");
        String word = getIntent().getStringExtra("word");
        // A non-empty url always wins; word is used only without a url, which is what
        // MainActivityTest expects from the search button.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(word)) {
            try {
                // URLEncoder percent-encodes the word as UTF-8, so Chinese text survives in the
                // query and a space becomes +.
                url = "https://m.so.com/s?q=" + URLEncoder.encode(word, "UTF-8") + "&srcg=cs_huawei_4";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With neither extra set, or if encoding failed, the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 最新的记录排在最前
     */
    private void addHistory(String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PreferencesUtils prefs = PreferencesUtils.getInstance(this);
        ArrayList<NetBean> history = prefs.getData(CoreConstants.SP_HISTORY, new TypeToken<ArrayList<NetBean>>() {
        }.getType());
        if (history == null) {
            history = new ArrayList<>();
        }
        // Inserting at index 0 keeps the newest entry first: visiting A and then B stores [B, A].
        history.add(0, new NetBean(TextUtils.isEmpty(title) ? url : title, url));
        prefs.putData(CoreConstants.SP_HISTORY, history);
    }

    @Override
    public void onBackPressed() {
        // Back moves through pages inside the WebView before it falls through to closing the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
