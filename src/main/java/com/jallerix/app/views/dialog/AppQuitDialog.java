/*
 * Shows a two-button quit confirmation in a dialog built from an inflated layout. Each button tap
 * goes to the listener given at construction, and then the dialog closes. Construction runs init
 * at once. show rebuilds only when no dialog exists yet, then defers to BaseDialog.show, which
 * also sizes the window.
 */
package com.jallerix.app.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jallerix.app.R;
import com.sytezo.core.utils.AppUtil;

public class AppQuitDialog extends BaseDialog implements View.OnClickListener{

    private TextView tv_cancel, tv_ok;
    /**
     * This field is separate from BaseDialog.listener, so calling setListener on the base class
     * does not change which listener this class's clicks reach.
     */
    private CommonDialogListener listener;
    public AppQuitDialog(Activity mActivity, CommonDialogListener listener) {
        this.mActivity = mActivity;
        this.listener  = listener;
        init();
    }

    @Override
    protected void init() {
        super.init();
        if (mActivity != null && !mActivity.isFinishing()) {
            // Replaces the dialog that super.init() just built, so the width set there does not
            // carry over; the width comes from BaseDialog.show after showing.
            mDialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_app_exit, null);
            mDialog.setContentView(mDialogView);
            tv_cancel = mDialogView.findViewById(R.id.tv_cancel);
            tv_ok     = mDialogView.findViewById(R.id.tv_ok);

            tv_cancel.setOnClickListener(this);
            tv_ok.setOnClickListener(this);
        }
    }


    public void show(){
        if (mDialog == null){
            init();
        }
        super.show();
    }

    @Override
    public void onClick(View view) {
        // Taps too close together are dropped before any listener call or close.
        if(AppUtil.isFastClick()) return;
        switch (view.getId()){
            case R.id.tv_cancel:
                if(listener != null){
                    listener.onCancel();
                }
                break;
            case R.id.tv_ok:
                if(listener != null){
                    listener.onSure();
                }
                break;
        }
        // Runs after either button, so every accepted tap closes the dialog.
        cancle();
    }
}
