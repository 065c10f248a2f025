/*
 * Base for the popup dialogs: init builds one no-title Dialog on the activity with a themed frame
 * and a screen-relative width. Subclasses inflate their own content into that Dialog, and show
 * displays it and reapplies the width. Subclasses set mActivity and listener before calling init,
 * and every public method here tolerates a null mDialog left when the activity was finishing. A
 * static main-looper handler lets showToast be called from any thread.
 */
package com.sytezo.core.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.sytezo.core.R;
import com.sytezo.core.utils.DeviceUtil;

public class BaseDialog implements View.OnClickListener{
    protected static String TAG = BaseDialog.class.getSimpleName();
    protected Dialog mDialog;
    protected View mDialogView;
    protected Context mContext;
    /**
     * Static, so one handler is shared by all dialog instances; a subclass that assigns it
     * replaces it for every dialog, including for showToast.
     */
    protected static Handler mHandler = new Handler(Looper.getMainLooper());
    protected Activity mActivity;
    protected CommonDialogListener listener;

    public void cancle() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    /**
     * Function: 初始化Dialog
     */
    protected void init() {
        if (mActivity == null || mActivity.isFinishing()){
            return;
        }
        // The null check makes init repeatable, so a subclass can call it again from show without
        // creating a second Dialog.
        if (mDialog == null){
            // The application context is kept for toasts, while the Dialog itself is built on the
            // activity.
            mContext = mActivity.getApplicationContext();
            mDialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams mLayoutParams = mDialog.getWindow().getAttributes();
            // 设置宽高
            mLayoutParams.width = DeviceUtil.getScreenIntWidth(mActivity) - 2 * DeviceUtil.dp2px(mActivity, 40);
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mDialog.getWindow().setAttributes(mLayoutParams);
        }
    }

    @Override
    public void onClick(View view) {

    }

    public void setListener(CommonDialogListener listener){
        this.listener = listener;
    }

    /**
     * Function: 显示对话框
     */
    public void show() {
        // Skipped when the dialog is already showing, so repeated calls neither show it again nor
        // resize it.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            WindowManager.LayoutParams mLayoutParams = mDialog.getWindow().getAttributes();
            // 设置宽高
            mLayoutParams.width = DeviceUtil.getScreenIntWidth(mActivity) - 2 * DeviceUtil.dp2px(mActivity, 42);
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mDialog.getWindow().setAttributes(mLayoutParams);
        }
    }

    /**
     * Subclasses call onSure for their confirm action and onCancel for their cancel action.
     */
    public interface CommonDialogListener {
        void onSure(); //确认按钮

        void onCancel(); //取消按钮
    }

    /**
     * Function: 在任意线程打印Toast
     */
    protected void showToast(final String mStr) {
        // Null or empty text is ignored, so no blank toast is shown.
        if (TextUtils.isEmpty(mStr))
            return;

        // 主线程打印Toast
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Toast.makeText(mContext, mStr, Toast.LENGTH_SHORT).show();
        }
        else {
            // Off the main thread, the toast is posted through the shared static handler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, mStr, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
