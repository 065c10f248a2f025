/*
 * Shows a QR code generated from the given URL inside its own dialog. It declares private mDialog
 * and mDialogView that hide the BaseDialog fields. For that reason it overrides init, show and
 * cancle to work on its own copies instead of the inherited ones.
 */
package com.jallerix.app.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jallerix.app.R;
import com.sytezo.core.utils.DeviceUtil;
import com.jallerix.app.utils.ZXingUtils;

public class ImageDialog extends BaseDialog{

    private String url;
    private ImageView iv_qrcode;

    private Dialog mDialog;

    private View mDialogView;

    public ImageDialog(Activity mActivity, String url){
        this.mActivity = mActivity;
        // Reads the activity before any null check, so a null activity throws here.
        this.mContext = mActivity.getApplicationContext();
        this.url = url;
        init();
    }

    @Override
    protected void init(){
        // Does not call super.init(), so no base dialog is built and the base width settings are
        // not applied.
        if (mActivity != null && !mActivity.isFinishing() && mDialog == null) {
            mDialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_image, null);
            mDialog.setContentView(mDialogView);
            iv_qrcode = mDialogView.findViewById(R.id.iv_qrcode);
            // The bitmap is made at 400×400 pixels from the URL.
            iv_qrcode.setImageBitmap(ZXingUtils.createQRImage(url, 400, 400));
        }
    }

    @Override
    public void show(){
        if(mDialog == null){
            init();
        }
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Leaves 30dp margins on each side, measured through the application context.
            params.width = (int) (DeviceUtil.getScreenIntWidth(mContext) - DeviceUtil.dp2px(mContext, 30f) * 2);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void cancle(){
        if(mDialog != null){
            mDialog.cancel();
        }
    }

    /**
     * A nested type separate from BaseDialog.CommonDialogListener, so an implementation of one
     * does not satisfy the other.
     */
    public interface CommonDialogListener {
        void onSure();

        void onCancel();
    }

    @Override
    public void onClick(View view) {

    }
}
