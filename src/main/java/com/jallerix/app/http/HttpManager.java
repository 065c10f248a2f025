/*
 * Builds signed JSON request bodies for the app's backend and assembles analytics event payloads.
 * Request methods start from UrlConstant.getBasicObject or an empty object, add call-specific
 * fields, and pass it with a UrlConstant.getRequestBase object to getPostParams. getPostParams
 * merges the two, sorts the keys, MD5-signs them and writes param and sign into the request-base
 * object. Some callers then post that object with MdHttpsUtil.httpPostJson, while others only log
 * it. The dotBis methods build nested base, lib, bis, device and promotion objects from
 * preferences and DeviceUtil and log the resulting array. Most methods catch and print exceptions
 * instead of reporting them to the caller.
 */
package com.jallerix.app.http;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.jallerix.app.MyApplication;
import com.jallerix.app.R;
import com.jallerix.app.constant.UrlConstant;
import com.sytezo.core.mdinterface.IResponseListener;
import com.sytezo.core.utils.AppUtil;
import com.sytezo.core.utils.CommonCallBack;
import com.sytezo.core.utils.DateUtils;
import com.sytezo.core.utils.DeviceUtil;
import com.sytezo.core.utils.MD5Util;
import com.sytezo.core.utils.PackageUtils;
import com.sytezo.core.utils.PreferencesUtils;
import com.sytezo.core.http.MdHttpsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {
    public static Gson mGson = new Gson();
    public static final String TAG = "HttpManager";
    public static int isNewUser = 0;


    /**
     * 获取基础参数（包含 imei、version、channel）
     */
    public static Map<String, String> getBasicMap(Context context) {
        // Returns a new HashMap on each call, so callers may add or replace entries freely. The
        // token is read through MyApplication.instance rather than the passed context, so the
        // application object must already exist. The user id is the static MyApplication.sUserId
        // as it stands at call time.
        Map<String, String> map = new HashMap<>();
        map.put("channel", context.getResources().getString(R.string.APP_CHANNEL));//渠道
        map.put("version", String.valueOf(PackageUtils.getVersionCode(context)));//版本号
        map.put("imei", DeviceUtil.getDeviceId(context));//设备id
        map.put("userId", MyApplication.sUserId);
        map.put("token", PreferencesUtils.getInstance(MyApplication.instance).getString("sp_app_token"));
        return map;
    }


    //获取任务列表配置
    public static void getAppTaskConfig(Context context, String appId, String channel, String taskConfigId, String ccid, CommonCallBack callBack) {
        try {
            // put replaces any key of the same name already in the basic object, so when
            // getBasicObject supplies appId or channel, the arguments given here win.
            JSONObject object = UrlConstant.getBasicObject(context);
            object.put("appId", appId);
            object.put("channel", channel);
            object.put("taskConfigId", taskConfigId);
            object.put("type", 10);
            object.put("usePage", 10);
            object.put("ccid", ccid);
            // What gets posted is the signed envelope, not object itself; object travels inside it
            // under the key param.
            JSONObject body = getPostParams(object, UrlConstant.getRequestBase("api/h5/getAppTaskConfig"));
            Log.e("hyw", "body.toString():" + body.toString());
            // callBack is handed straight to MdHttpsUtil to receive the response; if any step
            // above throws, the catch only prints and callBack is never called.
            MdHttpsUtil.httpPostJson(UrlConstant.getAppTaskConfig(), body.toString(), "", callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查版本更新
     *
     * @param context
     */
    public static void checkAppUpdate(Context context, CommonCallBack callBack) {
        // Built from an empty object rather than the basic parameters, so only these four fields
        // plus getRequestBase's keys are signed. Failures are printed and callBack is not called.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("osVersion", android.os.Build.VERSION.RELEASE);
            jsonObject.put("packageName", context.getPackageName());
            jsonObject.put("platform", 1);
            jsonObject.put("versionCode", PackageUtils.getVersionCode(context));
            JSONObject body = getPostParams(jsonObject, UrlConstant.getRequestBase("api/app/getVersion"));
            Log.e("hyw", "checkAppUpdate:" + body.toString());
            MdHttpsUtil.httpPostJson(UrlConstant.updateAppVersion(), body.toString(), "", callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void userRegister(Context context, IResponseListener iResponseListener) {
    }

    public static void taskFinish(Context context, String entry, String orderNo, String taskId, CommonCallBack callBack) {
    }

    /**
     * 达标回传
     *
     * @param context
     * @param entry
     * @param orderNo
     * @param taskId
     * @param callBack
     */
    public static void newTaskFinish(Context context, String entry, String orderNo, String taskId, CommonCallBack callBack) {
        // A null entry, orderNo or taskId leaves that key out, because org.json's put with a null
        // value removes the mapping. Such a key is then neither sent nor part of the signature.
        try {
            JSONObject object = UrlConstant.getBasicObject(context);
            object.put("entry", entry);
            object.put("orderNo", orderNo);//订单号
            object.put("taskId", taskId);//任务ID
            JSONObject body = getPostParams(object, UrlConstant.getRequestBase("api/v2/task/finish"));
            Log.e("hyw", "body.toString():" + body.toString());
            MdHttpsUtil.httpPostJson(UrlConstant.newTaskFinish(), body.toString(), "", callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getDotBisDeviceId(Context context, CommonCallBack commonCallBack) {
        PreferencesUtils.getInstance(context).getString("MD_CID");
        PreferencesUtils.getInstance(context).getString("MD_CUID");
        String imei = PreferencesUtils.getInstance(context).getString("MD_IMEI");
        String oaid = PreferencesUtils.getInstance(context).getString("MD_OAID");
        // Only builds and logs the signed body on success. commonCallBack is reached only through
        // onFailure when building throws, and only when it is non-null.
        try {
            JSONObject basicObject = new JSONObject();
            basicObject.put("osType", "1");
            basicObject.put("vendor", DeviceUtil.getBrand());
            basicObject.put("imei", imei);
            basicObject.put("android", "android");
            basicObject.put("oaid", oaid);
            basicObject.put("model", android.os.Build.MODEL);
            basicObject.put("osVersion", android.os.Build.VERSION.RELEASE);
            basicObject.put("mac", DeviceUtil.getMac(context));
            // The signature covers only these eight device fields plus the keys getRequestBase
            // adds, since no basic object is merged in.
            JSONObject body = getPostParams(basicObject, UrlConstant.getRequestBase("api/tracking/getDeviceId"));
            Log.i("getDotBisDeviceId", "object==" + body);
        } catch (Exception e) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(e.getMessage());
            }
        }
    }

    /**
     * 新版行为数据组装（仅打印日志）
     *
     * @param context
     * @param adSource
     * @param eventId
     * @param taskId
     * @param taskSubType
     * @param taskYyzPos
     * @param orderNumber
     * @param adPositionType
     */
    public static void dotBisNew(Context context, String adSource, String eventId, String taskId, String taskSubType, String taskYyzPos, String orderNumber, String adPositionType) {
        try {
            // The four identifiers are read from preferences once per call and reused below: cid
            // goes to promotion, cuid to bis, and imei and oaid to device.
            String cid = PreferencesUtils.getInstance(context).getString("MD_CID");
            String cuid = PreferencesUtils.getInstance(context).getString("MD_CUID");
            String imei = PreferencesUtils.getInstance(context).getString("MD_IMEI");
            String oaid = PreferencesUtils.getInstance(context).getString("MD_OAID");
            // base
            JSONObject baseObject = new JSONObject();
            baseObject.put("business", "app");
            baseObject.put("eventId", eventId);
            baseObject.put("eventTime", DateUtils.getCurrentFormattedTime());
            baseObject.put("appId", "YOUR_APP_ID");
            baseObject.put("appName", "jalleRix");
            baseObject.put("appVersion", AppUtil.getAppVersionName(context, "com.jallerix.app"));
            baseObject.put("appPackageName", "com.jallerix.app");

            // Prefers the cached device id and falls back to DeviceUtil.getOaid when the cache is
            // null or empty, so deviceId may differ between calls until the cache is filled.
            String deviceId = PreferencesUtils.getInstance(context).getString(UrlConstant.CACHES_DEVICEID);
            if (null == deviceId || deviceId.isEmpty()) {
                deviceId = DeviceUtil.getOaid(context);
            }
            baseObject.put("deviceId", deviceId);
            Log.i("deviceId", "deviceId===" + deviceId);
            // IS_FIRST_DAY persists in preferences across launches and defaults to false. The
            // first open event ever sends firstDay true and sets the flag, and every later open
            // sends false. For example, launch one sends true and launch two sends false. Non-open
            // events always send false and never touch the flag.
            if ("open".equals(eventId)) {//首次 open 事件标记为 firstDay
                if (PreferencesUtils.getInstance(context).getBoolean(UrlConstant.IS_FIRST_DAY, false)) {
                    baseObject.put("firstDay", false);
                } else {
                    baseObject.put("firstDay", true);
                    PreferencesUtils.getInstance(context).putBoolean(UrlConstant.IS_FIRST_DAY, true);
                }
            } else {
                baseObject.put("firstDay", false);
            }
            // rid is regenerated for every event, while sid is the shared MyApplication.SID, so
            // all events logged in one process share the same sid.
            baseObject.put("rid", UrlConstant.randomStringGenerator());
            baseObject.put("sid", MyApplication.SID);

            // lib
            JSONObject libObject = new JSONObject();
            libObject.put("lib", "android");
            // libVersion uses the running package's name, whereas appVersion above asks for the
            // fixed package name, so the two can differ if the code runs under another package.
            libObject.put("libVersion", AppUtil.getAppVersionName(context, context.getPackageName()));
            libObject.put("libMethod", "code");
            libObject.put("libDetail", "manual_track");

            // bis
            JSONObject bisObject = new JSONObject();
            bisObject.put("taskId", taskId);
            bisObject.put("adPositionType", adPositionType);

            bisObject.put("taskSubType", taskSubType);
            bisObject.put("taskYyzPos", taskYyzPos);
            bisObject.put("cuid", cuid);
            bisObject.put("adSource", adSource);
            bisObject.put("orderNumber", orderNumber);

            // promotion
            JSONObject promotionObject = new JSONObject();
            promotionObject.put("sourceCid", cid);

            // device
            JSONObject deviceObject = new JSONObject();
            deviceObject.put("oaid", oaid);
            deviceObject.put("imei", imei);
            deviceObject.put("mac", DeviceUtil.getMac(context));
            deviceObject.put("android", DeviceUtil.getAndroidId(context));
            deviceObject.put("ip", DeviceUtil.getIp(context));
            deviceObject.put("ua", DeviceUtil.getUserAgent(context));
            deviceObject.put("screenHeight", DeviceUtil.getScreenHeight(context));
            deviceObject.put("screenWidth", DeviceUtil.getScreenWidth(context));
            deviceObject.put("os", "Android");
            deviceObject.put("osVersion", android.os.Build.VERSION.RELEASE);
            deviceObject.put("vendor", DeviceUtil.getBrand());//品牌
            deviceObject.put("model", android.os.Build.MODEL);//机型
            deviceObject.put("networkOperator", DeviceUtil.getProviderNameStr(context));

            JSONObject object = new JSONObject();
            object.put("base", baseObject);
            object.put("lib", libObject);
            object.put("bis", bisObject);
            object.put("device", deviceObject);
            object.put("promotion", promotionObject);
            // A single event is wrapped in an array so it has the same shape as the dotBisBatch
            // output. It is only logged here.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(object);
            Log.i("hyw dotbis_new", "dotBisNew params: " + jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量行为数据条目
     */
    public static class DotBisItem {
        public String taskTypeLabel;  //任务分类名称
        /**
         * virtualTaskId is not a constructor parameter. It stays null unless the caller assigns
         * the field, and in that case put drops the key from bis.
         */
        public String virtualTaskId;
        public String taskGroup;
        public String taskTab;
        public String taskSubTypeLabel;
        public String adSource;
        public String eventId;
        public String taskId;
        public String taskSubType;
        public String taskYyzPos;
        public String orderNumber;
        public String taskSourceTb;
        public String taskName;
        public String taskType;

        /**
         * The parameter order differs from the field declaration order, and all thirteen are
         * Strings. A swapped argument therefore compiles silently, so match callers against this
         * signature, not the field list.
         */
        public DotBisItem(String adSource, String eventId, String taskId, String taskSubType,
                          String taskYyzPos, String orderNumber, String taskSourceTb, String taskName, String taskType, String taskTypeLabel, String taskGroup, String taskTab, String taskSubTypeLabel) {
            this.adSource = adSource;
            this.eventId = eventId;
            this.taskId = taskId;
            this.taskSubType = taskSubType;
            this.taskYyzPos = taskYyzPos;
            this.orderNumber = orderNumber;
            this.taskSourceTb = taskSourceTb;
            this.taskName = taskName;
            this.taskType = taskType;
            this.taskTypeLabel = taskTypeLabel;
            this.taskGroup = taskGroup;
            this.taskTab = taskTab;
            this.taskSubTypeLabel = taskSubTypeLabel;
        }

    }

    public static void dotBisBatch(Context context, List<DotBisItem> lists) {
        // A null or empty list returns before preferences or device information are read, so
        // nothing is logged.
        if (lists == null || lists.isEmpty()) return;
        try {
            // Read once and shared by every item in the batch, unlike the per-item values below.
            String cid = PreferencesUtils.getInstance(context).getString("MD_CID");
            String cuid = PreferencesUtils.getInstance(context).getString("MD_CUID");
            String imei = PreferencesUtils.getInstance(context).getString("MD_IMEI");
            String oaid = PreferencesUtils.getInstance(context).getString("MD_OAID");

            JSONArray jsonArray = new JSONArray();
            for (DotBisItem item : lists) {
                // base
                JSONObject baseObject = new JSONObject();
                baseObject.put("business", "ux");
                baseObject.put("eventId", item.eventId);
                // eventTime is the time the payload is built, not when the event happened, so all
                // items in a batch carry nearly the same timestamp.
                baseObject.put("eventTime", DateUtils.getCurrentFormattedTime());
                baseObject.put("appId", "ux_ui_sdk");
                baseObject.put("appName", "ux_ui_sdk");
                baseObject.put("appVersion", AppUtil.getAppVersionName(context, context.getPackageName()));
                baseObject.put("appPackageName", context.getPackageName());
                // The cached id is re-read for each item with the same OAID fallback as dotBisNew,
                // so one batch normally carries a single deviceId.
                String deviceId = PreferencesUtils.getInstance(context).getString(UrlConstant.CACHES_DEVICEID);
                if (null == deviceId || deviceId.isEmpty()) {
                    deviceId = DeviceUtil.getOaid(context);
                }
                baseObject.put("deviceId", deviceId);
                // Batch events never mark firstDay and never touch the IS_FIRST_DAY flag.
                baseObject.put("firstDay", false);
                baseObject.put("rid", UrlConstant.randomStringGenerator());
                // Unlike dotBisNew, sid is a fresh random string per item, so items in one batch
                // do not share a session id.
                baseObject.put("sid", UrlConstant.randomStringGenerator());

                // lib
                JSONObject libObject = new JSONObject();
                libObject.put("lib", "android");
                libObject.put("libVersion", AppUtil.getAppVersionName(context, context.getPackageName()));
                libObject.put("libMethod", "code");
                libObject.put("libDetail", "manual_track");

                // bis
                JSONObject bisObject = new JSONObject();
                bisObject.put("taskId", item.taskId);
                bisObject.put("virtualTaskId", item.virtualTaskId);
                bisObject.put("taskSubType", item.taskSubType);
                bisObject.put("taskSourceTb", item.taskSourceTb);
                bisObject.put("taskName", item.taskName);
                bisObject.put("taskType", item.taskType);
                bisObject.put("taskTypeLabel", item.taskTypeLabel);
                bisObject.put("taskGroup", item.taskGroup);
                bisObject.put("taskTab", item.taskTab);
                bisObject.put("taskSubTypeLabel", item.taskSubTypeLabel);
                bisObject.put("adSource", item.adSource);
                bisObject.put("taskYyzPos", item.taskYyzPos);
                bisObject.put("cuid", cuid);
                bisObject.put("orderNumber", item.orderNumber);

                // promotion
                JSONObject promotionObject = new JSONObject();
                promotionObject.put("sourceCid", cid);

                // device
                JSONObject deviceObject = new JSONObject();
                deviceObject.put("oaid", oaid);
                deviceObject.put("imei", imei);
                deviceObject.put("mac", DeviceUtil.getMac(context));
                deviceObject.put("android", DeviceUtil.getAndroidId(context));
                deviceObject.put("ip", DeviceUtil.getIp(context));
                deviceObject.put("ua", DeviceUtil.getUserAgent(context));
                deviceObject.put("screenHeight", DeviceUtil.getScreenHeight(context));
                deviceObject.put("screenWidth", DeviceUtil.getScreenWidth(context));
                deviceObject.put("os", "Android");
                deviceObject.put("osVersion", android.os.Build.VERSION.RELEASE);
                deviceObject.put("vendor", DeviceUtil.getBrand());//品牌
                deviceObject.put("model", android.os.Build.MODEL);//机型
                deviceObject.put("networkOperator", DeviceUtil.getProviderNameStr(context));

                JSONObject object = new JSONObject();
                object.put("base", baseObject);
                object.put("lib", libObject);
                object.put("bis", bisObject);
                object.put("device", deviceObject);
                object.put("promotion", promotionObject);

                // Items keep the list order. An exception from any item aborts the whole batch,
                // and nothing is logged except the stack trace.
                jsonArray.put(object);
            }

            Log.i("hyw dotbis_new", "dotBisBatch params: " + jsonArray.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 组装ip信息请求参数
     *
     * @param context
     * @param callBack
     */
    public static void getIpInfo(Context context, CommonCallBack callBack) {
        try {
            // Only builds and logs the signed body. callBack is not invoked on any path.
            Log.e("hyw", "object2.getIpInfo():");
            JSONObject object = UrlConstant.getBasicObject(context);
            // oaid comes live from DeviceUtil here rather than from the MD_OAID preference the
            // dotBis methods use.
            object.put("oaid", DeviceUtil.getOaid(context));
            JSONObject body = getPostParams(object, UrlConstant.getRequestBase("api/h5/getIpInfo"));
            Log.e("hyw", "body.toString():" + body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 组装防劫持新闻任务参数
     *
     * @param context
     * @param url
     * @param title
     * @param callBack
     */
    public static void postAntiNews(Context context, String url, String title, CommonCallBack callBack) {
        try {
            JSONObject object = UrlConstant.getBasicObject(context);
            object.put("url", url);
            object.put("title", title);
            // Empty strings are still real keys. They are sent and signed as, for example,
            // previousUrl= between ampersands, unlike null values, which would drop the key.
            object.put("previousUrl", "");
            object.put("taskUrl", "");
            // The signed envelope is built and then discarded, and callBack is not used.
            getPostParams(object, UrlConstant.getRequestBase("api/sdk/doAntiUrl"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置OPEN 状态
     *
     * @param context
     * @param taskId
     */
    public static void setOpenStatus(Context context, String taskId) {
        // The URL is resolved outside the try, so any exception from UrlConstant.setOpenStatus
        // reaches the caller instead of being printed.
        String url = UrlConstant.setOpenStatus();
        try {
            JSONObject object = UrlConstant.getBasicObject(context);
            object.put("taskId", taskId);
            JSONObject body = getPostParams(object, UrlConstant.getRequestBase("api/app/setOpenStatus"));
            Log.e(TAG, "setOpenStatus: body" + body);
            // Fire-and-forget: the inline callback only logs, so the caller learns nothing about
            // the outcome.
            MdHttpsUtil.httpPostJson(url, body.toString(), "", new CommonCallBack() {
                @Override
                public void onSuccess(String data) {
                    Log.e(TAG, "setOpenStatus onSuccess:" + data);
                }

                @Override
                public void onFailure(String errMsg) {
                    Log.e(TAG, "setOpenStatus onFailure:" + errMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 合并参数并按 key 排序后签名，写入 param 和 sign
     */
    public static JSONObject getPostParams(JSONObject object, JSONObject requestBase) {
        try {
            // The caller's keys are copied first. A requestBase key is added only when absent, so
            // object wins on any duplicate name.
            JSONObject mergedJson = new JSONObject();
            Iterator<String> keys1 = object.keys();
            while (keys1.hasNext()) {
                String key = keys1.next();
                mergedJson.put(key, object.get(key));
            }
            Iterator<String> keys2 = requestBase.keys();
            while (keys2.hasNext()) {
                String key = keys2.next();
                if (!mergedJson.has(key)) {
                    mergedJson.put(key, requestBase.get(key));
                }
            }
            List<String> keyList = new ArrayList<>();
            Iterator<String> keys = mergedJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                keyList.add(key);
            }
            // Natural String order compares UTF-16 code units, so it is case-sensitive: appId
            // sorts before channel, but Zone would sort before appId.
            Collections.sort(keyList);
            String sign = "";

            JSONObject sortedJson = new JSONObject();
            for (String key : keyList) {
                sortedJson.put(key, mergedJson.get(key));//已经排序的参数
            }
            // Each value is turned into text by string concatenation: numbers give decimals,
            // booleans give true or false, and nested objects give their JSON text. For example,
            // keys b=2 and a=1 give a=1&b=2& before trimming.
            for (String key : keyList) {
                sign += key + "=" + mergedJson.get(key) + "&";
            }
            // Drops the trailing ampersand. This needs at least one key: with none, the end index
            // would be -1 and the resulting StringIndexOutOfBoundsException is not caught by the
            // JSONException handler.
            sign = sign.substring(0, sign.length() - 1);
            // UrlConstant.env must be non-null. equals on null throws a NullPointerException,
            // which this catch does not handle either.
            if (UrlConstant.env.equals("test")) {//如果是测试环境
                sign += "&secretKey=" + "TEST_SECRET_KEY";
            } else {
                sign += "&secretKey=" + "PROD_SECRET_KEY";
            }
            // The hash covers the sorted pairs followed by the secretKey pair. Any change to key
            // names, value formatting or order changes the sign the server must reproduce.
            sign = MD5Util.encodeByMD5(sign);
            // requestBase is changed in place and returned. param holds the caller's object
            // itself, not the merged or sorted copy. Passing the same requestBase through here
            // twice would pull its param and sign into the next signature, so each call here uses
            // a fresh getRequestBase result.
            requestBase.put("param", object);
            requestBase.put("sign", sign);
        } catch (JSONException e) {
            // On a JSONException, requestBase is still returned and may lack param or sign.
            e.printStackTrace();
        }
        return requestBase;
    }


}
