/*
 * Shared base for app and core activities. onCreate stores the activity in mContext, and mHandler
 * posts to the main thread so showToast works from any thread. fullScreen hides the status bar,
 * and initWebSettingForWebkit gives every WebView the same settings. Subclasses must call
 * super.onCreate before they use mContext or showToast.
 */
package com.sytezo.core.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * App 与 Core 页面的公共基类：主线程 Handler、任意线程 Toast、全屏、WebView 设置。
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;

    /**
     * Bound to the main looper when the activity is constructed, so posted work always runs on the
     * UI thread, whoever posts it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * 全屏：隐藏状态栏
     */
    protected void fullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 在任意线程弹出 Toast，空文本忽略
     */
    protected void showToast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // On the main thread the Toast shows at once; from any other thread it is posted, because
        // Toast needs a thread with a Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            mHandler.post(() -> Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * 开启 JS、DOM 存储与缩放，client 为空时用默认 WebViewClient（页面留在 WebView 内打开）
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebSettingForWebkit(WebView webView, WebViewClient client) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode lays a page out at its declared width and zooms out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Any WebViewClient keeps link clicks inside this WebView rather than handing them to
        // another app.
        webView.setWebViewClient(client != null ? client : new WebViewClient());
    }

    @Override
    public void onClick(View v) {
    }
}
