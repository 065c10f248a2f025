/*
 * Builds request URLs and JSON request bodies for a backend whose paths cover tasks, tracking,
 * versions and ecpm collection. Every URL getter passes a path to getNewAllUrl, which takes the
 * host from the api.host system property or else from the mutable env field. The parameter
 * builders start from getBasicObject, add call-specific fields and pass the result, together with
 * a getRequestBase envelope, to HttpManager.getPostParams. randomStringGenerator supplies both the
 * per-request id and the task-list sid.
 */
package com.sytezo.core.constant;

import android.content.Context;

import com.sytezo.core.CoreModule;
import com.sytezo.core.http.HttpManager;
import com.sytezo.core.utils.DeviceUtil;
import com.sytezo.core.utils.PreferencesUtils;

import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlConstant {

    /**
     * Read on every URL build, so changing it at runtime redirects all later URLs. "prod" and
     * "pre" are recognised, and any other value selects the test host. It must not be null,
     * because getNewAllUrl calls equals on it.
     */
    public static String env = "prod";
    public static final String TAG = "UrlConstant";

    public static String CACHES_DEVICEID = "caches_deviceid";
    public static String IS_FIRST_DAY = "is_first_day";


    /**
     * MD_CID, MD_CUID, MD_IMEI and MD_OAID are the keys that getBasicObject reads from
     * preferences.
     */
    public static final String MD_ORDERNO = "MD_ORDERNO";
    public static final String MD_TASKID = "MD_TASKID";
    public static final String MD_IMEI = "MD_IMEI";
    public static final String MD_OAID = "MD_OAID";
    public static final String MD_CID = "MD_CID";
    public static final String MD_CUID = "MD_CUID";
    public static final String MD_APPID = "MD_APPID";
    public static final String MD_ENTRY = "MD_ENTRY";
    public static final String MD_CHANNEL = "MD_CHANNEL";
    public static String getSwitch() {
        return getNewAllUrl("/api/v2/task/getSwitch");
    }


    public static String getTaskListUrl() {
        return getNewAllUrl("/api/v2/task/list");
    }
    public static String getTaskDetailUrl() {
        return getNewAllUrl("/api/v2/task/getDetail");
    }

    public static String getTaskStartUrl() {
        return getNewAllUrl("/api/v2/task/start");
    }

    public static String newTaskFinish() {
        return getNewAllUrl("/api/v2/task/finish");
    }

    public static String taskFinish() {
        return getNewAllUrl("/api/task/finish/");
    }

    /**
     * 获取最新版本
     */
    public static String updateAppVersion() {
        return getNewAllUrl("/api/app/getVersion");
    }

    /**
     * 获取所有任务配置
     */
    public static String getAppTaskConfig() {
        return getNewAllUrl("/api/h5/getAppTaskConfig/");   //获取所有的任务之类
    }

    /**
     * 打点
     */
    public static String getDotDevcieId() {
        return getNewAllUrl("/api/tracking/getDeviceId");  //获取设备ID
    }

    public static String getDotBisV2() {        //打点
        return getNewAllUrl("/api/dot/bisv3");
    }

    public static String setOpenStatus() {
        return getNewAllUrl("/api/app/setOpenStatus");
    }

    /**
     * ecmp 采集上传
     */
    public static String ecpmCollectUrl() {
        return getNewAllUrl("/api/v2/ecpm/collect");
    }


    private static String getNewAllUrl(String handle) {
        String allUrl = "";
        // 设置了 api.host（如 http://127.0.0.1:PORT）时，所有请求都发往该地址
        String host = System.getProperty("api.host");
        if (host != null && !host.isEmpty()) {
            return host + handle;
        }
        if (env.equals("prod")) {
            allUrl =  "https://api.example" + handle;
        } else if (env.equals("pre")) {
            allUrl =  "https://api-pre.example" + handle;
        } else {
            allUrl =  "https://api-test.example" + handle;
        }
        return allUrl;
    }


    /**
     * 任务列表
     */
    public static JSONObject getTaskListParams(Context context, String subType) {
        JSONObject basicObject = getBasicObject(context);
        // A JSONException here is only printed, so any fields added before it still go into the
        // request.
        try {
            basicObject.put("deviceId", DeviceUtil.getDeviceId(context));
            basicObject.put("entry", "1");

            JSONObject filterObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // The filter holds a one-element array, so a subtype "x" is sent as
            // {"subtypes":["x"]}.
            jsonArray.put(subType);
            filterObj.put("subtypes", jsonArray);

            basicObject.put("filter", filterObj);
            // sid is a fresh 16-character string on each call, separate from the requestId that
            // getRequestBase generates.
            basicObject.put("sid", randomStringGenerator());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This api name has no leading slash, unlike the path that getTaskListUrl passes to
        // getNewAllUrl.
        String api = "api/v2/task/list";
        return HttpManager.getPostParams(basicObject, getRequestBase(api));
    }

    //ecpm打点
    public static JSONObject ecpmConnectParams(Context context, double ecpm) {
        JSONObject basicObject = getBasicObject(context);
        try {
            basicObject.put("deviceId", DeviceUtil.getDeviceId(context));
            // The value is rounded to four decimals using the default locale, so 12.3 is sent as
            // "12.3000", and the decimal separator follows the device locale.
            basicObject.put("ecpm", String.format("%.4f", ecpm));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String api = "api/v2/ecpm/collect";
        return HttpManager.getPostParams(basicObject, getRequestBase(api));
    }


    public static JSONObject getRequestBase(String api) {
        JSONObject requestBase = new JSONObject();
        try {
            // The timestamp is in epoch milliseconds and is taken when the envelope is built.
            requestBase.put("requestId", randomStringGenerator());
            requestBase.put("timestamp", System.currentTimeMillis());
            requestBase.put("caller", "YOUR_CALLER_ID");
            requestBase.put("api", api);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestBase;
    }

    /**
     * Builds a new object on each call and reads all four values from preferences again. If
     * getString returns null for one of them, org.json's put removes that key instead of storing
     * null.
     */
    public static JSONObject getBasicObject(Context context) {
        String cid = PreferencesUtils.getInstance(context).getString(UrlConstant.MD_CID);
        String cuid = PreferencesUtils.getInstance(context).getString(UrlConstant.MD_CUID);
        String imei = PreferencesUtils.getInstance(context).getString(UrlConstant.MD_IMEI);
        String oaid = PreferencesUtils.getInstance(context).getString(UrlConstant.MD_OAID);
        JSONObject object = new JSONObject();

        try {
            object.put("cid", cid);
            object.put("cuid", cuid);
            object.put("imei", imei);
            object.put("oaid", oaid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }


    public static final String getAppNewVersionUrl(Context context) {
        return "url";
    }


    //隐私政策
    public static String getPrivacyUrl() {
        // Delegates to the configuration from CoreModule on every call, so the URL is not cached
        // here.
        return CoreModule.getConfig().getPrivacyUrl();
    }

    //用户协议
    public static String getUserAgreementUrl() {
        return CoreModule.getConfig().getUserAgreementUrl();
    }

    /**
     * 生成16位随机字符串
     */
    public static String randomStringGenerator() {
        // Each of the 16 positions draws an index from 0 to 61 from a new SecureRandom, so there
        // are 62^16 possible strings.
        String alphanumericCharacters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        int length = 16;

        SecureRandom rng = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            char randomChar = alphanumericCharacters.charAt(rng.nextInt(alphanumericCharacters.length()));
            sb.append(randomChar);
        }
        return sb.toString();
    }

}
