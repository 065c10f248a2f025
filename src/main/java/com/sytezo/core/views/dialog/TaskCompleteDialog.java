/*
 * Shows a task-completion dialog that loads a banner ad and a native ad into its layout and
 * reports each ad lifecycle event through HttpManager.dotBisNew. In bonus mode it rewrites the
 * title to show the coin amount and hides the close icon. It also inserts a claim button that
 * stays disabled during a five-second CountDownTimer and becomes the way out once the timer
 * finishes. The timer is the one piece of state that outlives init, and both close paths here go
 * through the overridden cancle, which stops the timer first. show widens the window to a 30dp
 * side margin, the same margin used to size the native ad.
 */
package com.sytezo.core.views.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytezo.core.R;
import com.jallerix.app.activity.MdEmptyActivity;
import com.sytezo.core.http.HttpManager;
import com.sytezo.core.manager.TaKuAdManager;
import com.sytezo.core.utils.DeviceUtil;

public class TaskCompleteDialog extends BaseDialog{

    /**
     * MODE_NORMAL keeps the layout's title and close icon, while MODE_BONUS switches to the
     * countdown claim flow.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_BONUS = 1;

    private int mode = MODE_NORMAL;
    /**
     * Read only when building the bonus title; the two-argument constructor leaves it at 0.
     */
    private double coin;
    private CountDownTimer countDownTimer;

    public TaskCompleteDialog(Activity mActivity, CommonDialogListener listener) {
        this.mActivity = mActivity;
        this.listener = listener;
        init();
    }

    /**
     * 带 mode 参数的构造函数
     * @param mode 模式：MODE_NORMAL（普通完成）或 MODE_BONUS（再来一个奖励加码）
     * @param coin 奖励金额
     * @param listener 回调监听器
     */
    public TaskCompleteDialog(Activity mActivity, int mode, double coin, CommonDialogListener listener) {
        this.mActivity = mActivity;
        this.listener = listener;
        this.mode = mode;
        this.coin = coin;
        init();
    }

    /**
     * Clearing the reference makes later calls no-ops, so cancle can be called more than once.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Counts down 5000ms in 1000ms steps; the button gets its click listener only in onFinish, so
     * until then it is both disabled and without a handler.
     */
    private void startBonusCountdown(final TextView btnCountdown) {
        btnCountdown.setText("去领取 5s");
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up. For example, 5000ms and 4001ms show 5s, 1000ms and
                // 1ms show 1s.
                int seconds = (int) ((millisUntilFinished + 999) / 1000);
                if (btnCountdown != null) {
                    btnCountdown.setText("去领取 " + seconds + "s");
                }
            }

            @Override
            public void onFinish() {
                if (btnCountdown != null) {
                    btnCountdown.setText("去领取");
                    btnCountdown.setEnabled(true);
                    // Claiming stops the timer, closes the dialog and then calls onSure, in that
                    // order.
                    btnCountdown.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelTimer();
                            TaskCompleteDialog.this.cancle();
                            if (TaskCompleteDialog.this.listener != null) {
                                TaskCompleteDialog.this.listener.onSure();
                            }
                        }
                    });
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void cancle() {
        // The timer is stopped before the dialog is cancelled, so no later tick or finish callback
        // updates the button.
        cancelTimer();
        super.cancle();
    }

    @Override
    protected void init() {
        super.init();
        // With no usable activity, BaseDialog.init leaves mDialog null, so none of the code below
        // may run.
        if (mActivity == null || mActivity.isFinishing()){
            return;
        }
        mDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_task_complete, null);
        mDialog.setContentView(mDialogView);
        // Not cancelable, so in bonus mode, with the close icon hidden, the claim button is the
        // only way to leave.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // 关闭按钮
        final View mBtnClose = mDialogView.findViewById(R.id.iv_close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon dismisses the dialog first and then reports onCancel.
                TaskCompleteDialog.this.cancle();
                if (listener != null){
                    listener.onCancel();
                }
            }
        });

        final TextView titleText = mDialogView.findViewById(R.id.tv_title);

        // 如果是奖励加码模式（再来一个奖励加码），修改 title 内容并添加按钮
        if (mode == MODE_BONUS) {
            // String.valueOf on a double always includes a decimal part; for example, a coin value
            // of 50 gives "50.0".
            String coinStr = String.valueOf(coin);
            String fullText = "任务已完成～\n再来一个奖励加码" + coinStr + "金币";
            SpannableString spannableString = new SpannableString(fullText);

            // 金额在"加码"之后
            int coinStartIndex = "任务已完成～\n再来一个奖励加码".length();
            int coinEndIndex = coinStartIndex + coinStr.length();

            // 设置金额部分为红色
            spannableString.setSpan(
                new ForegroundColorSpan(Color.RED),
                coinStartIndex,
                coinEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            // 设置金额部分放大1.3倍
            spannableString.setSpan(
                new RelativeSizeSpan(1.3f),
                coinStartIndex,
                coinEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            titleText.setText(spannableString);

            // 隐藏关闭按钮
            mBtnClose.setVisibility(View.GONE);

            // 添加"去领取 5s"按钮
            final TextView btnCountdown = new TextView(mActivity);
            btnCountdown.setText("去领取 5s");
            btnCountdown.setTextSize(16);
            btnCountdown.setTextColor(Color.WHITE);
            btnCountdown.setBackgroundColor(0xFF4CAF50);
            btnCountdown.setGravity(Gravity.CENTER);
            // Kept disabled until the countdown's onFinish enables it.
            btnCountdown.setEnabled(false);
            int padding = DeviceUtil.dp2px(mActivity, 24);
            btnCountdown.setPadding(padding, 0, padding, 0);
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DeviceUtil.dp2px(mActivity, 40)
            );
            btnParams.gravity = Gravity.CENTER_HORIZONTAL;
            btnParams.bottomMargin = DeviceUtil.dp2px(mActivity, 12);

            // 找到 titleText 的父容器并添加按钮
            ViewGroup parentContainer = (ViewGroup) titleText.getParent();
            // If the title is not found, the index stays -1 and the button is inserted at position
            // 0; otherwise it goes directly below the title.
            int titleIndex = -1;
            for (int i = 0; i < parentContainer.getChildCount(); i++) {
                if (parentContainer.getChildAt(i) == titleText) {
                    titleIndex = i;
                    break;
                }
            }
            parentContainer.addView(btnCountdown, titleIndex + 1, btnParams);

            // 启动5秒倒计时
            startBonusCountdown(btnCountdown);
        }

        // Banner 广告
        final FrameLayout bannerContainer = mDialogView.findViewById(R.id.fl_banner_container);
        // Banner events are reported with bannerPlacementId, the type label "Banner" and the zone
        // "dialogCpt"; only impression and click pass the ad-source JSON, and only failure passes
        // the error text.
        TaKuAdManager.loadBannerAd(mActivity, MdEmptyActivity.bannerPlacementId, bannerContainer, new TaKuAdManager.OnAdShowCallback() {

            @Override
            public void onAdShow(String adSourceJson) {
                HttpManager.dotBisNew(mActivity, adSourceJson, "adImpSuc", MdEmptyActivity.taskId, "", MdEmptyActivity.bannerPlacementId, MdEmptyActivity.orderNo, "Banner", "dialogCpt", "all", "");
            }

            @Override
            public void onAdRequest() {
                HttpManager.dotBisNew(mActivity, "", "adReq", MdEmptyActivity.taskId, "", MdEmptyActivity.bannerPlacementId, MdEmptyActivity.orderNo, "Banner", "dialogCpt", "all", "");
            }

            @Override
            public void onAdLoadSuccess() {
                HttpManager.dotBisNew(mActivity, "", "adReqSuc", MdEmptyActivity.taskId, "", MdEmptyActivity.bannerPlacementId, MdEmptyActivity.orderNo, "Banner", "dialogCpt", "all", "");
            }

            @Override
            public void onAdClick(String adSourceJson) {
                HttpManager.dotBisNew(mActivity, adSourceJson, "adClk", MdEmptyActivity.taskId, "", MdEmptyActivity.bannerPlacementId, MdEmptyActivity.orderNo, "Banner", "dialogCpt", "all", "");
            }

            @Override
            public void onAdFail(String error) {
                HttpManager.dotBisNew(mActivity, "", "adReqFail", MdEmptyActivity.taskId, "", MdEmptyActivity.bannerPlacementId, MdEmptyActivity.orderNo, "Banner", "dialogCpt", "all", error);
            }
        });
        final FrameLayout nativeContainer = mDialogView.findViewById(R.id.fl_native_container);
        // The native ad is as wide as the screen minus 30dp per side (the window width set in
        // show) minus a further 16dp per side; at 1080px and density 3 that is 1080 - 180 - 96 =
        // 804px.
        int px = DeviceUtil.getScreenIntWidth(mActivity) - DeviceUtil.dp2px(mActivity, 30) * 2 - DeviceUtil.dp2px(mActivity, 16) * 2;
        // The native callbacks mirror the banner ones and differ only in the placement id and the
        // type label.
        TaKuAdManager.loadNativeAd(mActivity, MdEmptyActivity.nativePlacementId, nativeContainer, px, new TaKuAdManager.OnAdShowCallback() {
            @Override
            public void onAdShow(String adSourceJson) {
                HttpManager.dotBisNew(mActivity, adSourceJson, "adImpSuc", MdEmptyActivity.taskId, "", MdEmptyActivity.nativePlacementId, MdEmptyActivity.orderNo, "信息流", "dialogCpt", "all", "");
            }

            @Override
            public void onAdRequest() {
                HttpManager.dotBisNew(mActivity, "", "adReq", MdEmptyActivity.taskId, "", MdEmptyActivity.nativePlacementId, MdEmptyActivity.orderNo, "信息流", "dialogCpt", "all", "");
            }

            @Override
            public void onAdLoadSuccess() {
                HttpManager.dotBisNew(mActivity, "", "adReqSuc", MdEmptyActivity.taskId, "", MdEmptyActivity.nativePlacementId, MdEmptyActivity.orderNo, "信息流", "dialogCpt", "all", "");
            }

            @Override
            public void onAdClick(String adSourceJson) {
                HttpManager.dotBisNew(mActivity, adSourceJson, "adClk", MdEmptyActivity.taskId, "", MdEmptyActivity.nativePlacementId, MdEmptyActivity.orderNo, "信息流", "dialogCpt", "all", "");
            }

            @Override
            public void onAdFail(String error) {
                HttpManager.dotBisNew(mActivity, "", "adReqFail", MdEmptyActivity.taskId, "", MdEmptyActivity.nativePlacementId, MdEmptyActivity.orderNo, "信息流", "dialogCpt", "all", error);
            }
        });
    }

    @Override
    public void show() {
        // Runs init again only when the first attempt, in the constructor, built no dialog.
        if (mDialog == null){
            init();
        }
        super.show();
        // 设置对话框宽度为屏幕宽度减去一定边距（两边各留出30dp）
        if (mDialog != null && mDialog.getWindow() != null) {
            // Replaces the 42dp margin that BaseDialog.show just applied; on a 1080px screen at
            // density 3 the width becomes 1080 - 180 = 900px.
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            // 计算对话框宽度：屏幕宽度 - 两边边距
            params.width = DeviceUtil.getScreenIntWidth(mActivity) - 2 * DeviceUtil.dp2px(mActivity, 30);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mDialog.getWindow().setAttributes(params);
        }
    }
}
