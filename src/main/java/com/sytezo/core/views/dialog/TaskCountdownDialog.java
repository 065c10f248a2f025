/*
 * Shows a dialog that cannot be dismissed by the back key or outside touches and holds a banner ad
 * and a native ad. Its close and continue controls stay hidden behind a five-second countdown.
 * init builds the view, wires both controls, requests both ads and starts the countdown, so the
 * timer runs from construction rather than from show(). When the timer finishes, the countdown
 * text is replaced by the two controls and a "show" event is reported through
 * HttpManager.dotBisNew. Both controls stop the timer, dismiss the dialog and call the listener's
 * onCancel, and every ad callback reports its stage tagged "dialogUnCpt".
 */
package com.sytezo.core.views.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytezo.core.R;
import com.jallerix.app.activity.MdEmptyActivity;
import com.sytezo.core.http.HttpManager;
import com.sytezo.core.manager.TaKuAdManager;
import com.sytezo.core.utils.DeviceUtil;

public class TaskCountdownDialog extends BaseDialog {

    private TextView tvCountdown;
    private View ivClose;
    private View tvContinue;
    /**
     * Holds the running countdown, or null when none is pending; cancelTimer resets it to null.
     */
    private CountDownTimer countDownTimer;

    public TaskCountdownDialog(Activity activity, CommonDialogListener listener) {
        this.mActivity = activity;
        this.listener = listener;
        init();
    }

    /**
     * Can run more than once: after the first call the field is null and the cancel is skipped,
     * which matters because the click handlers call it and then cancle() calls it again.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountdown() {
        // Shows 5 before the first tick; the timer then runs 5000 ms with a tick every 1000 ms.
        tvCountdown.setText("5");
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so adding one rounds the remaining time up:
                // 2950 ms left gives 2 + 1 = 3, and 999 ms gives 0 + 1 = 1.
                int seconds = (int) (millisUntilFinished / 1000) + 1;
                if (tvCountdown != null) {
                    tvCountdown.setText(String.valueOf(seconds));
                }
            }

            // Runs once after the 5000 ms unless cancelTimer stopped the timer first, and reveals
            // the exit controls that init hid.
            @Override
            public void onFinish() {
                if (tvCountdown != null) {
                    tvCountdown.setVisibility(View.GONE);
                }
                if (ivClose != null) {
                    ivClose.setVisibility(View.VISIBLE);
                }
                if (tvContinue != null) {
                    tvContinue.setVisibility(View.VISIBLE);
                    // The "show" event is sent only when the continue view exists, and it carries
                    // the native placement id but no order number, unlike the ad callbacks.
                    HttpManager.dotBisNew(mActivity,"","show",MdEmptyActivity.taskId,"",
                            MdEmptyActivity.nativePlacementId,"","","dialogUnCpt",
                            "all","");
                }
            }
        }.start();
    }

    @Override
    public void cancle() {
        // Stopping the timer before the base dismissal keeps onFinish from later changing views of
        // a dismissed dialog or sending its "show" event.
        cancelTimer();
        super.cancle();
    }

    @Override
    protected void init() {
        super.init();
        // Without a usable activity the dialog gets no content, listeners, ad requests or
        // countdown.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_task_countdown, null);
        mDialog.setContentView(mDialogView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        tvCountdown = mDialogView.findViewById(R.id.tv_countdown);
        ivClose = mDialogView.findViewById(R.id.iv_close);
        tvContinue = mDialogView.findViewById(R.id.tv_continue);

        // Both stay hidden until onFinish shows them.
        ivClose.setVisibility(View.GONE);
        tvContinue.setVisibility(View.GONE);

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event carries the order number and the "reBtn" tag; the close path
                // sends no event.
                HttpManager.dotBisNew(mActivity,"","click",MdEmptyActivity.taskId,"","",MdEmptyActivity.orderNo,"","dialogUnCpt","reBtn","");
                cancelTimer();
                cancle();
                if (listener != null) {
                    // Continue and close both end in onCancel, so the listener cannot tell them
                    // apart.
                    listener.onCancel();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTimer();
                cancle();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // Banner Ad
        FrameLayout fl_banner_container = mDialogView.findViewById(R.id.fl_banner_container);
        // Each banner callback reports one stage (request, load success, failure with its error
        // text, impression, click) tagged "Banner"; impression and click also pass the callback's
        // message as the second argument.
        TaKuAdManager.loadBannerAd(mActivity, MdEmptyActivity.bannerPlacementId,
                fl_banner_container, new TaKuAdManager.OnAdShowCallback() {
                    @Override
                    public void onAdRequest() {
                        HttpManager.dotBisNew(mActivity,"","adReq",MdEmptyActivity.taskId,"",MdEmptyActivity.bannerPlacementId,MdEmptyActivity.orderNo,"Banner","dialogUnCpt","all","");
                    }

                    @Override
                    public void onAdLoadSuccess() {
                        HttpManager.dotBisNew(mActivity,"","adReqSuc",MdEmptyActivity.taskId,"",MdEmptyActivity.bannerPlacementId,MdEmptyActivity.orderNo,"Banner","dialogUnCpt","all","");
                    }

                    @Override
                    public void onAdFail(String error) {
                        HttpManager.dotBisNew(mActivity,"","adReqFail",MdEmptyActivity.taskId,"",MdEmptyActivity.bannerPlacementId,MdEmptyActivity.orderNo,"Banner","dialogUnCpt","all",error);
                    }

                    @Override
                    public void onAdShow(String message) {
                        HttpManager.dotBisNew(mActivity,message,"adImpSuc",MdEmptyActivity.taskId,"",MdEmptyActivity.bannerPlacementId,MdEmptyActivity.orderNo,"Banner","dialogUnCpt","all","");
                    }

                    @Override
                    public void onAdClick(String message) {
                        HttpManager.dotBisNew(mActivity,message,"adClk",MdEmptyActivity.taskId,"",MdEmptyActivity.bannerPlacementId,MdEmptyActivity.orderNo,"Banner","dialogUnCpt","all","");
                    }
                });

        // Native Ad
        FrameLayout fl_native_container = mDialogView.findViewById(R.id.fl_native_container);
        int scrrenWidth = DeviceUtil.getScreenIntWidth(mActivity);
        int dialogMargin = DeviceUtil.dp2px(mActivity, 30) * 2;
        int adContainerPadding = DeviceUtil.dp2px(mActivity, 16) * 2;

        // The native ad width subtracts the dialog's 30 dp side margins and the container's 16 dp
        // padding on each side: on a 1080 px screen where 30 dp is 90 px and 16 dp is 48 px, 1080
        // - 180 - 96 = 804 px.
        int width = scrrenWidth - dialogMargin - adContainerPadding;

        // These callbacks mirror the banner ones, with the native placement id and a different
        // ad-type label.
        TaKuAdManager.loadNativeAd(mActivity, MdEmptyActivity.nativePlacementId, fl_native_container,
                width, new TaKuAdManager.OnAdShowCallback() {
                    @Override
                    public void onAdRequest() {
                        HttpManager.dotBisNew(mActivity,"","adReq",MdEmptyActivity.taskId,"",MdEmptyActivity.nativePlacementId,MdEmptyActivity.orderNo,"信息流","dialogUnCpt","all","");
                    }

                    @Override
                    public void onAdLoadSuccess() {
                        HttpManager.dotBisNew(mActivity,"","adReqSuc",MdEmptyActivity.taskId,"",MdEmptyActivity.nativePlacementId,MdEmptyActivity.orderNo,"信息流","dialogUnCpt","all","");
                    }

                    @Override
                    public void onAdFail(String error) {
                        HttpManager.dotBisNew(mActivity,"","adReqFail",MdEmptyActivity.taskId,"",MdEmptyActivity.nativePlacementId,MdEmptyActivity.orderNo,"信息流","dialogUnCpt","all",error);
                    }

                    @Override
                    public void onAdShow(String message) {
                        HttpManager.dotBisNew(mActivity,message,"adImpSuc",MdEmptyActivity.taskId,"",MdEmptyActivity.nativePlacementId,MdEmptyActivity.orderNo,"信息流","dialogUnCpt","all","");
                    }

                    @Override
                    public void onAdClick(String message) {
                        HttpManager.dotBisNew(mActivity,message,"adClk",MdEmptyActivity.taskId,"",MdEmptyActivity.nativePlacementId,MdEmptyActivity.orderNo,"信息流","dialogUnCpt","all","");
                    }
                });

        // The countdown starts as soon as the views are ready, so time spent before show() counts
        // against the five seconds.
        startCountdown();
    }

    @Override
    public void show() {
        if (mDialog == null) {
            // A full run of init here also requests both ads again and starts another countdown.
            init();
        }
        super.show();
        Window window = mDialog == null ? null : mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width leaves the same 30 dp on each side that was subtracted when sizing the
            // native ad, and the height follows the content.
            lp.width = DeviceUtil.getScreenIntWidth(mActivity) - DeviceUtil.dp2px(mActivity, 30) * 2;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
