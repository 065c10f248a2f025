/*
 * Asks the user to allow permissions, with open and cancel buttons on a layout placed into the
 * dialog that BaseDialog.init builds. Open notifies the listener, may start the system permission
 * request, then closes. Cancel closes without telling the listener. Unlike the other dialogs here,
 * it can be dismissed by back press or a touch outside.
 */
package com.jallerix.app.views.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sytezo.core.CoreConstants;
import com.jallerix.app.R;
import com.sytezo.core.utils.AppUtil;

public class PermissionDialog extends BaseDialog implements View.OnClickListener{


        private TextView tv_cancel;
        private TextView tv_open;

        public PermissionDialog(Activity mActivity, CommonDialogListener listener) {
            this.mActivity = mActivity;
            this.listener  = listener;
            init();
        }

    @Override
    protected void init() {
            // Relies on this call to create mDialog. The code below only sets its content, so a
            // finishing activity leaves mDialog null and show does nothing.
            super.init();
        if (mActivity != null && !mActivity.isFinishing()) {
            mDialogView = mActivity.getLayoutInflater().inflate(R.layout.permission_update, null);
            mDialog.setContentView(mDialogView);
            tv_open = mDialogView.findViewById(R.id.tv_open);
            tv_open.setOnClickListener(this);
            tv_cancel = mDialogView.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(this);
            // Outside taps and back press close the dialog without reaching onClick, so no
            // listener method runs then.
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(true);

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
                    // Cancel only closes; listener.onCancel is not called.
                    cancle();
                    break;
                case R.id.tv_open:
                    if(listener != null){
                        // Runs before the permission check, whether or not a request follows.
                        listener.onSure();
                    }


                    // Only ACCESS_FINE_LOCATION is checked, but the whole CoreConstants.PERMISSIONSS
                    // set is requested with PERMISSION_REQUEST_STORAGE_CODE. The result arrives in
                    // the activity's onRequestPermissionsResult. If that one permission is already
                    // granted, nothing is requested.
                    if ((ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION))
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mActivity, CoreConstants.PERMISSIONSS, CoreConstants.PERMISSION_REQUEST_STORAGE_CODE);
                    }
                    // Closes whether or not a request was made.
                    cancle();
                    break;
            }
        }
    }
