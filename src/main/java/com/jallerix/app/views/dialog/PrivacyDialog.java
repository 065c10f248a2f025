/*
 * Shows the privacy consent text with two inline links, plus agree and decline buttons. The links
 * open the user agreement and privacy terms in MdWebViewActivity. init builds the dialog, sets the
 * styled text from getClickableSpan and makes the dialog non-cancelable, so only the buttons close
 * it. Each button notifies the listener and then closes the dialog.
 */
package com.jallerix.app.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jallerix.app.R;
import com.jallerix.app.activity.MdWebViewActivity;
import com.sytezo.core.utils.AppUtil;

public class PrivacyDialog extends BaseDialog {

    private String desc;
    /**
     * Hides BaseDialog.listener; setListener on the base class does not affect the listener used
     * here.
     */
    private CommonDialogListener listener;

    private TextView tv_content, tv_cancel, tv_ok;


    public PrivacyDialog(Activity mActivity,CommonDialogListener listener) {
        this.mActivity = mActivity;
        this.listener = listener;
        init();
    }

    @Override
    protected void init() {
        super.init();
        if (mActivity == null || mActivity.isFinishing())
            return;
        // Replaces the dialog built by super.init(); the width comes from BaseDialog.show.
        mDialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        mDialog.setContentView(mDialogView);
        tv_content = mDialogView.findViewById(R.id.tv_content);
        // The next line replaces this text with the spanned content.
        tv_content.setText(desc);
        tv_content.setText(getClickableSpan());
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the
        // links would not respond.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        tv_cancel = mDialogView.findViewById(R.id.tv_cancel);
        tv_ok = mDialogView.findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        // With both turned off, back press and outside taps do nothing, and the user must pick a
        // button.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }


    public void show() {
        if (mDialog == null) {
            init();
        }
        super.show();
    }


    /**
     * 定义内部点击类，限制文本的点击区域
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        /**
         * Receives each tap on the span; the framework calls ClickableSpan.onClick with the
         * TextView, which is forwarded here.
         */
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }


    /**
     * Builds the consent text and marks the two bracketed titles as links shown in blue and bold.
     * Each link's listener ignores fast repeat taps and opens the matching page in
     * MdWebViewActivity with a title.
     */
    private SpannableString getClickableSpan() {
        View.OnClickListener agreementListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtil.isFastClick()) return;
                MdWebViewActivity.openWebView(mActivity, "用户协议", "https://legal.example/quick-app-h5/commonUser.html?appName=速启浏览器&company=ExampleCorp");
            }
        };
        View.OnClickListener privacyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtil.isFastClick()) return;
                MdWebViewActivity.openWebView(mActivity, "隐私条款", "https://legal.example/quick-app-h5/commonPrivate.html?appName=速启浏览器&company=ExampleCorp");
            }
        };

        SpannableString spanableInfo = new SpannableString("1. 我们会遵循隐私政策收集、使用您的信息，但不会仅因同意隐私政策而采用强制捆绑的方式收集信息；\n" +
                "2.您可阅读《用户协议》和《隐私协议》了解详细信息。如您同意，请点击‘同意’开始接受我们的服务");
        // 《用户协议》 text starts at index 56
        int start = 56;
        Log.e("devlog", "用户协议:" + (52 + 4));
        // With start 56, the agreement span covers indexes 56 to 59 (end 60 is exclusive) and the
        // privacy span covers 63 to 66 (end 67). The offsets are hardcoded, so any edit to the
        // text means recomputing them.
        spanableInfo.setSpan(new Clickable(agreementListener), start, start + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new Clickable(privacyListener), start + 7, start + 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //　内容着色位蓝色
        spanableInfo.setSpan(new ForegroundColorSpan(Color.BLUE), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.BLUE), start + 7, start + 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        //内容加粗
        spanableInfo.setSpan(new StyleSpan(Typeface.BOLD), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new StyleSpan(Typeface.BOLD), start + 7, start + 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spanableInfo;
    }

    @Override
    public void onClick(View view) {
        // Fast repeat taps are dropped before the listener is called or the dialog closes.
        if (AppUtil.isFastClick()) return;
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }

                break;
            case R.id.tv_ok:
                if (listener != null) {
                    listener.onSure();
                }
                break;
        }
        // Runs after either button, so agree and decline both close the dialog.
        cancle();
    }
}
