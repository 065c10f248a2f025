/*
 * Shows a dialog for an unfinished task that cannot be dismissed by the back key or outside
 * touches. It offers a continue button, a close icon and a leave link. The close icon and the
 * continue button share one handler that dismisses the dialog and calls onSure. The leave link
 * dismisses it and calls onCancel.
 */
package com.sytezo.core.views.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytezo.core.R;

public class TaskUnsuccessDialog extends BaseDialog {

    public TaskUnsuccessDialog(Activity activity, CommonDialogListener listener) {
        this.mActivity = activity;
        this.listener = listener;
        init();
    }

    @Override
    protected void init() {
        super.init();
        // The dialog is left empty when there is no live activity or super.init() produced no
        // dialog.
        if (mActivity == null || mActivity.isFinishing() || mDialog == null) {
            return;
        }
        mDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_task_unsuccess, null);
        mDialog.setContentView(mDialogView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        ImageView ivClose = mDialogView.findViewById(R.id.iv_close);
        TextView btnContinue = mDialogView.findViewById(R.id.btn_continue);
        TextView tvLeave = mDialogView.findViewById(R.id.tv_leave);

        View.OnClickListener sureClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancle();
                if (listener != null) {
                    listener.onSure();
                }
            }
        };

        // Closing counts as continuing, because the listener receives onSure either way.
        ivClose.setOnClickListener(sureClickListener);
        btnContinue.setOnClickListener(sureClickListener);

        tvLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancle();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
