/*
 * Supplies the shared lifecycle for the app's dialogs. init builds a titleless, transparent-framed
 * dialog once per instance while the activity is alive, show displays it and widens the window,
 * and cancle closes it. Subclasses set mActivity and listener, call init, then inflate their own
 * layouts into mDialog. Click handling does nothing until a subclass overrides onClick.
 */
package com.jallerix.app.views.dialog;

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

import com.jallerix.app.R;
import com.sytezo.core.utils.DeviceUtil;

public class BaseDialog implements View.OnClickListener {
    protected static String TAG = BaseDialog.class.getSimpleName();

    protected Dialog mDialog;

    protected View mDialogView;

    protected Context mContext;

    protected Activity mActivity;

    protected CommonDialogListener listener;

    /**
     * Static, so one handler is shared by every dialog instance; subclasses may replace it.
     */
    protected static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Empty or null messages are skipped. Off the main thread, the toast is posted to mHandler so
     * it is built on that handler's thread.
     */
    protected void showToast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            //在主线程
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    protected void init() {
        // The null check on mDialog makes repeated calls no-ops, so a subclass calling init again
        // keeps the existing dialog.
        if (mActivity != null && !mActivity.isFinishing() && mDialog == null) {
            mContext = mActivity.getApplicationContext();
            mDialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Leaves 40dp on each side; for example, on a 1080px screen where 40dp is 120px the
            // width is 1080 − 240 = 840px.
            params.width = (int) (DeviceUtil.getScreenIntWidth(mActivity) - DeviceUtil.dp2px(mActivity, 40f) * 2);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Re-applied after showing with 42dp margins, so this width, not the one from init, is
            // what the shown window uses.
            params.width = (int) (DeviceUtil.getScreenIntWidth(mActivity) - DeviceUtil.dp2px(mActivity, 42f) * 2);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Does nothing when no dialog was built.
     */
    public void cancle() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    public void setListener(CommonDialogListener listener) {
        this.listener = listener;
    }

    public interface CommonDialogListener {
        void onSure();

        void onCancel();
    }

    /**
     * Default no-op, so clicks wired to a subclass that does not override this are ignored.
     */
    @Override
    public void onClick(View v) {

    }
}
