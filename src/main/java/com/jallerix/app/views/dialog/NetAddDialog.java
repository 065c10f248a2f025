/*
 * Collects a title and a URL in two text fields and hands both strings to its own listener type
 * when OK is tapped. Construction runs init, which builds the dialog and wires both buttons. show
 * rebuilds only when no dialog exists. Cancel notifies the listener and closes the dialog. OK
 * leaves the dialog open, so the listener decides when to close it, for instance after checking
 * the input.
 */
package com.jallerix.app.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jallerix.app.R;
import com.sytezo.core.utils.AppUtil;

public class NetAddDialog extends BaseDialog implements View.OnClickListener{

    private TextView tv_cancel, tv_ok;
    private TextView et_net_url;
    private TextView et_net_title;
    /**
     * Hides BaseDialog.listener with a different type; setListener on the base does not reach this
     * field.
     */
    private NetAddDialogListener listener;
    
    public NetAddDialog(Activity mActivity, NetAddDialogListener listener) {
        this.mActivity = mActivity;
        this.listener  = listener;
        init();
    }

    @Override
    protected void init() {
        super.init();
        if (mActivity != null && !mActivity.isFinishing()) {
            // Replaces the dialog built by super.init(), so only BaseDialog.show's sizing applies.
            mDialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_net_add, null);
            mDialog.setContentView(mDialogView);
            tv_cancel = mDialogView.findViewById(R.id.tv_cancel);
            tv_ok     = mDialogView.findViewById(R.id.tv_ok);

            tv_cancel.setOnClickListener(this);
            tv_ok.setOnClickListener(this);

            et_net_title = mDialogView.findViewById(R.id.et_net_title);
            et_net_url   = mDialogView.findViewById(R.id.et_net_url);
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
        // Fast repeat taps are dropped before either branch runs.
        if(AppUtil.isFastClick()) return;
        switch (view.getId()){
            case R.id.tv_cancel:
                if(listener != null){
                    listener.onCancel();
                }
                cancle();
                break;
            case R.id.tv_ok:
                if(listener != null){
                    // Passes the field text as typed; empty fields arrive as empty strings.
                    listener.onSure(et_net_title.getText().toString(),et_net_url.getText().toString());
                }
                // There is no cancle() here, so the dialog stays up until the caller closes it.
                break;
        }
    }

    public interface NetAddDialogListener {
        void onSure(String title,String url);
        void onCancel();
    }
}
