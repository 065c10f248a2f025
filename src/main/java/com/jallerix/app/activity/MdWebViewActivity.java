/*
 * Shows one web page under a title bar. openWebView puts the title and URL into the CoreConstants
 * extras and starts this activity, and onCreate reads both back, applies BaseActivity's WebView
 * settings with the default client and loads the URL.
 */
package com.jallerix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.jallerix.app.R;
import com.sytezo.core.CoreConstants;
import com.sytezo.core.activity.BaseActivity;

/**
 * 带标题的网页（用户协议、隐私政策）
 */
public class MdWebViewActivity extends BaseActivity {

    /**
     * The way to start this page, because it sets both extras that onCreate reads.
     */
    public static void openWebView(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, MdWebViewActivity.class);
        intent.putExtra(CoreConstants.MD_ACTIVITY_TITLE, title);
        intent.putExtra(CoreConstants.MD_ACTIVITY_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md_webview);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(CoreConstants.MD_ACTIVITY_TITLE));
        WebView webView = findViewById(R.id.webview);
        // Null selects BaseActivity's plain WebViewClient, so links stay in this WebView and,
        // unlike WebViewActivity, nothing is added to history.
        initWebSettingForWebkit(webView, null);
        webView.loadUrl(getIntent().getStringExtra(CoreConstants.MD_ACTIVITY_URL));
    }
}
