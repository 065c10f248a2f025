/*
 * Presents update notes and a download button that starts an APK download and reports progress in
 * a bar and label. init wires the views, puts a new handler into the shared static
 * BaseDialog.mHandler and passes it to DownLoadApkManager, which reports progress as each
 * message's what value. A forced update hides the cancel button. Because the dialog is never
 * cancelable, downloading is then the only way forward. A tap on download keeps the dialog open so
 * progress stays visible.
 */
package com.jallerix.app.views.dialog;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallerix.app.R;
import com.sytezo.core.bean.UpdateData;
import com.sytezo.core.utils.AppUtil;
import com.sytezo.core.utils.DownLoadApkManager;

import java.io.File;

public class AppUpdatDialog extends BaseDialog{
    private TextView tv_cancel;
    private TextView tv_content;
    private ProgressBar mProgressBar;
    private TextView mProgressTv;
    private FrameLayout fl_download;
    private UpdateData mUpdateData;

    public AppUpdatDialog(Activity mActivity, UpdateData mUpdateData, CommonDialogListener listener){
        this.mActivity = mActivity;
        this.listener  = listener;
        this.mUpdateData =mUpdateData;
        init();
    }

    @Override
    protected void init(){
        // Creates mDialog and sizes its window; the lines below only fill it, so this call must
        // come first.
        super.init();
        if (mActivity != null && !mActivity.isFinishing()) {
            mDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_app_update, null);
            mDialog.setContentView(mDialogView);
            tv_content = mDialogView.findViewById(R.id.tv_content);
            fl_download = mDialogView.findViewById(R.id.fl_download);
            fl_download.setOnClickListener(this);
            mProgressTv = mDialogView.findViewById(R.id.mdtec_tv_progress);
            mProgressBar = mDialogView.findViewById(R.id.mdtec_progressbar);
            // Neither back press nor an outside tap can close the dialog, for forced and optional
            // updates alike; the cancel button, when shown, is the only way to close it.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            tv_cancel = mDialogView.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(this);
            // init reads mUpdateData here and below, so the constructor needs a non-null
            // UpdateData.
            if(mUpdateData.getIsForce()){
               tv_cancel.setVisibility(View.GONE);
                Log.i("AppUpdatDialog", "init: 强制更新");

            }else{
                Log.i("AppUpdatDialog", "init: 非强制更新");

            }
            tv_content.setText(Html.fromHtml(mUpdateData.getNotes()));
            // Overwrites the static handler shared by every BaseDialog, so showToast in other
            // dialogs posts through this one afterwards; it is bound to the looper of the thread
            // running init. Example: what 40 shows "40%" with the bar at 40; what 100 switches the
            // label to the install text; what 230 shows "230".
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    mProgressTv.setText(msg.what + "%");
                    mProgressBar.setProgress(msg.what);
                    if(msg.what >= 100){
                        mProgressTv.setText("安装");
                    }
                    if (msg.what >= 200){
                        mProgressTv.setText("" + msg.what);
                    }
                }
            };
            // Must follow the handler's creation so the manager gets the new instance rather than
            // the previous one.
            DownLoadApkManager.getInstance(mActivity).setmHandler(mHandler);
            File file=new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),"速启浏览器.apk");
            // Removes a leftover APK from an earlier download in the app's downloads folder before
            // a new one can begin.
            if (file.exists()){
                file.delete();
            }
        }
    }

    public void show(){
        if(mDialog == null){
            init();
        }
        super.show();
    }

    @Override
    public void onClick(View view) {
        if (AppUtil.isFastClick()) return;
        switch (view.getId()){
            case R.id.fl_download:
                if(listener != null){
                    listener.onSure();
                }
                // Resets bar and label so a repeated tap starts from 0 instead of the last
                // progress shown.
                mProgressBar.setProgress(0);

                mProgressTv.setText("0%");
                DownLoadApkManager.getInstance(mActivity).startDownload(mUpdateData.getDownloadUrl(),"速启浏览器");
                break;
            case R.id.tv_cancel:
                if(listener != null){
                    listener.onCancel();
                }
                // Closes only after the listener has been told.
                cancle();
                break;
        }
    }

}
