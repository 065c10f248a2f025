/*
 * Main tabbed screen that first checks for an app update, then parses launch parameters, builds a
 * ViewPager with custom tabs, and reports task completion to the server. onCreate either goes
 * straight to initBusiness (when MdEmptyActivity has already set isFromDpLaunch) or runs
 * checkAppUpdate first, which calls initBusiness unless a newer version makes it show the update
 * dialog instead. initBusiness must run before initViews and initData, because those rely on the
 * parsed statics (entry, orderNo, taskIdStr) and on tv_center, tabLayout and mAppQuitDialog
 * existing. Static launch fields are shared by the whole process and overwritten on every
 * deep-link parse.
 */
package com.jallerix.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jallerix.app.R;
import com.sytezo.core.activity.BaseActivity;
import com.jallerix.app.adapter.MySimpleAdapter;
import com.sytezo.core.bean.UpdateData;
import com.jallerix.app.constant.UrlConstant;
import com.jallerix.app.http.HttpManager;
import com.sytezo.core.utils.AppUtil;
import com.sytezo.core.utils.CommonCallBack;
import com.sytezo.core.utils.MyLog;
import com.sytezo.core.utils.PackageUtils;
import com.sytezo.core.utils.PreferencesUtils;
import com.jallerix.app.views.dialog.AppQuitDialog;
import com.jallerix.app.views.dialog.AppUpdatDialog;
import com.jallerix.app.views.dialog.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    public static final String TAG = "MainActivity";
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MySimpleAdapter pagerAdapter;
    private TextView tv_center;
    private AppQuitDialog mAppQuitDialog;
    private Activity mActivity;

    /**
     * Per-instance launch parameters filled from the deep-link query in initBusiness; any missing
     * query key turns the field into null, not the empty default.
     */
    public String cid="";
    public String imei="";
    public String cuid="";
    public String oaid="";
    public String appId="";
    public String timeStamp="";
    /**
     * Static, so these values outlive the activity and are read by finishTask and HttpManager
     * calls in later instances too.
     */
    public static String taskId="";
    public static String entry="";
    public static String orderNo="";
    /**
     * Set to true by MdEmptyActivity.initData; when true, onCreate skips the update check and
     * initializes at once.
     */
    public static boolean isFromDpLaunch=false;
    public static boolean isTASK=false;
    public static String sRewardTimeText= "00:00";
    public static long lastBackPressTime = 0;
    public static String taskIdStr="";
    public static int sRewardTime = -1;
    public static String ccid="";
    public static String channel="";





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.i("hyw6","MainActivity onCreate:");
        setContentView(R.layout.activity_main);
        mActivity = this;

        fullScreen(this);


        // Skipping checkAppUpdate here relies on MdEmptyActivity having already run the same
        // update check before it set this flag.
        if (isFromDpLaunch){
            initBusiness();
        }else{
            checkAppUpdate();
        }

    }

    /**
     * Only a status of 200 with a data object, updateType 2 or 3, and a server versionCode above
     * the installed one shows the dialog; e.g. updateType 3, versionCode 12 against installed 11
     * shows it, while 11 against 11, updateType 1, a parse error or a network failure all fall
     * through to initBusiness.
     */
    private void checkAppUpdate() {
        // 检查应用更新
        HttpManager.checkAppUpdate(mContext, new CommonCallBack() {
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
                                Log.i("AppUpdatDialog", "checkAppUpdate updateType:" + updateType);
                                int versionCode = data.optInt("versionCode");
                                int versionCodeCurrent = PackageUtils.getVersionCode(mContext);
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
                                        // Returning here is what keeps initBusiness from running
                                        // while the update dialog is showing; it then runs only
                                        // from the dialog's cancel.
                                        return;
                                    }

                                }
                            }


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 正常初始化
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 更新UI
                        initBusiness();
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
                        initBusiness();
                    }
                });
            }
        });
    }

    /**
     * When the activity is finishing, no dialog is shown and initBusiness is never called from
     * here.
     */
    private void showUpdateDialog(UpdateData data) {
        if (mActivity != null && !mActivity.isFinishing()) {
            AppUpdatDialog updatDialog = new AppUpdatDialog(mActivity,data, new BaseDialog.CommonDialogListener() {
                @Override
                public void onCancel() {
                    //点击取消
                    initBusiness();
                }

                // Choosing to update leaves initBusiness uncalled, so views, the quit dialog and
                // the task report stay unset on this screen.
                @Override
                public void onSure() {
                    // 确定更新
                }
            });
            updatDialog.show();
        }
    }


    private void initBusiness() {
        // Only data from the launching intent is read; onNewIntent does not call setIntent, so a
        // later deep link does not reach this method.
        Uri uri = getIntent().getData();
        if (uri!= null){
            //解析参数
            String scheme = uri.getScheme();
            String path = uri.getPath();
            // Any other scheme, or no data at all, leaves every launch field at its previous value
            // and still continues to setOpenStatus and the view setup below.
            if ("mdscheme".equals(scheme)) {
                cid=uri.getQueryParameter("cid");
                imei=uri.getQueryParameter("imei");
                cuid=uri.getQueryParameter("cuid");
                oaid=uri.getQueryParameter("oaid");
                appId=uri.getQueryParameter("appId");
                channel=uri.getQueryParameter("channel");
                taskId=uri.getQueryParameter("taskId");
                taskIdStr=uri.getQueryParameter("taskIdStr");
                entry=uri.getQueryParameter("entry");
                orderNo=uri.getQueryParameter("orderNo");
                timeStamp=uri.getQueryParameter("timeStamp");
                ccid=uri.getQueryParameter("ccid");
                // The environment is reset on each mdscheme launch: an absent env key means
                // "prod", not the earlier value.
                if (uri.getQueryParameter("env")!=null){
                    UrlConstant.env=uri.getQueryParameter("env");
                }else{
                    UrlConstant.env="prod";
                }

                //保存参数
                PreferencesUtils.getInstance(this).putString("MD_CID", cid);
                PreferencesUtils.getInstance(this).putString("MD_CUID", cuid);
                PreferencesUtils.getInstance(this).putString("MD_IMEI", imei);
                PreferencesUtils.getInstance(this).putString("MD_OAID", oaid);
                PreferencesUtils.getInstance(this).putString("MD_APPID", appId);
                PreferencesUtils.getInstance(this).putString("MD_CHANNEL", channel);
                PreferencesUtils.getInstance(this).putString("MD_TASKID", taskId);
                PreferencesUtils.getInstance(this).putString("MD_ENTRY", entry);
                PreferencesUtils.getInstance(this).putString("MD_ORDERNO", orderNo);

            }
        }
        // taskIdStr is the empty default when no mdscheme link was parsed, and null when the link
        // lacked that key.
        HttpManager.setOpenStatus(this,taskIdStr);
        initViews();
        initData();
    }


    private void finishTask() {
        // 完成任务
        HttpManager.newTaskFinish(this,entry,orderNo,taskIdStr, new CommonCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("hyw", "newTaskFinish onSuccess:" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.optInt("status");
                    if (status == 200) {
                        showToast("完成任务,可返回领奖");
                    }else{
                        showToast("网络异常，请稍后重试");
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is rethrown unchecked out of the callback
                    // instead of being logged like the update check does.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(String error) {
                Log.e("hyw", "taskFinish onFailure:" + error);
            }
        });
    }


    private void initViews() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.sliding_tabs);
        pagerAdapter = new MySimpleAdapter(getSupportFragmentManager(), mContext);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 keeps up to four pages on each side of the current one alive, so switching
        // tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);

        // 去除ripple效果
        tabLayout.setTabRippleColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.md_white)));
        // Custom tab views must be set after setupWithViewPager, because that call recreates the
        // tabs from the adapter.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }

        tv_center = findViewById(R.id.tv_center);
        // Clicks reach this activity's onClick, which switches to tab 1.
        tv_center.setOnClickListener(this);


        // add viewPager changeListener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("hyw", "onPageSelected:" + position);
                // Page 1 is the only page that shows the selected wifi icon on tv_center; e.g.
                // swiping to page 0 or 2 restores the unselected icon.
                if(position != 1){
                    Drawable unselectedDrawable = getResources().getDrawable(R.drawable.wifi_unselected);
                    tv_center.setCompoundDrawablesWithIntrinsicBounds(null, unselectedDrawable, null, null);
                }else{
                    Drawable selectedDrawable = getResources().getDrawable(R.drawable.wifi_selected);
                    tv_center.setCompoundDrawablesWithIntrinsicBounds(null, selectedDrawable, null, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // Cancel quits the activity, while the confirm button only dismisses the dialog and keeps
        // the user here.
        mAppQuitDialog = new AppQuitDialog(mActivity, new BaseDialog.CommonDialogListener() {
            @Override
            public void onCancel() {
                //点击退出按钮
                finish();
            }

            @Override
            public void onSure() {
                // 点击继续观看按钮
            }
        });

        // Each pass through initBusiness reports task completion once, whether or not a deep link
        // was parsed.
        finishTask();

    }

    public void openWifi(){
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // setWifiEnabled is called only when wifi is off, so an already enabled radio is left
        // alone.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.i("hyw6","MainActivity onResume:");
    }


    /**
     * super is never called, so back never closes the screen directly; it only opens the quit
     * dialog, and before initData has run it does nothing.
     */
    @Override
    public void onBackPressed() {
        // 退出应用确认弹窗（检查更新未返回前页面尚未初始化，没有弹窗）
        if (mAppQuitDialog != null) {
            mAppQuitDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // AppUtil.isFastClick is used to ignore a repeated click, which also applies to the
        // performClick from onNewIntent.
        if (AppUtil.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.tv_center) {
            Drawable selectedDrawable = getResources().getDrawable(R.drawable.wifi_selected);
            tv_center.setCompoundDrawablesWithIntrinsicBounds(null, selectedDrawable, null, null);
            //切换viewpager
            tabLayout.getTabAt(1).select();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 多次启动设置参数
        isTASK = intent.getBooleanExtra("TASK", false);
        Log.e("hyw3", "onNewIntent:" + isTASK);
        if (isTASK && tv_center != null) {
            tv_center.performClick();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
    }


}
