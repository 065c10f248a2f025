/*
 * Tells the user the network is unavailable and offers a button that notifies the listener, opens
 * the system Wi-Fi settings and closes the dialog. Construction runs init, which inflates the
 * layout into a fresh dialog and wires that button. show rebuilds only when no dialog exists yet.
 */
package com.jallerix.app.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jallerix.app.R;
import com.sytezo.core.utils.AppUtil;

public class NetworkErrorDialog extends BaseDialog implements View.OnClickListener{

    private TextView tv_ok;
    public NetworkErrorDialog(Activity mActivity, CommonDialogListener listener) {
        this.mActivity = mActivity;
        this.listener  = listener;
        init();
    }

    @Override
    protected void init() {
        super.init();
        if (mActivity != null && !mActivity.isFinishing()) {
            // Replaces the dialog made by super.init(), so the sizing there is lost and only
            // BaseDialog.show's width applies.
            mDialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_network_error, null);
            mDialog.setContentView(mDialogView);
            tv_ok = mDialogView.findViewById(R.id.tv_ok);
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
                // Starts the settings screen from the activity after the listener runs; the dialog
                // then closes below.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                mActivity.startActivity(intent);
                break;
        }
        // Closes after any accepted tap, whichever branch ran.
        cancle();
    }
}
