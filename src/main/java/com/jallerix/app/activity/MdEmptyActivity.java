/*
 * Blank launch screen that makes sure a device id is registered, checks for an app update, then
 * loads a fixed web page into a WebView. onCreate fetches the device id only when none is cached,
 * and in every case continues to checkUpdateThenInit on the UI thread. That method calls initData
 * unless a newer version is found, in which case initData runs only after the update dialog is
 * cancelled. initData sets MainActivity.isFromDpLaunch, so a later MainActivity start skips its
 * own update check; finishTash reports a finished task and logs an event.
 */
package com.jallerix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.jallerix.app.R;
import com.sytezo.core.CoreModule;
import com.sytezo.core.activity.BaseActivity;
import com.sytezo.core.bean.UpdateData;
import com.jallerix.app.constant.UrlConstant;
import com.jallerix.app.http.HttpManager;
import com.sytezo.core.utils.CommonCallBack;
import com.sytezo.core.utils.PackageUtils;
import com.sytezo.core.utils.PreferencesUtils;
import com.jallerix.app.views.dialog.AppUpdatDialog;
import com.jallerix.app.views.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MdEmptyActivity extends BaseActivity {
    public static final String TAG = "MdEmptyActivity";
    List<String> videoIdList = new ArrayList<>();
    private int videoIdIndex = 0;
    private int insertIdIndex = 0;
    private WebView webview;
    private Activity mActivity;
    public String cid="";
    public String imei="";
    public String cuid="";
    public String oaid="";
    public String appId="";
    public String timeStamp="";
    public static String taskId="";
    public static String entry="";
    public static String orderNo="";
    public static  int clickedNum=0;
    public static  int clickNum=1;
    public static  int totalTime=10;
    public static  int isMonitorClick=0;
    public static String ccid="";
    public static String channel="";
    /** 弹窗里 Banner / 信息流广告位，取配置的默认广告位 */
    public static String bannerPlacementId = CoreModule.getConfig().getDefaultBannerPlacementId();
    /**
     * Both placement ids are read from CoreModule's config when this class is first loaded, so
     * that config must already be set at that point.
     */
    public static String nativePlacementId = CoreModule.getConfig().getDefaultNativePlacementId();
    private boolean isTaskCompleted=false;
    private volatile boolean shouldShowOverlayInterstitial = false;
    private Runnable interstitialDelayRunnable;

    private String adPositionType="激励视频";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md_empty);
        Log.e("hyw", "EmptyActivity onCreate");

        // 检查是否已经获取过deviceId，如果没有，则获取并提交到后台
        String deviceKey = PreferencesUtils.getInstance(this).getString(UrlConstant.CACHES_DEVICEID);
        // A null or empty cached id triggers the request; success and failure both continue the
        // same way, so a failed request only leaves the cache empty.
        if (deviceKey == null || deviceKey.isEmpty()){
            com.sytezo.core.http.HttpManager.getDotBisDeviceId(this, new CommonCallBack() {
                @Override
                public void onSuccess(String response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkUpdateThenInit();
                        }
                    });
                }

                @Override
                public void onFailure(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkUpdateThenInit();
                        }
                    });
                }
            });
        }else{
            checkUpdateThenInit();
        }
    }

    /**
     * Same decision rule as MainActivity.checkAppUpdate: status 200, updateType 2 or 3 and a
     * server versionCode above the installed one show the dialog, anything else runs initData.
     */
    private void checkUpdateThenInit() {
        // 检查应用更新
        HttpManager.checkAppUpdate(getApplicationContext(), new CommonCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.e(TAG, "checkAppUpdate:" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int status = obj.optInt("status");
                        if (status == 200) {
                            JSONObject data = obj.optJSONObject("data");
                            if (data != null){
                                int updateType = data.optInt("updateType");
                                int versionCode = data.optInt("versionCode");
                                int versionCodeCurrent = PackageUtils.getVersionCode(MdEmptyActivity.this);
                                //如果有新版本
                                if (updateType == 2 || updateType == 3) {
                                    if (versionCode > versionCodeCurrent) {
                                        UpdateData updateData = new UpdateData();
                                        updateData.setNotes(data.optString("changelog"));
                                        updateData.setDownloadUrl(data.optString("downloadUrl"));
                                        updateData.setUpdateType(updateType);
                                        updateData.setVersionCode(data.optInt("versionCode"));
                                        updateData.setVersionName(data.optString("versionName"));
                                        // 弹窗更新对话框
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 更新UI
                                                showUpdateDialog(updateData);
                                            }
                                        });
                                        // Returning skips the initData post below, so the page
                                        // stays empty until the dialog is cancelled.
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 没有新版本，正常初始化
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 更新UI
                        initData();
                    }
                });

            }

            @Override
            public void onFailure(String error) {
                Log.e(TAG, "checkAppUpdate fail:" + error);
                // 正常初始化
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 更新UI
                        initData();
                    }
                });
            }
        });
    }

    private void showUpdateDialog(UpdateData data) {
        // A finishing activity gets neither the dialog nor initData.
        if (isFinishing()) {
            return;
        }
        // Only cancel continues to initData; confirming the update leaves the WebView unloaded.
        AppUpdatDialog updatDialog = new AppUpdatDialog(this,data, new BaseDialog.CommonDialogListener() {
            @Override
            public void onCancel() {
                //点击取消
                // 更新UI
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }

            @Override
            public void onSure() {
                // 确定更新
            }
        });
        updatDialog.show();
    }



    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With an empty list a relaunch hands off to MainActivity and closes this screen, which
        // then skips its update check if initData already ran here.
        if (videoIdList == null || videoIdList.size() == 0) {
            Log.e("hyw", "onNewIntent: videoIdList is empty");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else{
            // Wraps the index back to the start once it passes the end; e.g. with three ids an
            // index of 3 becomes 0.
            if (videoIdIndex >= videoIdList.size()) {
                videoIdIndex = 0;
            }
            Log.i("hyw", "onNewIntent videoIdIndex:" + videoIdIndex);
        }
    }




    private void initData() {
        // Setting this static before loading the page makes the next MainActivity.onCreate call
        // initBusiness directly.
        MainActivity.isFromDpLaunch=true;
        mActivity = this;
        webview = findViewById(R.id.webview);
        // The web settings come from the inherited initWebSettingForWebkit, called with null as
        // its second argument.
        initWebSettingForWebkit( webview, null);
        String url = "https://out2.render-host.example/kyy/bdrender.html";
        webview.loadUrl(url);
    }


    private void finishTash() {
        // The flag and the ad position type are set before the request, so they hold even if
        // taskFinish fails.
        isTaskCompleted=true;
        this.adPositionType="激励视频";
        Log.e("hyw", "finishTash");
        //        完成任务
        HttpManager.taskFinish(this,entry,orderNo,taskId, new CommonCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("hyw", "taskFinish onSuccess:" + response);
                showToast("完成任务");
                // The event is logged only after a successful task report; failures are only
                // written to the log.
                HttpManager.dotBisNew(MdEmptyActivity.this, "","taskFinish",taskId,"","",orderNo, adPositionType);
            }

            @Override
            public void onFailure(String error) {
                Log.e("hyw", "taskFinish onFailure:" + error);
            }
        });

    }



    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("hyw", "EmptyActivity onDestroy");
    }



}
