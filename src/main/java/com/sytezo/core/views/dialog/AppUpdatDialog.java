/*
 * Shows an app-update prompt built from UpdateData and, when the user confirms, starts the APK
 * download through the shared DownLoadApkManager. Progress messages that the manager sends to a
 * handler registered here are rendered in the dialog. Each show, click, completion and failure is
 * reported through HttpManager.dotBisNew, tagged with a zone string chosen once from the force
 * flag. In forced mode the cancel control is hidden and the dialog cannot be cancelled, so
 * download is the only action offered. The constructor runs init, and show runs it again only if
 * no dialog was built the first time.
 */
package com.sytezo.core.views.dialog;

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

import com.sytezo.core.R;
import com.jallerix.app.activity.MdEmptyActivity;
import com.sytezo.core.bean.UpdateData;
import com.sytezo.core.http.HttpManager;
import com.sytezo.core.utils.AppUtil;
import com.sytezo.core.utils.DownLoadApkManager;

import java.io.File;

public class AppUpdatDialog extends BaseDialog {
    private TextView tv_content, tv_cancel;
    private FrameLayout fl_download;
    private TextView mProgressTv;
    private ProgressBar mProgressBar;
    private String zone;
    private UpdateData mUpdateData;
    public AppUpdatDialog(Activity mActivity, UpdateData data, CommonDialogListener listener){
        this.mActivity = mActivity;
        this.listener = listener;
        this.mUpdateData = data;
        // The zone is fixed at construction and sent with every report from this dialog, so forced
        // and optional prompts can be told apart.
        this.zone = data.getIsForce() ? "updateDialog2" : "updateDialog1";
        init();
    }

    /**
     * Reuses the Dialog from BaseDialog.init; if the activity is gone, that call creates nothing,
     * so this returns before touching mDialog.
     */
    protected void init(){
        super.init();
        if (mActivity == null || mActivity.isFinishing()){
            return;
        }
        mDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_app_update, null);
        mDialog.setContentView(mDialogView);
        tv_content = mDialogView.findViewById(R.id.tv_content);
        fl_download = mDialogView.findViewById(R.id.fl_download);
        fl_download.setOnClickListener(this);
        mProgressTv = mDialogView.findViewById(R.id.mdtec_tv_progress);
        mProgressBar = mDialogView.findViewById(R.id.mdtec_progressbar);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        tv_cancel = mDialogView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        if (mUpdateData.getIsForce()){
            // 强制更新
            tv_cancel.setVisibility(View.GONE);
            Log.i("AppUpdatDialog", "init: 强制更新");
        } else {
            Log.i("AppUpdatDialog", "init: 非强制更新");
        }
        // Notes are parsed as HTML, so tags in the text become formatting rather than literal
        // characters.
        tv_content.setText(Html.fromHtml(mUpdateData.getNotes()));
        // Created without an explicit Looper, so it is bound to the looper of the thread running
        // init. It is stored in the static mHandler shared by every BaseDialog, replacing the
        // main-looper handler that showToast posts to.
        mHandler = new Handler(){
            private boolean hasReportedActive = false;
            
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message's what value carries the state: -1 signals a failed download, and
                // any other value is a percentage fed straight to the text and the progress bar.
                if (msg.what == -1){
                    mProgressTv.setText("下载失败");
                    HttpManager.dotBisNew(mActivity, "", "activeErr", MdEmptyActivity.taskId, "","", MdEmptyActivity.orderNo, "", zone, "all", "");
                } else {
                    mProgressTv.setText(msg.what + "%");
                    mProgressBar.setProgress(msg.what);
                    // This guard makes the completion report fire once per handler, even if
                    // several messages at or above 100 arrive. A second download from the same
                    // dialog does not report again.
                    // The downloader sends 100 twice (last chunk, then done), so "安装" is set for
                    // every such message; only the report is guarded.
                    if (msg.what >= 100) {
                        mProgressTv.setText("安装");
                    }
                    if (msg.what >= 100 && !hasReportedActive) {
                        // 下载完成，标记已上报
                        hasReportedActive = true;
                        HttpManager.dotBisNew(mActivity, "", "active", MdEmptyActivity.taskId, "","", MdEmptyActivity.orderNo, "", zone, "all", "");
                    }
                }
            }
        };
        // From here on, the download manager singleton delivers progress to this dialog's handler.
        DownLoadApkManager.getInstance(mActivity).setmHandler(mHandler);
        // 删除存储在本地的apk
        File localFile = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),"萤火虫浏览器.apk");
        if (localFile.exists()){
            localFile.delete();
        }
    }
    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped, so one press cannot start two downloads or send
        // duplicate reports.
        if (AppUtil.isFastClick()){
            return;
        }
        int id = view.getId();
        if (id == R.id.fl_download){
            HttpManager.dotBisNew(mActivity, "", "click", MdEmptyActivity.taskId, "","", MdEmptyActivity.orderNo, "", zone, "confirmBtn", "");
            // onSure runs before the download starts, and the dialog stays open, so the progress
            // views below stay visible throughout the download.
            if (listener != null){
                listener.onSure();
            }
            // Progress is reset first so that a retry after a failure does not show the previous
            // value.
            mProgressBar.setProgress(0);
            mProgressTv.setText("0%");
            DownLoadApkManager.getInstance(mActivity).startDownload(mUpdateData.getDownloadUrl(), "萤火虫浏览器");
        } else if (id == R.id.tv_cancel){
            HttpManager.dotBisNew(mActivity, "", "click", MdEmptyActivity.taskId, "","", MdEmptyActivity.orderNo, "", zone, "cancelBtn", "");
            if (listener != null){
                listener.onCancel();
            }
            // cancle only dismisses the dialog; the listener was already notified above.
            cancle();
        }
    }

    @Override
    public void show() {
        if (mDialog == null){
            init();
        }
        super.show();
        // No dialog is built while the activity is finishing, so nothing was shown to report.
        if (mDialog == null){
            return;
        }
        // Reported on every call that gets here, including when the dialog was already showing and
        // BaseDialog.show did nothing.
        HttpManager.dotBisNew(mActivity, "", "show", MdEmptyActivity.taskId, "","", MdEmptyActivity.orderNo, "", zone, "all", "");
    }
}
