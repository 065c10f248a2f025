/*
 * Runs a timed browsing task in a WebView. A one-second tick counts retainTime down from
 * monitorDuration, but it holds while the user still owes a scroll or ad clicks, which a touch
 * listener detects and passes to actionClick and actionMove. Settings come first from Intent
 * extras, then URL query parameters override them, and initRuntimeState derives the node spacing
 * and restores saved progress keyed by taskId and orderNo. WebViewClient callbacks track when the
 * page leaves the start page's domain and how many hops deep it has gone, and that decides the
 * page label on every reported event. When all pages are done, completion goes to the server, a
 * success dialog offers the next task, and resetAndReload reuses this same screen for it.
 */
package com.sytezo.core.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import com.sytezo.core.CoreModule;
import com.sytezo.core.R;
import com.sytezo.core.bean.AppTaskListBean;
import com.sytezo.core.bean.TaskDetailBean;
import com.sytezo.core.bean.TaskProgressRecord;
import com.sytezo.core.http.DotBisH5Params;
import com.sytezo.core.http.HttpManager;
import com.sytezo.core.utils.CommonCallBack;
import com.sytezo.core.utils.TaskProgressStore;
import com.sytezo.core.views.dialog.BaseDialog;
import com.sytezo.core.views.dialog.TaskSuccessDialog;
import com.sytezo.core.views.dialog.TaskUnsuccessDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告浏览任务页面：用户浏览页面时按秒倒计时，途中按配置要求点击广告 / 滑动页面，
 * 倒计时结束后完成任务，并在各环节打点上报。
 */
public class BdJsWebViewActivity extends BaseActivity {

    private static final String TAG = "BdJsWebView";

    /** 停留时长上报间隔（ms） */
    private static final int DURATION_FREQUENCY = 3000;

    private static final int SCROLL_IN_NUM = 1;

    // =====================  任务参数  =====================
    /** 浏览总时长（秒） */
    private int monitorDuration = 0;
    /** 中间节点个数（URL 参数 nodeMonitor 减 1） */
    private int nodeMonitor = 0;
    /** 每个节点要求的点击次数 */
    private int clickInNum = 0;
    /** 两个节点之间插入的暂停点个数 */
    private int pauseVal = 0;
    /** 点击完成后要求滑动的概率（百分比） */
    private int scrollProb = 100;
    /** 需要浏览的页数 */
    private int readNum = 1;
    /** 奖励金额 */
    private String price = "15";
    /** 奖励单位 */
    private String exdw = "金币";
    /** nodeMonitor>0 时相邻节点之间的秒数 */
    private int pointInterval;

    // =====================  运行状态  =====================
    /** 已完成页数 */
    private int readPage = 0;
    /** 当前阶段已点击次数 */
    private int clickNum = 0;
    /** 当前阶段已滑动次数 */
    private int scrollNum = 0;
    /** 是否处于"等待点击"阶段 */
    private boolean isNeedClick = false;
    /** 本阶段要求的点击是否已完成 */
    private boolean isClick = false;
    /** 是否处于"等待滑动"阶段 */
    private boolean isNeedScroll = false;
    /** 是否处于后台 */
    private boolean isOnStop = false;
    /** 当前节点是否已刷新过 WebView */
    private boolean isRefreshWeb = true;

    /**
     * Entry value read from the Intent; it is passed to every HttpManager task call and sent as
     * sourceEntrance on each reported event.
     */
    private String mEntry;

    /**
     * Seconds in one page. initRuntimeState sets it equal to monitorDuration, and it is the
     * denominator of every progress percentage.
     */
    private int allTime;

    /**
     * Seconds still to count on the current page. countDown lowers it only on ticks that owe no
     * click or scroll, and finishOnePage resets it to allTime.
     */
    private int retainTime;

    /** countdown=page/page1：点击须落到广告跳转页后才计数 */
    private boolean countdownPage = false;

    /**
     * Order number from the Intent, or from taskStart during a soft restart. It is part of the
     * progress key and is attached only to tkFinish and tkApply events.
     */
    private String mOrderNo;
    private String mTaskId;
    private String mTaskTitle;
    /**
     * Start page of the task. It is loaded first and reloaded at each big node, and its domain is
     * the reference for detecting ad jump pages.
     */
    private String url;
    /**
     * Optional URL query values, reported as h5Linkid and virtualTaskId; they stay null when the
     * URL lacks them.
     */
    private String source;
    private String vtId;

    // =====================  广告跳转页判定  =====================
    /** 任务开始页面的顶级域名，用于判断后续页面是否为广告跳转页 */
    private String mStartRegDomain = "";
    /** 是否已进入广告跳转页（检测到顶级域名变化时置 true） */
    private boolean isOneJumpPage = false;
    /** 广告跳转页落地时补发一次点击（countdown 任务） */
    private boolean mPendingAdClick = false;
    /** 目标页面加载完成后需要清除历史记录（后退不回首页 URL） */
    private boolean mShouldClearHistory = false;

    /**
     * Set once every page is done. After that, clicks, scrolls and duration reports are ignored,
     * onPause skips saving, and back leaves directly.
     */
    private boolean isTaskFinish = false;
    /** 上次点击事件的时间戳，用于防止快速连续点击 */
    private long lastClickTime = 0;

    /** 当前页面：首页为 "bdjsIndex"，跳到其他顶级域名后为其 scheme://host */
    private String mCurrentPage = "bdjsIndex";
    /** 是否已上报首次页面展示（show） */
    private boolean mFirstPageFinished = false;
    /** 上次跳转检测到的 scheme://host */
    private String mLastReportedSchemeHost = "";
    /** 最近一次阻塞是否落在大节点上 */
    private boolean mPauseWasBigNode = false;

    private long mEnterTimeMs;         // 进入页面的时间（ms）
    private long mLastDurationReportMs; // 上次停留时长上报的时间（ms）
    /** 打点上报使用的 taskId */
    private long dotTaskId;

    /** 节点容器，用于动态构建节点圆点 */
    private LinearLayout mNodeContainer;
    /**
     * Number of cells built by buildNodes, the two hidden end markers included; updateNodes spaces
     * dot percentages by mNodeCount - 1.
     */
    private int mNodeCount;
    /**
     * 广告跳转页层级：
     * 0=首页域，1=广告跳转页一级，2=广告跳转页二级及以上
     */
    private int mPageJumpLevel = 0;
    /** 上次页面加载完成时的 scheme://host */
    private String mLastLandedSchemeHost = "";
    /** 从首页跳出后第一个广告跳转页的 scheme://host，再次落到该地址时层级回到 1 */
    private String mLevel1SchemeHost = "";

    /** 进度条（0-100） */
    private ProgressBar mProgressBar;
    /** 底部提示文字 */
    private TextView mTvTips;
    /** 页数计数 "(N/M)" — 仅 nodeMonitor=0 时显示 */
    private TextView mTvCount;
    private WebView mWebView;

    /** 断点续传进度的保存 key */
    private String mProgressKey;

    /** 任务列表中的下一个任务，点击"继续"时使用 */
    private AppTaskListBean.DataDTO.TasksDTO mNextTask;

    /** 用于每秒更新倒计时的 Handler */
    private final Handler mTickHandler = new Handler(Looper.getMainLooper());

    /** 倒计时 Runnable：每秒执行一次 countDown，任务完成后停止 */
    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            // DURATION_FREQUENCY / 3 is 1000 ms, so the tick repeats each second. The chain keeps
            // running in the background because countDown itself returns early on isOnStop, and it
            // ends only at task finish or when callbacks are removed.
            countDown();
            if (!isTaskFinish) {
                mTickHandler.postDelayed(this, DURATION_FREQUENCY / 3);
            }
        }
    };

    /** 页面停留时长上报 Runnable：每 DURATION_FREQUENCY 毫秒上报一次 */
    private final Runnable mDurationRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without a repost ends the duration chain after the task finishes;
            // resetAndReload starts a new one.
            if (isTaskFinish) return;
            reportDuration();
            mTickHandler.postDelayed(this, DURATION_FREQUENCY);
        }
    };

    // =====================  生命周期  =====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_bdjs);
        mContext = getApplicationContext();

        // Expired records are dropped before initRuntimeState loads one, so a stale record cannot
        // be restored.
        TaskProgressStore.cleanExpired(this);

        // These reads must come before the key and runtime steps below: the key needs taskId and
        // orderNo, and initRuntimeState reads both the key and the parsed parameters.
        url = getIntent().getStringExtra("url");
        Log.i("url", "onCreate: url=" + url);
        mEntry = getIntent().getStringExtra("entry");
        mOrderNo = getIntent().getStringExtra("orderNo");
        mTaskId = getIntent().getStringExtra("taskId");
        mTaskTitle = getIntent().getStringExtra("title");
        dotTaskId = getIntent().getLongExtra("dotTaskId", 0);

        // 保存 key：使用 taskId + orderNo 组合，区分同一 taskId 的不同订单
        mProgressKey = TaskProgressStore.buildKeyFromContext(this, mTaskId, mOrderNo);

        // 从 Intent 读取任务配置
        readTaskBeanExtras();
        // 从 url 中解析参数（覆盖 Intent 配置）
        parseUrlParams(url);
        // 根据参数计算运行态，并尝试从 SP 恢复进度
        initRuntimeState();

        // initViews runs after initRuntimeState because it sizes the progress bar, nodes and tips
        // from allTime, retainTime and nodeMonitor.
        initViews();

        // The tick starts only after the views exist, since countDown writes to the progress bar
        // and the node dots.
        startTick();

        // 启动时长上报 Runnable
        mLastDurationReportMs = mEnterTimeMs = System.currentTimeMillis();
        mLastReportedSchemeHost = extractSchemeHost(url);
        mLastLandedSchemeHost = extractSchemeHost(url);
        mTickHandler.postDelayed(mDurationRunnable, DURATION_FREQUENCY);

        reportEvent("open", "all", "all");
        reportEvent("tkApply", "all", "all");
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isOnStop = true;  // 标记为不可见，倒计时暂停
        // 停留时长只在页面可见时上报：先补报到此刻为止的时长，onResume 时重新开始
        mTickHandler.removeCallbacks(mDurationRunnable);
        // Saves happen only while the task is unfinished. The report covers the time since the
        // last periodic report, which would be lost once the chain is removed.
        if (!isTaskFinish) {
            saveProgress();
            reportDuration();
        }
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isOnStop = false;  // 标记为可见，倒计时继续
        // Removing before posting keeps a single duration chain, because onCreate has already
        // posted one before the first onResume.
        mTickHandler.removeCallbacks(mDurationRunnable);
        mTickHandler.postDelayed(mDurationRunnable, DURATION_FREQUENCY);
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // 移除时长上报 Runnable
        mTickHandler.removeCallbacks(mDurationRunnable);
        // 页面退出前，立即上报最后一次停留时长
        reportDuration();
        // 移除所有定时回调
        mTickHandler.removeCallbacksAndMessages(null);
        // The clients are set to null before destroy so later WebView callbacks do not run the
        // handlers above. Any exception is ignored, and the field is cleared either way.
        if (mWebView != null) {
            try {
                mWebView.stopLoading();
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.destroy();
            } catch (Exception e) {
                // ignore
            }
            mWebView = null;
        }
        super.onDestroy();
    }

    // =====================  数据读取  =====================

    /**
     * 从 Intent 读取初始配置：monitorDuration / readNum / clickNum / price / exdw。
     */
    private void readTaskBeanExtras() {
        Intent intent = getIntent();
        if (intent == null) return;
        // A value is taken only when its extra is present. readNum and clickNum are floored at 1
        // here, while parseUrlParams later allows a clickNum of 0.
        if (intent.hasExtra("monitorDuration")) {
            monitorDuration = intent.getIntExtra("monitorDuration", monitorDuration);
        }
        if (intent.hasExtra("readNum")) {
            readNum = Math.max(1, intent.getIntExtra("readNum", readNum));
        }
        if (intent.hasExtra("clickNum")) {
            clickInNum = Math.max(1, intent.getIntExtra("clickNum", clickInNum));
        }
        if (intent.hasExtra("price")) {
            // The NaN default marks an extra that could not be read as a double and leaves price
            // unchanged. Whole values drop the fraction: 15.0 becomes "15", while 1.5 stays "1.5".
            double p = intent.getDoubleExtra("price", Double.NaN);
            if (!Double.isNaN(p)) {
                price = (p == (long) p)
                        ? String.valueOf((long) p)
                        : String.valueOf(p);
            }
        }
        if (intent.hasExtra("exdw")) {
            String exdwVal = intent.getStringExtra("exdw");
            if (!TextUtils.isEmpty(exdwVal)) exdw = exdwVal;
        }
    }

    /**
     * 从 url 查询参数中解析任务配置，存在时覆盖 Intent 中的值。
     */
    private void parseUrlParams(String url) {
        // Only non-empty parameters overwrite a field, so a field missing from the URL keeps its
        // Intent or earlier value; for that reason softRestartWithTask clears the URL-only fields
        // before reparsing.
        if (TextUtils.isEmpty(url)) return;
        try {
            Uri uri = Uri.parse(url);
            String v;

            v = uri.getQueryParameter("monitorDuration");
            if (!TextUtils.isEmpty(v)) monitorDuration = Math.max(0, safeParseInt(v, monitorDuration));

            v = uri.getQueryParameter("readNum");
            if (!TextUtils.isEmpty(v)) readNum = Math.max(1, safeParseInt(v, readNum));

            v = uri.getQueryParameter("clickNum");
            if (!TextUtils.isEmpty(v)) clickInNum = Math.max(0, safeParseInt(v, clickInNum));

            v = uri.getQueryParameter("price");
            if (!TextUtils.isEmpty(v)) price = v;

            v = uri.getQueryParameter("exdw");
            if (!TextUtils.isEmpty(v)) exdw = v;

            // 参数值包含首尾两个标识位，这里只保留中间节点数
            v = uri.getQueryParameter("nodeMonitor");
            // For example nodeMonitor=3 yields 2, and 1 or 0 yields 0. An unparsable value falls
            // back to the current field, is then reduced by one, and is floored at 0.
            if (!TextUtils.isEmpty(v)) nodeMonitor = Math.max(0, safeParseInt(v, nodeMonitor) - 1);

            v = uri.getQueryParameter("pause");
            if (!TextUtils.isEmpty(v)) pauseVal = Math.max(0, safeParseInt(v, pauseVal));

            v = uri.getQueryParameter("scrollProb");
            // scrollProb is not clamped. actionClick compares it with a random value in [0, 100),
            // so 100 or more always asks for a scroll.
            if (!TextUtils.isEmpty(v)) scrollProb = safeParseInt(v, scrollProb);

            v = uri.getQueryParameter("countdown");
            if (!TextUtils.isEmpty(v)) {
                // Any other non-empty value turns countdownPage off.
                countdownPage = "page".equalsIgnoreCase(v) || "page1".equalsIgnoreCase(v);
            }

            v = uri.getQueryParameter("source");
            if (!TextUtils.isEmpty(v)) source = v;

            v = uri.getQueryParameter("vtId");
            if (!TextUtils.isEmpty(v)) vtId = v;

        } catch (Exception e) {
            // ignore parse errors
        }
    }

    /**
     * Any parse failure, such as "12a" or a number beyond int range, returns the fallback instead
     * of throwing.
     */
    private int safeParseInt(String v, int fallback) {
        try {
            return Integer.parseInt(v);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * 根据参数计算运行态：allTime、pointInterval、retainTime，
     * 并尝试从 SP 恢复同一任务的未完成进度。
     */
    private void initRuntimeState() {
        // With nodes configured, only one page is read, whatever readNum says.
        if (nodeMonitor > 0) {
            readNum = 1;
        }
        allTime = monitorDuration;
        // 总时长按节点等分为 nodeMonitor + 1 段
        if (nodeMonitor > 0) {
            // For example monitorDuration 60 with nodeMonitor 2 gives 60 / 3 = 20, so big nodes
            // fall at elapsed 0, 20 and 40. A duration shorter than the segment count divides to 0
            // and falls back to the whole duration.
            pointInterval = monitorDuration / (nodeMonitor + 1);
            if (pointInterval <= 0) {
                pointInterval = monitorDuration;
            }
        } else {
            pointInterval = 0;
        }
        retainTime = monitorDuration;

        // 取起始顶级域名，用于判断后续跳转是否为广告跳转页
        mStartRegDomain = extractRegDomain(url);

        // 恢复保存的进度（同一任务的未完成进度断点续传）
        TaskProgressRecord saved = TaskProgressStore.load(this, mProgressKey);
        // A saved record is used only when its duration matches and its remaining time lies in
        // 1..monitorDuration. A record for a finished page (0), or one saved under a different
        // duration, is ignored, and the page starts fresh.
        if (saved != null && saved.retainTime > 0 && saved.retainTime <= monitorDuration
                && saved.monitorDuration == monitorDuration) {
            retainTime = saved.retainTime;
            readPage = Math.max(0, saved.readPage);
            Log.i(TAG, "initRuntimeState: restore from SP, key=" + mProgressKey
                    + ", retainTime=" + retainTime + ", readPage=" + readPage);
        }
        // This runs after any restore, so a resumed page with retainTime below monitorDuration
        // skips the opening scroll requirement.
        triggerInitialScrollGateIfNeeded();
        Log.i(TAG, "initRuntimeState: monitorDuration=" + monitorDuration
                + ", nodeMonitor=" + nodeMonitor
                + ", pauseVal=" + pauseVal
                + ", clickInNum=" + clickInNum
                + ", readNum=" + readNum
                + ", allTime=" + allTime
                + ", retainTime=" + retainTime
                + ", pointInterval=" + pointInterval
                + ", countdownPage=" + countdownPage
                + ", initNeedScroll=" + isNeedScroll
                + ", url=" + url);
    }

    // =====================  初始化  =====================

    @SuppressLint({"JavascriptInterface", "ClickableViewAccessibility"})
    private void initViews() {
        // The WebView and the progress bar are used below without null checks, so the layout must
        // supply both; the other views are checked before use.
        mWebView = findViewById(R.id.webView);
        mProgressBar = findViewById(R.id.progressBar);
        mTvTips = findViewById(R.id.tv_tips);
        mTvCount = findViewById(R.id.tv_count);
        mNodeContainer = findViewById(R.id.nodeContainer);

        // 页数计数：nodeMonitor>0 时隐藏
        if (mTvCount != null && nodeMonitor > 0) {
            mTvCount.setVisibility(View.GONE);
        }

        // 后退按钮
        View rlBack = findViewById(R.id.rl_back);
        if (rlBack != null) {
            rlBack.setOnClickListener(v -> onBackPressed());
        }

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启 WebView 第三方 Cookie 支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                super.onPageFinished(view, finishedUrl);
                // 清除重新加载前的历史记录
                if (mShouldClearHistory) {
                    mShouldClearHistory = false;
                    view.clearHistory();
                }
                // 跳转层级：回到起始域为 0；回到一级地址为 1；从首页跳出记为一级；其余逐级加一，最多到 2
                String curHost = extractSchemeHost(finishedUrl);
                // Levels change only when the landed host differs from the previous one, so loads
                // within one host add no depth. With start host a.com: landing on x.net sets level
                // 1 and stores that host, y.org gives 2, z.io stays at 2, returning to x.net gives
                // 1, and m.a.com gives 0.
                if (!TextUtils.isEmpty(curHost) && !curHost.equals(mLastLandedSchemeHost)) {
                    mLastLandedSchemeHost = curHost;
                    String regDomain = extractRegDomain(finishedUrl);
                    boolean backToStartDomain = !TextUtils.isEmpty(mStartRegDomain)
                            && mStartRegDomain.equals(regDomain);
                    if (backToStartDomain) {
                        mPageJumpLevel = 0;
                    } else if (!TextUtils.isEmpty(mLevel1SchemeHost)
                            && mLevel1SchemeHost.equals(curHost)) {
                        mPageJumpLevel = 1;
                    } else if (mPageJumpLevel == 0) {
                        mLevel1SchemeHost = curHost;
                        mPageJumpLevel = 1;
                    } else if (mPageJumpLevel < 2) {
                        mPageJumpLevel++;
                    }
                }
                // These three events go out on every page load. The show event with content all is
                // sent only on the first load after onCreate or resetAndReload.
                reportEvent("adReqSuc", "2901", "all");
                reportEvent("adImpSuc", "2901", "all");
                reportEvent("show", "2901", "all");
                if (!mFirstPageFinished) {
                    mFirstPageFinished = true;
                    reportEvent("show", "all", "all");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Jump checks run both here and in shouldOverrideUrlLoading, so one navigation may
                // be checked twice; isOneJumpPage keeps adClk to once per visit away from the
                // start domain.
                checkOneJump(url);
                reportEvent("adReq", "2901", "all");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                reportEvent("adReqFail", "2901", "all");
                reportEvent("adlmpFail", "2901", "all");
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // 监听并打印请求头信息
                if (request != null) {
                    // Each request's URL and headers are only logged; returning the default
                    // response leaves loading to the WebView.
                    Map<String, String> headers = request.getRequestHeaders();
                    StringBuilder headerInfo = new StringBuilder();
                    headerInfo.append("URL: ").append(request.getUrl()).append("\n");
                    if (headers != null) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            headerInfo.append(entry.getKey()).append(" -> ").append(entry.getValue()).append("\n");
                        }
                    }
                    Log.i("bdad", "请求头信息:\n" + headerInfo.toString());
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只做跳转检测，返回 false 不影响页面加载
                checkOneJump(url);
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overloads share checkOneJump and return false, so detection never cancels a
                // navigation.
                if (request != null && request.getUrl() != null) {
                    checkOneJump(request.getUrl().toString());
                }
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());

        // 点击/滑动识别：位移超过系统 touchSlop 视为滑动，否则抬起时视为点击
        final int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state: movedTriggered limits each gesture to one actionMove and stops
            // its ACTION_UP from also counting as a click.
            private float downX, downY;
            private boolean movedTriggered = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                    movedTriggered = false;
                } else if (action == MotionEvent.ACTION_MOVE && !movedTriggered) {
                    float dx = Math.abs(event.getX() - downX);
                    float dy = Math.abs(event.getY() - downY);
                    // If touchSlop were 24 px, a drag of 30 px on either axis would count as one
                    // scroll, while a tap that drifts 10 px would count as a click on release.
                    if (dx > touchSlop || dy > touchSlop) {
                        movedTriggered = true;
                        actionMove();
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    if (!movedTriggered) {
                        actionClick();
                    }
                }
                return false; // 不消费事件，页面保持可操作
            }
        });

        mWebView.loadUrl(url);

        // 进度条只做展示，屏蔽拖动
        if (mProgressBar instanceof SeekBar) {
            SeekBar sb = (SeekBar) mProgressBar;
            sb.setThumbOffset(0);
            sb.setOnTouchListener((v, event) -> true);
        }
        // 去掉左右内边距，使进度与节点容器对齐
        mProgressBar.setPadding(0, mProgressBar.getPaddingTop(), 0, mProgressBar.getPaddingBottom());

        // 根据 retainTime 初始化进度条（恢复进度时显示正确位置）
        mProgressBar.setMax(100);
        // Restored progress shows at once: allTime 60 with retainTime 45 gives 100 * 15 / 60 = 25.
        // A zero duration shows 0, and the result is clamped to 0..100.
        int initP = allTime > 0 ? (int) Math.ceil(100.0 * (allTime - retainTime) / allTime) : 0;
        if (initP < 0) initP = 0;
        if (initP > 100) initP = 100;
        mProgressBar.setProgress(initP);

        // Nodes are built before the first update so that updateNodes has cells to color.
        buildNodes();
        updateNodes(initP);
        if (nodeMonitor <= 0) {
            setBottomText("<font color='red'>" + retainTime + "秒</font>后可获得<font color='red'>" + price + exdw + "</font>");
        } else {
            setBottomText(buildClickStartTips(retainTime));
        }
        updateCount();
    }

    // =====================  用户操作  =====================

    /** 用户点击页面：1 秒内的重复点击忽略，累计到要求次数后结束本阶段点击，并按概率要求滑动 */
    private void actionClick() {
        if (isTaskFinish) return;
        long nowMs = System.currentTimeMillis();
        if (nowMs - lastClickTime < 1000) return;  // 防连点
        lastClickTime = nowMs;
        reportEvent("click", "2904", "all");
        // 尚未进入广告跳转页时，点击留到跳转发生后再计数
        if (countdownPage && !isOneJumpPage) {
            // Only a flag is kept, not a count, so any number of early clicks becomes one click,
            // replayed by checkOneJump on the first jump.
            mPendingAdClick = true;
            return;
        }
        // Clicks count only while countDown is holding for one. Without nodes a single click is
        // enough; with nodes clickInNum clicks are needed, and a clickInNum of 0 still needs one
        // because clickNum is raised before the test.
        if (isNeedClick && !isClick) {
            clickNum++;
            int requiredClicks = nodeMonitor > 0 ? clickInNum : 1;
            int remain = requiredClicks - clickNum;
            if (remain > 0) {
                setBottomText("<font color='#9E331F'>" + retainTime + "秒</font> <font color='red'>点击" + remain + "次</font>广告，继续倒计时");
            }
            if (clickNum >= requiredClicks) {
                isClick = true;
                clickNum = 0;
                // nodeMonitor>0 时，大节点上不要求滑动
                boolean scrollAllowed;
                if (nodeMonitor > 0) {
                    int elapsed = allTime - retainTime;
                    // Elapsed time does not move during a wait, so elapsed is still the node's
                    // second: with pointInterval 20, elapsed 40 is a big node and asks for no
                    // scroll, while 30 is a pause point that may ask for one.
                    scrollAllowed = pointInterval > 0 && elapsed % pointInterval != 0;
                } else {
                    scrollAllowed = true;
                }
                // scrollProb works as a percentage: 100 or more always asks for a scroll, 30 asks
                // about three times in ten, and 0 asks only when the random value is exactly 0.
                if (scrollAllowed && Math.random() * 100.0 <= scrollProb) {
                    scrollNum = 0;
                    isNeedScroll = true;
                }
            }
        }
    }

    /** 用户滑动页面：处于等待滑动阶段时计数 */
    private void actionMove() {
        if (isTaskFinish) return;
        // Moves outside a scroll wait are neither counted nor reported. One scroll ends the wait,
        // since scrollNum is at least 1 after the increment.
        if (isNeedScroll) {
            scrollNum++;
            reportEvent("scroll", "all", "all");
            if (scrollNum >= 1) {
                isNeedScroll = false;
            } else {
                setBottomText("<font color='#9E331F'>" + retainTime + "秒</font> <font color='red'>滑动" + (1 - scrollNum) + "次</font>页面，继续倒计时");
            }
        }
    }

    // =====================  倒计时  =====================

    /**
     * 启动 Tick 定时器。
     */
    private void startTick() {
        // Removing first keeps a single tick chain when resetAndReload calls this again; the first
        // tick comes one second later.
        mTickHandler.removeCallbacks(mTickRunnable);
        mTickHandler.postDelayed(mTickRunnable, DURATION_FREQUENCY / 3);
    }

    /**
     * 每秒倒计时 Tick：处于等待滑动 / 等待点击阶段时只更新提示，
     * 否则 retainTime 减 1 并更新进度，到 0 时完成一页。
     */
    private void countDown() {
        // While the screen is in the background the tick returns without counting, so time away
        // from the screen never counts toward the task.
        if (isOnStop) return;

        if (nodeMonitor <= 0) {
            // allTime<=0 时停止计时，避免 retainTime 减到负数
            if (allTime <= 0) {
                Log.w(TAG, "countDown: nodeMonitor=0 but allTime<=0, freeze tick. monitorDuration="
                        + monitorDuration);
                return;
            }
            isRefreshWeb = false;
            // A pending scroll, such as the one set at each page start, holds the countdown; only
            // the tip is refreshed.
            if (isNeedScroll) {
                int remain = 1 - scrollNum;
                if (remain > 0) {
                    setBottomText("<font color='#9E331F'>" + retainTime + "秒</font> "
                            + "<font color='red'>滑动" + remain + "次</font>页面，继续倒计时");
                }
                return;
            }

            int currentElapsed = allTime - retainTime;
            // clickInNum>=2 时，把总时长等分为 clickInNum 段，每段起点要求点击一次
            int nodeInterval = 0;
            if (clickInNum >= 2) {
                nodeInterval = allTime / clickInNum;
                if (nodeInterval <= 0) {
                    nodeInterval = allTime;
                }
            }
            // For example allTime 30 with clickInNum 3 gives nodeInterval 10, so clicks are due at
            // elapsed 10 and 20; elapsed 0 and the last second never ask. With clickInNum 1,
            // nodeInterval stays 0 and no click is asked.
            boolean needsAction = nodeInterval > 0
                    && retainTime != 0
                    && currentElapsed > 0
                    && currentElapsed < allTime
                    && (currentElapsed % nodeInterval == 0);

            // The countdown is frozen while waiting, so needsAction stays true on later ticks; the
            // !isNeedClick test keeps those ticks from resetting clickNum.
            if (needsAction && !isNeedClick) {
                isClick = false;
                isNeedClick = true;
                clickNum = 0;
            }
            // The remainder is measured against 1 because actionClick requires a single click on
            // this path.
            if (isNeedClick && !isClick) {
                int remain = 1 - clickNum;
                if (remain > 0) {
                    setBottomText("<font color='#9E331F'>" + retainTime + "秒</font> "
                            + "<font color='red'>点击" + remain + "次</font>广告，继续倒计时");
                } else {
                    setBottomText(buildClickStartTips(retainTime));
                }
                return;
            }

            // 本轮开始：点击完成后或首次计时
            if (isClick) {
                // roundStart fires at the first counted second of a page, or on the tick after a
                // required click completes.
                reportEvent("roundStart", "2905", "nodeMonitor");
                isClick = false;
            } else if (currentElapsed == 0) {
                reportEvent("roundStart", "2905", "nodeMonitor");
            }

            isNeedClick = false;

            // Reaching this point means no click or scroll is owed, so one second is counted and
            // the bar and dots advance; allTime 7 with retainTime 6 shows ceil(14.29) = 15%.
            retainTime--;
            int progress = allTime > 0
                    ? (int) Math.ceil(100.0 * (allTime - retainTime) / allTime) : 0;
            if (progress > 100) progress = 100;
            mProgressBar.setProgress(progress);
            updateNodes(progress);

            if (retainTime <= 0) {
                reportEvent("roundSuc", "2905", "nodeMonitor");
                // stepSuc is sent only for the last page: with readNum 3 it fires when readPage is
                // 2, before finishOnePage raises it to 3.
                if (readPage + 1 >= readNum) {
                    reportEvent("stepSuc", "2905", "nodeMonitor");
                }
                finishOnePage();
            } else {
                setBottomText("<font color='red'>" + retainTime + "秒</font>后可获得<font color='red'>" + price + exdw + "</font>");
                trySaveProgressByTick();
            }
            return;
        }

        // nodeMonitor>0：每个大节点（pointInterval 的整数倍）及其间的暂停点要求点击广告
        if (isNeedScroll) {
            int remain = 1 - scrollNum;
            if (remain > 0) {
                setBottomText("<font color='#9E331F'>" + retainTime + "秒</font> <font color='red'>滑动" + remain + "次</font>页面，继续倒计时");
            }
            return;
        }

        // 总时长为 0 时没有节点间隔，停止计时
        if (pointInterval == 0) {
            return;
        }

        // pauseInterval splits each segment into pauseVal + 1 parts. If that quotient is 0, as
        // with pointInterval 2 and pauseVal 4, it falls back to pointInterval, and no offset can
        // then be both non-zero and a multiple of it, so the segment has no pause points.
        int currentElapsed = allTime - retainTime;

        // 暂停点间隔：把 pointInterval 按 pauseVal + 1 等分
        int pauseInterval = pauseVal <= 0
                ? pointInterval
                : (pointInterval / (pauseVal + 1) > 0 ? pointInterval / (pauseVal + 1) : pointInterval);

        // Each big node sits at a multiple of pointInterval and each pause point at a multiple of
        // pauseInterval inside a segment. A pause point must also have a quotient of at most
        // pauseVal. For example, pointInterval 16 and pauseVal 2 give pauseInterval 16/3 = 5, so
        // offsets 5 and 10 pause. Offset 15 has quotient 3 and does not. The retainTime != 0 test
        // keeps the last second from demanding a click.
        boolean needsAction = retainTime != 0 && (currentElapsed % pointInterval == 0);
        boolean needsPause = pauseVal > 0 && retainTime != 0
                && ((currentElapsed % pointInterval) != 0)
                && (((currentElapsed % pointInterval) % pauseInterval) == 0)
                && (((currentElapsed % pointInterval) / pauseInterval) <= pauseVal);

        // The wait starts once per node: later ticks at the same frozen second find isNeedClick
        // set and skip this reset.
        if ((needsAction || needsPause) && !isNeedClick) {
            // 到达非起点的大节点即上一轮完成
            if (needsAction && currentElapsed > 0) {
                reportEvent("roundSuc", "2905", "nodeMonitor");
            }
            isClick = false;
            isNeedClick = true;
            clickNum = 0;
            mPauseWasBigNode = needsAction;
        }

        // 等待点击期间：大节点先刷新一次页面，暂停点提示剩余点击次数
        if (isNeedClick && !isClick) {
            if (needsAction) {
                setBottomText("正在统计，请稍后");
                // isRefreshWeb limits reloads to one per big node. It starts true, so the node at
                // elapsed 0 on a fresh page does not reload; each counted second sets it false, so
                // every later big node reloads once.
                if (!isRefreshWeb) {
                    // 刷新页面，1 秒后恢复点击提示
                    isRefreshWeb = true;
                    reloadWebView();
                    // The delayed tip checks isTaskFinish because it can run after the task
                    // completes or after this node's wait has ended.
                    mTickHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isTaskFinish) return;
                            setBottomText(buildClickStartTips(retainTime));
                        }
                    }, 1000);
                } else {
                    setBottomText(buildClickStartTips(retainTime));
                }
            } else {
                // Pause points show how many of the clickInNum clicks are still owed.
                int remain = (clickInNum - clickNum);
                if (remain > 0) {
                    setBottomText("<font color='#9E331F'>" + retainTime + "秒</font> <font color='red'>点击" + remain + "次</font>广告，继续倒计时");
                } else {
                    setBottomText(buildClickStartTips(retainTime));
                }
            }
            return;
        }

        // 点击完成后开始新一轮
        if (isClick) {
            // Each completed click, at big nodes and pause points alike, produces one roundStart
            // on the next counting tick.
            reportEvent("roundStart", "2905", "nodeMonitor");
            isClick = false;
        }
        isNeedClick = false;
        isRefreshWeb = false;

        retainTime--;
        int progress = allTime > 0
                ? (int) Math.ceil(100.0 * (allTime - retainTime) / allTime) : 0;
        if (progress > 100) progress = 100;
        mProgressBar.setProgress(progress);
        updateNodes(progress);

        // nodeMonitor is above 0 on this branch, and readNum was forced to 1, so both events go
        // out before the single page finishes the task.
        if (retainTime <= 0) {
            if (nodeMonitor > 0) {
                reportEvent("roundSuc", "2905", "nodeMonitor");
                reportEvent("stepSuc", "2905", "nodeMonitor");
            }
            finishOnePage();
        } else {
            setBottomText("<font color='red'>" + retainTime + "秒</font>后可获得<font color='red'>" + price + exdw + "</font>");
            trySaveProgressByTick();
        }
    }

    /**
     * 每计时 3 秒保存一次进度。
     */
    private void trySaveProgressByTick() {
        // Saves happen on counted seconds whose elapsed time is a multiple of 3: with allTime 10,
        // at elapsed 3, 6 and 9. Frozen ticks return earlier, so a long wait writes nothing.
        int distanceEnd = allTime - retainTime;
        if (allTime > 0 && retainTime > 0 && distanceEnd > 0 && distanceEnd % 3 == 0) {
            saveProgress();
        }
    }

    /** 提示先点击广告再开始计时 */
    private String buildClickStartTips(int sec) {
        return "<font color='red'>点击广告</font>后开始计时，<font color='red'>"
                + sec + "秒</font>后可获得<font color='red'>" + price + exdw + "</font>";
    }

    /**
     * 完成一页：页数已满则完成任务，否则重置阶段状态与进度条，开始下一页。
     */
    private void finishOnePage() {
        // The page counter rises before the check, so readNum 1 finishes the task on the first
        // call.
        readPage++;
        updateCount();
        if (readPage >= readNum) {
            finishTask();
            return;
        }
        mProgressBar.setProgress(0);
        updateNodes(0);
        retainTime = allTime;
        clickNum = 0;
        scrollNum = 0;
        isClick = false;
        // The node path starts each page waiting for a click, but the scroll gate call below
        // clears that flag again unless countdownPage is set.
        isNeedClick = (nodeMonitor > 0);
        isNeedScroll = false;
        isRefreshWeb = true;
        isOneJumpPage = false;
        mPendingAdClick = false;
        triggerInitialScrollGateIfNeeded();
        if (nodeMonitor <= 0) {
            setBottomText("<font color='red'>" + retainTime + "秒</font>后可获得<font color='red'>" + price + exdw + "</font>");
        } else {
            setBottomText(buildClickStartTips(retainTime));
        }
        // The new page count is saved with a full retainTime, which a later restore accepts
        // because it equals monitorDuration, so that restart also gets the opening scroll.
        saveProgress();
    }

    /**
     * 完成任务：停止计时，上报完成，成功后清除保存的进度并请求下一个任务。
     */
    private void finishTask() {
        // Only the tick chain is removed here; the duration chain stops itself on the flag. Saved
        // progress is removed only after the server accepts completion, so a failed call leaves
        // the task finished on screen with just a toast.
        isTaskFinish = true;
        mTickHandler.removeCallbacks(mTickRunnable);
        mProgressBar.setProgress(100);
        updateNodes(100);
        setBottomText("已完成阅读");
        HttpManager.newTaskFinish(mContext, mEntry, mOrderNo, mTaskId, new CommonCallBack() {
            @Override
            public void onFailure(String errorMessage) {
                runOnUiThread(() -> Toast.makeText(mContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onSuccess(String response) {
                reportEvent("tkFinish", "all", "all");
                TaskProgressStore.remove(BdJsWebViewActivity.this, mProgressKey);
                fetchTaskListAndShowDialog();
            }
        });
    }

    /**
     * 请求任务列表，取第一个任务作为下一任务，回到主线程弹出成功弹窗。
     */
    private void fetchTaskListAndShowDialog() {
        // A parse error and an empty list both lead to the dialog without a next task; mNextTask
        // is set on the UI thread before the dialog can read it.
        HttpManager.getTaskList(mContext, "5-2", new CommonCallBack() {
            @Override
            public void onFailure(String errorMessage) {
                runOnUiThread(() -> {
                    mNextTask = null;
                    showTaskSuccessDialog(false, null);
                });
            }

            @Override
            public void onSuccess(String response) {
                List<AppTaskListBean.DataDTO.TasksDTO> tasks = null;
                try {
                    AppTaskListBean bean = new Gson().fromJson(response, AppTaskListBean.class);
                    if (bean != null && bean.getData() != null) {
                        tasks = bean.getData().getTasks();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "fetchTaskListAndShowDialog parse error", e);
                }
                final List<AppTaskListBean.DataDTO.TasksDTO> finalTasks = tasks;
                runOnUiThread(() -> {
                    if (finalTasks != null && !finalTasks.isEmpty()) {
                        mNextTask = finalTasks.get(0);
                        // The next task's price is shown cast to int, so 15.9 appears as 15.
                        showTaskSuccessDialog(true, String.valueOf((int) mNextTask.getPrice()));
                    } else {
                        mNextTask = null;
                        showTaskSuccessDialog(false, null);
                    }
                });
            }
        });
    }

    /** 任务完成弹窗：有下一任务时"继续"进入下一任务，否则交给任务策略处理 */
    private void showTaskSuccessDialog(boolean hasTasks, String nextPrice) {
        // Nothing is shown once the Activity is finishing, since a network callback can arrive
        // after the user has left.
        if (isFinishing()) return;
        reportEvent("show", "2902", "all");
        new TaskSuccessDialog(this, hasTasks, mTaskTitle, nextPrice, price, new BaseDialog.CommonDialogListener() {
            @Override
            public void onCancel() {
                reportEvent("click", "2902", "closeBtn");
                CoreModule.getTaskStrategy().onTaskCompleteDialogDismiss(BdJsWebViewActivity.this);
            }

            @Override
            public void onSure() {
                reportEvent("click", "2902", "continueBtn");
                if (hasTasks && mNextTask != null) {
                    softRestartWithTask(mNextTask);
                } else {
                    CoreModule.getTaskStrategy().onTaskCompleteDialogDismiss(BdJsWebViewActivity.this);
                }
            }
        }).show();
    }

    /** 任务未完成离开确认弹窗 */
    private void showTaskUnsuccessDialog() {
        if (isFinishing()) return;
        reportEvent("show", "2903", "all");
        new TaskUnsuccessDialog(this, new BaseDialog.CommonDialogListener() {
            @Override
            public void onCancel() {
                reportEvent("click", "2903", "closeBtn");
                // Only the close choice leaves; the continue choice only reports, and the
                // countdown and saved progress stay as they were.
                finish();
            }

            @Override
            public void onSure() {
                reportEvent("click", "2903", "continueBtn");
            }
        }).show();
    }

    // =====================  WebView 重新加载  =====================

    /**
     * 重新加载任务首页，并重置跳转状态。
     */
    private void reloadWebView() {
        // Jump tracking goes back to its start state, and the last landed host is set to the start
        // host so that the reloaded start page is not treated as a new landing.
        if (mWebView == null || TextUtils.isEmpty(url)) return;
        isOneJumpPage = false;
        mPendingAdClick = false;
        mPageJumpLevel = 0;
        mLevel1SchemeHost = "";
        mLastLandedSchemeHost = extractSchemeHost(url);
        mShouldClearHistory = true;
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Before completion, back first walks the WebView history, then asks for confirmation;
        // because history is cleared after each reload, back cannot return to pages opened before
        // it.
        if (isTaskFinish) {
            super.onBackPressed();
            return;
        }
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            showTaskUnsuccessDialog();
        }
    }

    /**
     * 判定广告跳转页：比较目标 URL 与任务开始页的顶级域名（reg_domain）。
     * - 相同 → 回到首页，层级归 0
     * - 不同 → 广告跳转页：首次进入时上报 adClk，并补发挂起的点击
     */
    private void checkOneJump(String targetUrl) {
        // Nothing happens when either domain cannot be read, for example for a URL without a host.
        if (TextUtils.isEmpty(targetUrl) || TextUtils.isEmpty(mStartRegDomain)) return;
        String targetRegDomain = extractRegDomain(targetUrl);
        if (TextUtils.isEmpty(targetRegDomain)) return;
        boolean isSameRegDomain = mStartRegDomain.equals(targetRegDomain);

        if (isSameRegDomain) {
            mCurrentPage = "bdjsIndex";
            mPageJumpLevel = 0;
        } else {
            String ts = extractSchemeHost(targetUrl);
            if (!TextUtils.isEmpty(ts)) {
                mCurrentPage = ts;
            }
            // 回到一级跳转地址时层级恢复为 1
            if (!TextUtils.isEmpty(mLevel1SchemeHost) && mLevel1SchemeHost.equals(ts)) {
                mPageJumpLevel = 1;
            }
        }

        String tScheme = extractSchemeHost(targetUrl);
        if (!TextUtils.isEmpty(tScheme) && !tScheme.equals(mLastReportedSchemeHost)) {
            mLastReportedSchemeHost = tScheme;
        }

        // adClk marks the first navigation away; later hops between foreign hosts do not report it
        // again until the page returns to the start domain or reloads. A deferred click is
        // replayed with lastClickTime cleared so the one-second debounce cannot drop it.
        if (!isSameRegDomain) {
            if (!isOneJumpPage) {
                isOneJumpPage = true;
                reportEvent("adClk", "2901", "all");
                if (mPendingAdClick) {
                    mPendingAdClick = false;
                    lastClickTime = 0;
                    actionClick();
                }
            }
        } else {
            isOneJumpPage = false;
        }
    }

    /** 以当前页面上报事件 */
    private void reportEvent(String eventName, String contentId, String value) {
        reportEvent(eventName, mCurrentPage, contentId, value);
    }

    /** 上报事件：首页层级固定为 bdjsIndex，tkFinish / tkApply 附带订单号 */
    private void reportEvent(String eventName, String currentPage, String contentId, String value) {
        // At level 0 every event is labeled bdjsIndex, even when mCurrentPage holds another host;
        // otherwise a bdjsIndex argument is replaced by mCurrentPage, which the one-argument
        // overload already passes.
        String effectivePage = mPageJumpLevel != 0
                ? ("bdjsIndex".equals(currentPage) ? mCurrentPage : currentPage)
                : "bdjsIndex";
        // Order numbers go only on these two events; every other event sends an empty string.
        boolean isOrderMetric = "tkFinish".equals(eventName) || "tkApply".equals(eventName);
        HttpManager.dotBisH5(this, new DotBisH5Params.Builder(
                eventName, effectivePage, contentId, value)
                .taskId(dotTaskId)
                .orderNumber(isOrderMetric ? mOrderNo : "")
                .pageJumpLevel(mPageJumpLevel)
                .sourceEntrance(mEntry)
                .h5Linkid(source)
                .virtualTaskId(vtId)
                .currentPage(mCurrentPage)
                .build());
    }

    /**
     * 上报 duration 事件：停留时长为距上次上报的毫秒数，最大不超过 DURATION_FREQUENCY。
     */
    private void reportDuration() {
        // The window since the last report is capped at DURATION_FREQUENCY: a report 1200 ms after
        // the previous one sends 1200, and one after a long background stay sends 3000. The
        // timestamp moves even when nothing is sent, and a zero gap sends nothing.
        long nowMs = System.currentTimeMillis();
        long rawDuration = nowMs - mLastDurationReportMs;
        int duration = (int) Math.min(DURATION_FREQUENCY, rawDuration);
        mLastDurationReportMs = nowMs;
        if (duration <= 0) return;
        String effectivePage = mPageJumpLevel == 0 ? "bdjsIndex" : mCurrentPage;
        HttpManager.dotBisH5(this, new DotBisH5Params.Builder(
                "duration", effectivePage, "all", "all")
                .taskId(dotTaskId)
                .orderNumber("")
                .stayDuration(duration)
                .frequency(DURATION_FREQUENCY)
                .pageJumpLevel(mPageJumpLevel)
                .virtualTaskId(vtId)
                .sourceEntrance(mEntry)
                .h5Linkid(source)
                .currentPage(mCurrentPage)
                .build());
    }

    /** 提取 scheme://host */
    private static String extractSchemeHost(String url) {
        // Port, path and query are dropped, leaving only the scheme and host; a URL missing either
        // one yields an empty string.
        if (TextUtils.isEmpty(url)) return "";
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) return "";
            return scheme + "://" + host;
        } catch (Exception e) {
            return "";
        }
    }

    /** 提取顶级域名（reg_domain）：取 host 最后两段，com.cn 这类两段后缀取最后三段 */
    private static String extractRegDomain(String url) {
        if (TextUtils.isEmpty(url)) return "";
        try {
            String host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host)) return "";
            // A single-label host such as localhost is returned whole in lower case.
            String[] parts = host.split("\\.");
            if (parts.length < 2) return host.toLowerCase();
            // The last two host labels are kept in lower case, or the last three under a country's
            // two-part suffix. For example, host "a.b.c" gives "b.c" and "m.a.com.cn" gives
            // "a.com.cn". Subdomains of the start host therefore count as the same domain.
            if (parts.length > 2 && parts[parts.length - 1].length() == 2
                    && parts[parts.length - 2].matches("(?i)com|net|org|gov|edu|ac|co")) {
                return (parts[parts.length - 3] + "." + parts[parts.length - 2] + "." + parts[parts.length - 1]).toLowerCase();
            }
            return (parts[parts.length - 2] + "." + parts[parts.length - 1]).toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 软重启：用下一个任务重新初始化页面，无需重建 Activity。
     * 先 taskStart 获取新订单号，再 getTaskDetail 加载任务详情；任一步失败交给任务策略处理。
     *
     * @param nextTask 下一任务（含 taskId / price）
     */
    private void softRestartWithTask(AppTaskListBean.DataDTO.TasksDTO nextTask) {
        // The two calls run in sequence, and the order number from taskStart is used only after
        // getTaskDetail succeeds. A status other than 200, a missing task, a parse error or a
        // failure in either call hands control to the task strategy, and UI work is moved to the
        // main thread first.
        HttpManager.taskStart(mContext, mEntry, nextTask.getTaskId(), new CommonCallBack() {
            @Override
            public void onFailure(String errorMessage) {
                runOnUiThread(() -> {
                    Toast.makeText(mContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    CoreModule.getTaskStrategy().onTaskCompleteDialogDismiss(BdJsWebViewActivity.this);
                });
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.optInt("status", -1);
                    if (status == 200) {
                        JSONObject data = json.optJSONObject("data");
                        // A missing data object yields an empty order number, which still goes on
                        // to the detail request.
                        String newOrderNo = data != null ? data.optString("orderNo") : "";
                        HttpManager.getTaskDetail(mContext, mEntry, nextTask.getTaskId(), new CommonCallBack() {
                            @Override
                            public void onFailure(String errorMessage) {
                                Log.e(TAG, "softRestartWithTask getTaskDetail failed: " + errorMessage);
                                runOnUiThread(() -> CoreModule.getTaskStrategy().onTaskCompleteDialogDismiss(BdJsWebViewActivity.this));
                            }

                            @Override
                            public void onSuccess(String detailResponse) {
                                try {
                                    TaskDetailBean detailBean = new Gson().fromJson(detailResponse, TaskDetailBean.class);
                                    if (detailBean != null && detailBean.getStatus() == 200 && detailBean.getData() != null) {
                                        TaskDetailBean.TaskBean taskBean = detailBean.getData().getTask();
                                        if (taskBean != null) {
                                            runOnUiThread(() -> {
                                                // 重置只由 URL 提供的配置，防止旧任务的配置影响新任务
                                                nodeMonitor = 0;
                                                pauseVal = 0;
                                                scrollProb = 100;
                                                countdownPage = false;
                                                resetAndReload(taskBean, newOrderNo);
                                            });
                                            return;
                                        }
                                    }
                                    runOnUiThread(() -> CoreModule.getTaskStrategy().onTaskCompleteDialogDismiss(BdJsWebViewActivity.this));
                                } catch (Exception e) {
                                    Log.e(TAG, "softRestartWithTask getTaskDetail parse error", e);
                                    runOnUiThread(() -> CoreModule.getTaskStrategy().onTaskCompleteDialogDismiss(BdJsWebViewActivity.this));
                                }
                            }
                        });
                    } else {
                        runOnUiThread(() -> CoreModule.getTaskStrategy().onTaskCompleteDialogDismiss(BdJsWebViewActivity.this));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "softRestartWithTask taskStart parse error", e);
                    runOnUiThread(() -> CoreModule.getTaskStrategy().onTaskCompleteDialogDismiss(BdJsWebViewActivity.this));
                }
            }
        });
    }

    /** 用新任务详情重新初始化页面状态并重新加载 */
    private void resetAndReload(TaskDetailBean.TaskBean taskBean, String orderNo) {
        // 停止计时
        mTickHandler.removeCallbacksAndMessages(null);
        // 重新绑定任务参数
        mTaskId = taskBean.getTaskId();
        mTaskTitle = taskBean.getTitle();
        mOrderNo = orderNo;
        url = taskBean.getBudgetUrl();
        // The key is rebuilt from the new taskId and orderNo before initRuntimeState, so any
        // restore looks up the new task's record.
        mProgressKey = TaskProgressStore.buildKeyFromContext(this, mTaskId, mOrderNo);

        monitorDuration = taskBean.getBudgetTaskBrowsingDuration();
        // These values come from the task detail rather than Intent extras, and the URL parameters
        // parsed next still override them.
        clickInNum = Math.max(1, taskBean.getAdClickNum());
        readNum = Math.max(1, taskBean.getReadNum());
        double p = taskBean.getPrice();
        price = (p == (long) p)
                ? String.valueOf((long) p)
                : String.valueOf(p);
        String exdwVal = taskBean.getExdw();
        if (!TextUtils.isEmpty(exdwVal)) exdw = exdwVal;
        parseUrlParams(url);

        // readPage is cleared before initRuntimeState so that a saved record under the new key can
        // still restore it.
        readPage = 0;
        initRuntimeState();
        // 重置运行时状态
        isTaskFinish = false;
        isOnStop = false;
        isRefreshWeb = true;
        isOneJumpPage = false;
        mPendingAdClick = false;
        // The old task page is still the current entry here, so history is cleared again once the
        // new start page has loaded, as in reloadWebView.
        mShouldClearHistory = true;
        lastClickTime = 0;
        mNextTask = null;

        // 重置页面停留时长上报与跳转状态
        mCurrentPage = "bdjsIndex";
        mLastDurationReportMs = mEnterTimeMs = System.currentTimeMillis();
        mFirstPageFinished = false;
        mLastReportedSchemeHost = extractSchemeHost(url);
        mLastLandedSchemeHost = extractSchemeHost(url);
        mPauseWasBigNode = false;
        mPageJumpLevel = 0;
        mLevel1SchemeHost = "";
        mStartRegDomain = extractRegDomain(url);

        // 重置进度 / 节点 / 提示
        mProgressBar.setProgress(0);
        buildNodes();
        updateNodes(0);
        updateCount();
        // Visibility is set in both directions because the previous task may have hidden the
        // counter.
        if (mTvCount != null) mTvCount.setVisibility(nodeMonitor > 0 ? View.GONE : View.VISIBLE);
        if (nodeMonitor <= 0) {
            setBottomText("<font color='red'>" + retainTime + "秒</font>后可获得<font color='red'>" + price + exdw + "</font>");
        } else {
            setBottomText(buildClickStartTips(retainTime));
        }

        if (mWebView != null) {
            // clearCache(false) drops only the in-memory cache; files cached on disk remain.
            mWebView.clearHistory();
            mWebView.clearCache(false);
            mWebView.loadUrl(url);
        }
        // 重启倒计时
        startTick();
        // 启动上报 Runnable
        mTickHandler.postDelayed(mDurationRunnable, DURATION_FREQUENCY);
        // These events go out after the jump state was reset, so they are labeled bdjsIndex at
        // level 0.
        reportEvent("open", "all", "all");
        reportEvent("tkApply", "all", "all");
        Log.i(TAG, "resetAndReload: new taskId=" + mTaskId
                + ", orderNo=" + mOrderNo
                + ", monitorDuration=" + monitorDuration
                + ", url=" + url);
    }

    /**
     * 非 countdown 任务在一页开始（retainTime 等于总时长）时，先要求滑动一次页面。
     */
    private void triggerInitialScrollGateIfNeeded() {
        // Countdown tasks skip the opening scroll. Other tasks require one whenever the page sits
        // at its full duration, which holds for a new page and also for a record saved right after
        // a page finished.
        if (countdownPage) return;
        if (retainTime == monitorDuration) {
            scrollNum = 0;
            isNeedScroll = true;
            isNeedClick = false;
            isClick = false;
            clickNum = 0;
            Log.i(TAG, "triggerInitialScrollGateIfNeeded: require scroll, retainTime=" + retainTime);
        }
    }

    /** 保存当前进度，供下次进入时恢复 */
    private void saveProgress() {
        // Without a key nothing is saved. The record also stores nodeMonitor, pauseVal and
        // clickInNum, while the restore in initRuntimeState compares only monitorDuration and
        // retainTime.
        if (TextUtils.isEmpty(mProgressKey)) return;
        TaskProgressRecord record = new TaskProgressRecord();
        record.taskId = mTaskId;
        record.orderNo = mOrderNo;
        record.monitorDuration = monitorDuration;
        record.retainTime = retainTime;
        record.readPage = readPage;
        record.nodeMonitor = nodeMonitor;
        record.pauseVal = pauseVal;
        record.clickInNum = clickInNum;
        TaskProgressStore.save(this, mProgressKey, record);
    }

    // =====================  节点构建 / 更新  =====================

    /**
     * 根据 nodeMonitor 构建节点圆点，共 nodeMonitor + 2 个（至少 2 个）：
     * 首位、末位为占半格的隐藏标识位，中间为等分的节点圆点。
     */
    private void buildNodes() {
        if (mNodeContainer == null) return;
        mNodeContainer.removeAllViews();
        // For example nodeMonitor 2 gives four cells weighted 0.5, 1, 1, 0.5 out of 3, which puts
        // the middle dot centers at 1/3 and 2/3 of the width, matching big nodes at elapsed 20 and
        // 40 of 60.
        mNodeCount = Math.max(2, nodeMonitor + 2);

        // Dots are 20 dp square, which is 60 px at density 3.
        int dotSizePx = (int) (20 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mNodeCount; i++) {
            boolean first = (i == 0);
            boolean last = (i == mNodeCount - 1);

            FrameLayout cell = new FrameLayout(this);
            float weight = (first || last) ? 0.5f : 1f;
            LinearLayout.LayoutParams cellLp = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
            cell.setLayoutParams(cellLp);

            int gravity = Gravity.CENTER;
            if (first) gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            else if (last) gravity = Gravity.END | Gravity.CENTER_VERTICAL;

            View dot = new View(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dotSizePx, dotSizePx, gravity);
            dot.setLayoutParams(lp);
            dot.setBackgroundResource(R.drawable.bg_node_undone);

            if (first || last) {
                dot.setVisibility(View.INVISIBLE);
            }

            cell.addView(dot);
            mNodeContainer.addView(cell);
        }
    }

    /**
     * 按进度 progress（0~100）重绘中间圆点状态：
     * 圆点位置 <= progress → bg_node_done；否则 → bg_node_undone。
     * 首末标识位不参与重绘。
     */
    private void updateNodes(int progress) {
        if (mNodeContainer == null || mNodeCount <= 1) return;

        int zeroBasedEnd = mNodeCount - 1;
        for (int i = 0; i < mNodeContainer.getChildCount(); i++) {
            View cell = mNodeContainer.getChildAt(i);
            if (!(cell instanceof FrameLayout)) continue;
            View dot = ((FrameLayout) cell).getChildAt(0);
            if (dot == null || i == 0 || i == zeroBasedEnd) continue;

            // With four cells, dot 1 sits at 33.33. Elapsed 20 of 60 gives ceil(33.33) = 34, so
            // the dot turns done exactly at that node.
            double nodeProgress = i * 100.0 / (mNodeCount - 1);
            if (nodeProgress <= progress) {
                dot.setBackgroundResource(R.drawable.bg_node_done);
            } else {
                dot.setBackgroundResource(R.drawable.bg_node_undone);
            }
        }
    }

    /**
     * 设置底部提示文案（HTML）。
     */
    private void setBottomText(String html) {
        if (mTvTips == null) return;
        // Android N and later take the legacy mode flag; older versions fall back to the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvTips.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mTvTips.setText(Html.fromHtml(html));
        }
    }

    /**
     * 更新页数计数 "(已完成/总页数)"，仅 nodeMonitor=0 时显示。
     */
    private void updateCount() {
        if (nodeMonitor > 0) return;
        if (mTvCount != null) {
            mTvCount.setText("(" + readPage + "/" + readNum + ")");
        }
    }
}
