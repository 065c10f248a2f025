/*
 * Builds JSON request bodies for the app's task, switch, config, update and device-id endpoints,
 * and assembles analytics events for the dotBis endpoint. Most task and config calls start from
 * UrlConstant.getBasicObject, add call-specific fields, and pass the result through getPostParams.
 * That method merges in a per-path request base and attaches an MD5 signature. The three dotBis
 * builders share seqCounter for event ordering and read the cached device id that
 * getDotBisDeviceId stores, falling back to the OAID until it has been stored. Caught exceptions
 * are printed or passed to the caller's onFailure, and none reaches the caller.
 */
package com.sytezo.core.http;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;

import com.sytezo.core.CoreModule;
import com.sytezo.core.constant.UrlConstant;
import com.sytezo.core.mdinterface.IResponseListener;
import com.sytezo.core.utils.AppUtil;
import com.sytezo.core.utils.CommonCallBack;
import com.sytezo.core.utils.DateUtils;
import com.sytezo.core.utils.DeviceUtil;
import com.sytezo.core.utils.MD5Util;
import com.sytezo.core.utils.MyLog;
import com.sytezo.core.utils.PackageUtils;
import com.sytezo.core.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so every caller shares the same sequence counter and event id within
 * the process.
 */
public class HttpManager {

    public static final String TAG = "HttpManager";
    public static Gson mGson = new Gson();
    /**
     * Shared by dotBisBatch, dotBisNew and dotBisH5, so events from all three draw from one rising
     * sequence starting at 1 in each process; getAndIncrement keeps numbers distinct even when
     * threads report at once.
     */
    private final static AtomicInteger seqCounter = new AtomicInteger(1);
    /**
     * Generated once when the class loads and sent as "eid" only by dotBisH5, so every H5 event
     * from one process run carries the same value.
     */
    private final static String eid = UUID.randomUUID().toString();
    public static int isNewUser = 0;

    
    public static void userRegister(Context context, IResponseListener callBack) {
        
    }

    public static void getIpInfo(Context context, CommonCallBack callBack) {

    }


    /**
     * The body is the object from getTaskListParams sent as-is, without going through
     * getPostParams, and the header string is left empty.
     */
    public static void getTaskList(Context context, String subType, CommonCallBack callBack) {
        String url = UrlConstant.getTaskListUrl();
        try {
            JSONObject params = UrlConstant.getTaskListParams(context, subType);
            Log.e(TAG, "getTaskList: params" + params);
            String body = params.toString();
            String headerJson = "";
            // The wrapper passes failures through unchanged; on success it logs the response and
            // then forwards it.
            MdHttpsUtil.httpPostJson(url, body, headerJson, new CommonCallBack() {
                @Override
                public void onFailure(String msg) {
                    callBack.onFailure(msg);
                }

                @Override
                public void onSuccess(String msg) {
                    // If the caller's own onSuccess throws, the exception is caught here and
                    // turned into onFailure, so one response can reach both callbacks.
                    try {
                        Log.e(TAG, "getTaskList onSuccess:" + msg);
                        callBack.onSuccess(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Only failures while building the request arrive here, such as a JSON error; the null
            // check keeps a missing callback from throwing inside the catch.
            if (callBack != null) {
                callBack.onFailure(e.getMessage());
            }
        }
    }

    /**
     * Unlike getTaskList, this request is signed through getPostParams and carries a JSON header
     * with a fresh random sid and entrance "1".
     */
    public static void getTaskDetail(Context context, String entry, String taskId,
                                     CommonCallBack callBack) {
        String url = UrlConstant.getTaskDetailUrl();
        try {
            JSONObject params = UrlConstant.getBasicObject(context);
            params.put("entry", entry);
            params.put("taskId", taskId);
            String headerJson = "";
            // The header is built as a JSON object and sent as its string form; the other calls
            // here pass an empty header string instead.
            JSONObject header = new JSONObject();
            header.put("sid", UrlConstant.randomStringGenerator());
            header.put("entrance", "1");
            headerJson = header.toString();
            Log.e(TAG, "getTaskList types=3 headerJson:" + headerJson);
            // getPostParams mutates and returns the request-base object, so body is that object
            // with "param" and "sign" added, not params itself.
            JSONObject body = getPostParams(params, UrlConstant.getRequestBase("api/v2/task/getDetail"));
            Log.e(TAG, "getTaskDetail: body" + body);
            MdHttpsUtil.httpPostJson(url, body.toString(), headerJson, new CommonCallBack() {
                @Override
                public void onFailure(String msg) {
                    callBack.onFailure(msg);
                }

                @Override
                public void onSuccess(String msg) {
                    try {
                        Log.e(TAG, "getTaskDetail onSuccess:" + msg);
                        callBack.onSuccess(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFailure(e.getMessage());
            }
        }
    }

    /**
     * Uses the older "api/task/finish" base path and URL; newTaskFinish is the same request
     * against the v2 path. A JSON error while building is only printed, and callBack then gets no
     * call at all.
     */
    public static void taskFinish(Context context, String entry, String orderNo, String taskId, CommonCallBack callBack) {
        try {
            JSONObject params = UrlConstant.getBasicObject(context);
            params.put("entry", entry);
            params.put("orderNo", orderNo);
            params.put("taskId", taskId);

            JSONObject body = getPostParams(params, UrlConstant.getRequestBase("api/task/finish"));
            Log.e("hyw", "body.toString():" + body.toString());
            // The caller's callback goes straight to the HTTP layer, with no logging or exception
            // wrapping as in getTaskList.
            MdHttpsUtil.httpPostJson(UrlConstant.taskFinish(), body.toString(), "", callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fire-and-forget: there is no callback parameter, and the outcome only appears in the log.
     */
    public static void setOpenStatus(Context context, String taskId) {
        String url = UrlConstant.setOpenStatus();
        try {
            JSONObject params = UrlConstant.getBasicObject(context);
            params.put("taskId", taskId);
            JSONObject body = getPostParams(params, UrlConstant.getRequestBase("api/app/setOpenStatus"));
            Log.e(TAG, "setOpenStatus: body" + body);
            MdHttpsUtil.httpPostJson(url, body.toString(), "", new CommonCallBack() {
                @Override
                public void onFailure(String msg) {
                    Log.e(TAG, "setOpenStatus onFailure:" + msg);
                }

                @Override
                public void onSuccess(String msg) {
                    Log.e(TAG, "setOpenStatus onSuccess:" + msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the object from ecpmConnectParams unsigned; like setOpenStatus, the result is only
     * logged.
     */
    public static void ecpmCollect(Context context, double ecpm) {
        String url = UrlConstant.ecpmCollectUrl();

        try {
            // The ecpm value is handed to UrlConstant unchanged; how it is encoded there decides
            // the field's format.
            JSONObject params = UrlConstant.ecpmConnectParams(context, ecpm);
            Log.e(TAG, "ecpmCollect: params" + params);
            MdHttpsUtil.httpPostJson(url, params.toString(), "", new CommonCallBack() {
                @Override
                public void onFailure(String msg) {
                    Log.e(TAG, "ecpmCollect: onFailure" + msg);
                }

                @Override
                public void onSuccess(String msg) {
                    Log.e(TAG, "ecpmCollect: onSuccess" + msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds its params from scratch rather than from getBasicObject, so only these four fields
     * plus the request base are signed and sent.
     */
    public static void checkAppUpdate(Context context, CommonCallBack callBack) {
        try {
            JSONObject params = new JSONObject();
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("packageName", context.getPackageName());
            // The platform is sent as the number 1, not a string, and that affects the signature
            // string's text.
            params.put("platform", 1);
            params.put("versionCode", PackageUtils.getVersionCode(context));

            JSONObject body = getPostParams(params, UrlConstant.getRequestBase("api/app/getVersion"));
            Log.e("hyw", "checkAppUpdate:" + body.toString());
            String url = UrlConstant.updateAppVersion();
            MdHttpsUtil.httpPostJson(url, body.toString(), "", callBack);

            Log.e("hyw", "url:" + body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same fields as taskFinish but signed against "api/v2/task/finish" and posted to the v2 URL;
     * build errors are printed and callBack then gets no call.
     */
    public static void newTaskFinish(Context context, String entry, String orderNo, String taskId, CommonCallBack callBack) {
        try {
            JSONObject params = UrlConstant.getBasicObject(context);
            params.put("entry", entry);
            params.put("orderNo", orderNo);
            params.put("taskId", taskId);

            JSONObject body = getPostParams(params, UrlConstant.getRequestBase("api/v2/task/finish"));
            Log.e("hyw", "body.toString():" + body.toString());
            MdHttpsUtil.httpPostJson(UrlConstant.newTaskFinish(), body.toString(), "", callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The entry is fixed to "1" here, while the task calls take it as a parameter; responses and
     * caller exceptions go through the same wrapper as in getTaskList.
     */
    public static void getSwitch(Context context, CommonCallBack callBack) {
        String url = UrlConstant.getSwitch();
        try {
            JSONObject params = UrlConstant.getBasicObject(context);
            // Putting entry before signing matters because getPostParams includes every param key
            // in the signed string.
            params.put("entry", "1");
            JSONObject body = getPostParams(params, UrlConstant.getRequestBase("api/v2/task/getSwitch"));
            Log.e(TAG, "getSwitch: body" + body);
            MdHttpsUtil.httpPostJson(url, body.toString(), "", new CommonCallBack() {
                @Override
                public void onFailure(String msg) {
                    callBack.onFailure(msg);
                }

                @Override
                public void onSuccess(String msg) {
                    try {
                        Log.e(TAG, "getSwitch onSuccess:" + msg);
                        callBack.onSuccess(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFailure(e.getMessage());
            }
        }
    }

    /**
     * Errors while building are only printed, so callBack gets no call if a JSON error occurs
     * here.
     */
    public static void getAppTaskConfig(Context context, String appId, String channel, String taskConfigId,
                                        String ccid, CommonCallBack callBack) {
        try {
            JSONObject params = UrlConstant.getBasicObject(context);
            params.put("appId", appId);
            params.put("channel", channel);
            params.put("taskConfigId", taskConfigId);
            // type and usePage are fixed numbers, and appVersion comes from AppUtil while the log
            // line uses PackageUtils; all of them are signed as part of params.
            params.put("type", 10);
            Log.i("versionCode", "versionCode:" + PackageUtils.getVersionCode(context));
            params.put("appVersion", AppUtil.getVersionCode(context));
            params.put("usePage", 10);
            params.put("ccid", ccid);
            JSONObject body = getPostParams(params, UrlConstant.getRequestBase("api/h5/getAppTaskConfig"));
            Log.e("hyw", "body.toString():" + body.toString());
            MdHttpsUtil.httpPostJson(UrlConstant.getAppTaskConfig(), body.toString(), "", callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signed against "api/v2/task/start"; like the finish calls, a build error is printed and the
     * callback gets no call.
     */
    public static void taskStart(Context context, String entry, String taskId, CommonCallBack callBack) {
        try {
            JSONObject params = UrlConstant.getBasicObject(context);
            params.put("entry", entry);
            params.put("taskId", taskId);
            JSONObject body = getPostParams(params, UrlConstant.getRequestBase("api/v2/task/start"));
            Log.e("hyw", "taskStart body.toString():" + body.toString());
            MdHttpsUtil.httpPostJson(UrlConstant.getTaskStartUrl(), body.toString(), "", callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postAntiNews(Context context, String url, String title, CommonCallBack callback) {
        try {
            JSONObject params = UrlConstant.getBasicObject(context);
            params.put("url", url);
            params.put("title", title);
            params.put("previousUrl", "");
            params.put("taskUrl", "");
            getPostParams(params, UrlConstant.getRequestBase("api/sdk/doAntiUrl"));
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the tracking endpoint for a device id and stores it under CACHES_DEVICEID, where the
     * dotBis builders read it. Until this succeeds those builders fall back to the OAID, so
     * calling it early gives events a stable id.
     */
    public static void getDotBisDeviceId(Context context, CommonCallBack callback) {
        PreferencesUtils.getInstance(context).getString("MD_CID");
        PreferencesUtils.getInstance(context).getString("MD_CUID");
        String imei = PreferencesUtils.getInstance(context).getString("MD_IMEI");
        String oaid = PreferencesUtils.getInstance(context).getString("MD_OAID");

        try {
            JSONObject params = new JSONObject();

            // device
            params.put("osType", "1");
            params.put("vendor", DeviceUtil.getBrand());
            params.put("imei", imei);
            params.put("android", "android");
            params.put("oaid", oaid);
            params.put("model", Build.MODEL);
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("mac", DeviceUtil.getMac(context));

            JSONObject body = getPostParams(params, UrlConstant.getRequestBase("api/tracking/getDeviceId"));
            Log.i("getDotBisDeviceId", "object==" + body);

            // Every outcome writes CACHES_DEVICEID except a success whose JSON has no "data"
            // object, which leaves any earlier value in place.
            MdHttpsUtil.httpPostJson(UrlConstant.getDotDevcieId(), body.toString(), "", new CommonCallBack() {
                @Override
                public void onFailure(String msg) {
                    Log.i("getDotBisDeviceId", "onFailure:" + msg);
                    // On a network failure the locally derived device id is cached so later events
                    // still carry an id.
                    PreferencesUtils.getInstance(context).putString(UrlConstant.CACHES_DEVICEID,
                            DeviceUtil.getDeviceId(context));
                    if (callback != null) {
                        callback.onFailure(msg);
                    }
                }

                @Override
                public void onSuccess(String msg) {
                    Log.i("getDotBisDeviceId", "onSuccess:" + msg);
                    try {
                        // A body that is not JSON, or a "data" object without "deviceId", throws
                        // here and falls into the local-id branch below.
                        JSONObject result = new JSONObject(msg);
                        JSONObject data = result.optJSONObject("data");
                        if (data != null) {
                            // For example, {"data":{"deviceId":"abc"}} stores "abc"; {"code":0}
                            // has no "data" and stores nothing.
                            PreferencesUtils.getInstance(context).putString(UrlConstant.CACHES_DEVICEID,
                                    data.getString("deviceId"));
                        }
                    } catch (Exception e) {
                        // Any parse failure caches the local device id, matching the
                        // network-failure path.
                        PreferencesUtils.getInstance(context).putString(UrlConstant.CACHES_DEVICEID,
                                DeviceUtil.getDeviceId(context));
                    }
                    // The caller gets onSuccess for every HTTP success, including bodies that
                    // failed to parse, because this runs after the try.
                    if (callback != null) {
                        callback.onSuccess(msg);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    /**
     * Plain value holder for one dotBisBatch event; its public fields are read directly when the
     * bis section is built.
     */
    public static class DotBisItem {

        public String adSource;
        public String action;
        public String taskId;
        public String taskSubType;
        public String taskSourceTb;
        public String taskName;
        public String taskType;
        public String taskTypeLabel;
        public String taskGroup;
        public String taskTab;
        public String taskSubTypeLabel;
        public String zone;
        public String element;
        public String orderNumber;
        public String taskYyzPos;

        /**
         * The parameter order differs from the field order: taskYyzPos and orderNumber come fifth
         * and sixth, right after taskSubType, so positional arguments must follow this signature.
         */
        public DotBisItem(String adSource, String action, String taskId,
                          String taskSubType, String taskYyzPos, String orderNumber,
                          String taskSourceTb, String taskName, String taskType,
                          String taskTypeLabel, String taskGroup, String taskTab, String taskSubTypeLabel,
                          String zone, String element
        ) {
            this.adSource = adSource;
            this.action = action;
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
            this.zone = zone;
            this.element = element;
        }
    }

    /**
     * Builds one event per item and posts them all in a single array request; a null or empty list
     * returns before anything is read or sent.
     */
    public static void dotBisBatch(Context context, List<DotBisItem> rpts) {
        if (rpts == null || rpts.isEmpty()) {
            return;
        }

        try {
            // 获取共用参数
            String cid = PreferencesUtils.getInstance(context).getString("MD_CID");
            String cuid = PreferencesUtils.getInstance(context).getString("MD_CUID");
            String imei = PreferencesUtils.getInstance(context).getString("MD_IMEI");
            String oaid = PreferencesUtils.getInstance(context).getString("MD_OAID");

            JSONArray rptsArray = new JSONArray();
            // Values shared by all items (cid, cuid, imei, oaid) are read once above, while
            // deviceId, the random ids and device fields are fetched again for each item.
            for (DotBisItem rpt : rpts) {
                // base
                JSONObject base = new JSONObject();
                base.put("business", "ux");
                base.put("action", rpt.action);
                // Each item takes its own sequence number, so a batch of three takes three
                // consecutive values in list order.
                base.put("seq", seqCounter.getAndIncrement());
                base.put("eventTime", DateUtils.getCurrentFormattedTime());
                base.put("appId", "ux_ui_sdk");
                base.put("appName", "ux_ui_sdk");
                base.put("appVersion", AppUtil.getAppVersionName(context, context.getPackageName()));
                base.put("appPackageName", context.getPackageName());
                // Falls back to the OAID when getDotBisDeviceId has not yet cached an id, or
                // cached an empty one.
                String deviceId = PreferencesUtils.getInstance(context).getString(UrlConstant.CACHES_DEVICEID);
                if (deviceId == null || deviceId.isEmpty()) {
                    deviceId = DeviceUtil.getOaid(context);
                }
                base.put("deviceId", deviceId);
                // Batch events always report firstDay false; only dotBisNew tracks the first-day
                // flag.
                base.put("firstDay", false);
                base.put("rid", UrlConstant.randomStringGenerator());
                base.put("sid", UrlConstant.randomStringGenerator());

                // lib
                JSONObject lib = new JSONObject();
                lib.put("lib", "android");
                lib.put("libVersion", AppUtil.getAppVersionName(context, context.getPackageName()));
                lib.put("libMethod", "code");
                lib.put("libDetail", "manual_track");

                // bis
                JSONObject bis = new JSONObject();
                bis.put("taskId", rpt.taskId);
                bis.put("virtualTaskId", rpt.taskSubType);
                bis.put("taskSubType", rpt.taskSubType);
                bis.put("taskSourceTb", rpt.taskSourceTb);
                bis.put("taskName", rpt.taskName);
                bis.put("taskType", rpt.taskType);
                bis.put("taskTypeLabel", rpt.taskTypeLabel);
                bis.put("taskGroup", rpt.taskGroup);
                bis.put("taskTab", rpt.taskTab);
                bis.put("taskSubTypeLabel", rpt.taskSubTypeLabel);
                bis.put("adSource", rpt.adSource);
                bis.put("adPlatform", "TopOn");
                bis.put("adPositionId", "");
                bis.put("adPositionName", "");
                bis.put("adPositionPackageName", context.getPackageName());
                bis.put("currentPage", "MdEmptyActivity");
                bis.put("page", "appHome");
                bis.put("zone", rpt.zone);
                bis.put("element", rpt.element);
                bis.put("cuid", cuid);
                bis.put("orderNumber", rpt.orderNumber);

                // promotion
                JSONObject promotion = new JSONObject();
                promotion.put("sourceCid", cid);

                // device
                JSONObject device = new JSONObject();
                device.put("oaid", oaid);
                device.put("imei", imei);
                device.put("mac", DeviceUtil.getMac(context));
                device.put("android", DeviceUtil.getAndroidId(context));
                device.put("ip", DeviceUtil.getIp(context));
                device.put("ua", DeviceUtil.getUserAgent(context));
                device.put("screenHeight", DeviceUtil.getScreenHeight(context));
                device.put("screenWidth", DeviceUtil.getScreenWidth(context));
                device.put("os", "Android");
                device.put("osVersion", Build.VERSION.RELEASE);
                device.put("vendor", DeviceUtil.getBrand());
                device.put("model", Build.MODEL);
                device.put("networkOperator", DeviceUtil.getProviderNameStr(context));

                JSONObject rptObj = new JSONObject();
                rptObj.put("base", base);
                rptObj.put("lib", lib);
                rptObj.put("bis", bis);
                rptObj.put("device", device);
                rptObj.put("promotion", promotion);
                rptsArray.put(rptObj);
            }
            // A JSON error on any item aborts the whole batch through the outer catch, so nothing
            // is sent for the list.
            Log.i("hyw dotbis_new", "dotBisBatch params: " + rptsArray.toString());
            // 发送
            MdHttpsUtil.httpPostJson2(UrlConstant.getDotBisV2(), rptsArray.toString(), new JSONObject(),
                    new CommonCallBack() {
                        @Override
                        public void onFailure(String msg) {
                            MyLog.i("hyw dotbis_new", "dotBisBatch onFailure: " + msg);
                        }

                        @Override
                        public void onSuccess(String msg) {
                            MyLog.i("hyw dotbis_new", "dotBisBatch onSuccess: " + msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dotBis上报：精简参数
     *
     * @param context
     * @param ext            扩展信息JSON，可含networkName与adPositionEcpm
     * @param action
     * @param taskId
     * @param virtualTaskId
     * @param adPositionId
     * @param orderNumber
     * @param adPositionType 同时作为adPositionName上报
     * @param zone
     * @param element
     * @param errMsg
     */
    public static void dotBisNew(Context context, String ext, String action, String taskId, String virtualTaskId, String adPositionId,
                                 String orderNumber, String adPositionType, String zone, String element, String errMsg) {
        // Reports one app-level event with the same five sections as dotBisBatch, filling app
        // identity from CoreModule's config and sid from the app provider. Android's
        // JSONObject.put drops a key whose value is null, so null arguments such as taskId simply
        // leave their field out.
        try {
            // 获取共用参数
            String cid = PreferencesUtils.getInstance(context).getString("MD_CID");
            String cuid = PreferencesUtils.getInstance(context).getString("MD_CUID");
            String imei = PreferencesUtils.getInstance(context).getString("MD_IMEI");
            String oaid = PreferencesUtils.getInstance(context).getString("MD_OAID");

            // The same cached-id-then-OAID fallback as the other builders, so events sent before
            // getDotBisDeviceId finishes carry the OAID.
            String deviceId = PreferencesUtils.getInstance(context).getString(UrlConstant.CACHES_DEVICEID);
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = DeviceUtil.getOaid(context);
            }

            Log.i("deviceId", "deviceId===" + deviceId);
            // base
            JSONObject base = new JSONObject();
            base.put("business", "app");
            base.put("action", action);
            // Draws from the shared counter, so its numbers interleave with those from batch and
            // H5 events.
            base.put("seq", seqCounter.getAndIncrement());
            base.put("eventTime", DateUtils.getCurrentFormattedTime());
            base.put("appId", CoreModule.getConfig().getTakuAppId());
            base.put("appName", CoreModule.getConfig().getAppName());
            base.put("appVersion", AppUtil.getAppVersionName(context, CoreModule.getConfig().getAppPackageName()));
            base.put("appPackageName", CoreModule.getConfig().getAppPackageName());
            base.put("deviceId", deviceId);
            // Only the first "open" event while IS_FIRST_DAY is still false reports firstDay true
            // and flips the flag; for example, the first open sends true and every later open
            // sends false, and the flag is never cleared here.
            if ("open".equals(action) && !PreferencesUtils.getInstance(context)
                    .getBoolean(UrlConstant.IS_FIRST_DAY, false)) {
                base.put("firstDay", true);
                PreferencesUtils.getInstance(context).putBoolean(UrlConstant.IS_FIRST_DAY, true);
            } else {
                base.put("firstDay", false);
            }

            base.put("rid", UrlConstant.randomStringGenerator());
            // Unlike dotBisBatch, sid comes from the app provider rather than a fresh random
            // string, so events share the provider's session id.
            base.put("sid", CoreModule.getAppProvider().getSid());

            // lib
            JSONObject lib = new JSONObject();
            lib.put("lib", "android");
            lib.put("libVersion", AppUtil.getAppVersionName(context, context.getPackageName()));
            lib.put("libMethod", "code");
            lib.put("libDetail", "manual_track");

            // bis
            JSONObject bis = new JSONObject();
            bis.put("taskId", taskId);
            bis.put("adPositionType", adPositionType);
            String adPlatform = "";
            double adPositionEcpm = 0.0;
            // For example, ext {"networkName":"X","adPositionEcpm":1.5} gives adPlatform "X" and
            // ecpm 1.5; ext that is null, empty or not JSON leaves "" and 0.0.
            if (ext != null && !ext.isEmpty()) {
                try {
                    JSONObject extObj = new JSONObject(ext);
                    adPlatform = extObj.optString("networkName", "");
                    if (adPlatform.isEmpty()) {
                        adPlatform = "";
                    }
                    try {
                        // optDouble returns the 0.0 default when the key is missing or its value
                        // cannot be read as a number.
                        adPositionEcpm = extObj.optDouble("adPositionEcpm", 0.0);
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
            }
            bis.put("adPlatform", adPlatform);
            bis.put("adPositionEcpm", adPositionEcpm);
            bis.put("adPositionId", adPositionId);
            // adPositionType is sent twice, as adPositionType and as adPositionName.
            bis.put("adPositionName", adPositionType);
            bis.put("adPositionPackageName", CoreModule.getConfig().getAppPackageName());
            bis.put("virtualTaskId", virtualTaskId);
            bis.put("currentPage", "MdEmptyActivity");
            bis.put("cuid", cuid);
            bis.put("adSource", "app");
            bis.put("page", "appHome");
            bis.put("zone", zone);
            bis.put("element", element);
            // errMsg is normalized to "" so the field is always present, unlike the other nullable
            // arguments.
            bis.put("errMsg", errMsg == null ? "" : errMsg);
            bis.put("orderNumber", orderNumber);

            // promotion
            JSONObject promotion = new JSONObject();
            promotion.put("sourceCid", cid);

            // device
            JSONObject device = new JSONObject();
            device.put("oaid", oaid);
            device.put("imei", imei);
            device.put("mac", DeviceUtil.getMac(context));
            device.put("android", DeviceUtil.getAndroidId(context));
            device.put("ip", DeviceUtil.getIp(context));
            device.put("ua", DeviceUtil.getUserAgent(context));
            device.put("screenHeight", DeviceUtil.getScreenHeight(context));
            device.put("screenWidth", DeviceUtil.getScreenWidth(context));
            device.put("os", "Android");
            device.put("osVersion", Build.VERSION.RELEASE);
            device.put("vendor", DeviceUtil.getBrand());
            device.put("model", Build.MODEL);
            device.put("networkOperator", DeviceUtil.getProviderNameStr(context));

            JSONObject rptObj = new JSONObject();
            rptObj.put("base", base);
            rptObj.put("lib", lib);
            rptObj.put("bis", bis);
            rptObj.put("device", device);
            rptObj.put("promotion", promotion);

            if (ext != null && !ext.isEmpty()) {
                // Like the first parse above, an ext that is not JSON is left out, not the event.
                try {
                    rptObj.put("ext", new JSONObject(ext));
                } catch (Exception e) {
                }
            }

            // The endpoint takes an array, so the single event is wrapped in a one-element array,
            // the same shape dotBisBatch sends.
            JSONArray rptsArray = new JSONArray();
            rptsArray.put(rptObj);
            Log.i("hyw dotbis_new", "dotBisNew params: " + rptsArray.toString());
            // 发送
            MdHttpsUtil.httpPostJson2(UrlConstant.getDotBisV2(), rptsArray.toString(), new JSONObject(),
                    new CommonCallBack() {
                        @Override
                        public void onFailure(String msg) {
                            MyLog.i("hyw dotbis_new", "dotBisNew onFailure: " + msg);
                        }

                        @Override
                        public void onSuccess(String msg) {
                            MyLog.i("hyw dotbis_new", "dotBisNew onSuccess: " + msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * H5页面行为埋点
     * 用于记录H5相关的行为数据
     *
     * @param context
     * @param params  H5埋点参数（包含action、page、zone等字段）
     */
    public static void dotBisH5(Context context, DotBisH5Params params) {
        // Reports one H5 event whose fields come from the params object; optional fields are added
        // only when non-null. It adds eid, ts and networkType, which the other builders lack, and
        // omits firstDay. Any JSON error, including ext that is not valid JSON, drops the whole
        // event through the outer catch.
        try {
            // 获取共用参数
            String cid = PreferencesUtils.getInstance(context).getString("MD_CID");
            String cuid = PreferencesUtils.getInstance(context).getString("MD_CUID");
            String imei = PreferencesUtils.getInstance(context).getString("MD_IMEI");
            String oaid = PreferencesUtils.getInstance(context).getString("MD_OAID");

            // 客户端时间戳
            long currentTimestamp = System.currentTimeMillis();

            // 构建base参数
            JSONObject baseObj = new JSONObject();
            baseObj.put("action", params.action);
            baseObj.put("eventTime", DateUtils.getCurrentFormattedTime());
            baseObj.put("business", "zyapp");
            baseObj.put("appId", CoreModule.getConfig().getTakuAppId());
            baseObj.put("appName", CoreModule.getConfig().getAppName());
            baseObj.put("appVersion", AppUtil.getAppVersionName(context, CoreModule.getConfig().getAppPackageName()));
            baseObj.put("appPackageName", CoreModule.getConfig().getAppPackageName());
            // Same cached-id-then-OAID fallback as dotBisNew.
            String deviceId = PreferencesUtils.getInstance(context).getString(UrlConstant.CACHES_DEVICEID);
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = DeviceUtil.getOaid(context);
            }
            baseObj.put("deviceId", deviceId);
            baseObj.put("rid", UrlConstant.randomStringGenerator());
            baseObj.put("sid", CoreModule.getAppProvider().getSid());
            // 进程内固定的UUID
            baseObj.put("eid", eid);
            // ts is the raw epoch milliseconds, sent alongside the formatted eventTime.
            baseObj.put("ts", currentTimestamp);
            // Shares the counter with the other dotBis builders, so one process gives all its
            // events a single ordered sequence.
            baseObj.put("seq", seqCounter.getAndIncrement());

            // 构建lib参数
            JSONObject libObj = new JSONObject();
            libObj.put("lib", "android");
            libObj.put("libVersion", "1");
            libObj.put("libMethod", "code");
            libObj.put("libDetail", "manual");

            // 构建promotion参数
            JSONObject promotionObj = new JSONObject();
            // Null promotion values become "" so these two keys are always present; the two
            // optional ones below are left out when null.
            promotionObj.put("sourceCid", cid != null ? cid : "");
            promotionObj.put("sourceEntrance", params.sourceEntrance != null ? params.sourceEntrance : "");
            // 可选字段：sourcePlatformChannel和sourceAppId
            if (params.sourcePlatformChannel != null) {
                // Unlike sourceCid, these are left out entirely when null rather than sent as "".
                promotionObj.put("sourcePlatformChannel", params.sourcePlatformChannel);
            }
            if (params.sourceAppId != null) {
                promotionObj.put("sourceAppId", params.sourceAppId);
            }

            // 构建bis参数（业务埋点数据，从params中取值）
            JSONObject bisObj = new JSONObject();
            // page, zone, element and taskId are put directly, so a null one is dropped by
            // JSONObject.put rather than sent as "".
            bisObj.put("page", params.page);
            bisObj.put("zone", params.zone);
            bisObj.put("element", params.element);
            bisObj.put("cuid", cuid != null ? cuid : "");
            bisObj.put("adSource", params.adSource != null ? params.adSource : "");
            bisObj.put("taskId", params.taskId);
            // 其他可选字段（为null就不传）
            if (params.virtualTaskId != null) {
                // Each optional field below is checked on its own, so any mix of present fields
                // can be sent.
                bisObj.put("virtualTaskId", params.virtualTaskId);
            }
            if (params.h5Linkid != null) {
                bisObj.put("h5Linkid", params.h5Linkid);
            }
            if (params.bis != null) {
                bisObj.put("bis", params.bis);
            }
            // 任务相关字段
            if (params.taskSourceTb != null) {
                bisObj.put("taskSourceTb", params.taskSourceTb);
            }
            if (params.taskName != null) {
                bisObj.put("taskName", params.taskName);
            }
            if (params.taskType != null) {
                bisObj.put("taskType", params.taskType);
            }
            if (params.taskTypeLabel != null) {
                bisObj.put("taskTypeLabel", params.taskTypeLabel);
            }
            if (params.taskGroup != null) {
                bisObj.put("taskGroup", params.taskGroup);
            }
            if (params.taskTab != null) {
                bisObj.put("taskTab", params.taskTab);
            }
            if (params.taskSubType != null) {
                bisObj.put("taskSubType", params.taskSubType);
            }
            if (params.taskSubTypeLabel != null) {
                bisObj.put("taskSubTypeLabel", params.taskSubTypeLabel);
            }
            // 页面相关字段：stayDuration, frequency, currentPage, parentPage, pageJumpLevel, orderNumber, errMsg
            if (params.stayDuration != null) {
                bisObj.put("stayDuration", params.stayDuration);
            }
            if (params.frequency != null) {
                bisObj.put("frequency", params.frequency);
            }
            if (params.currentPage != null) {
                bisObj.put("currentPage", params.currentPage);
            }
            if (params.parentPage != null) {
                bisObj.put("parentPage", params.parentPage);
            }
            if (params.pageJumpLevel != null) {
                bisObj.put("pageJumpLevel", params.pageJumpLevel);
            }
            if (params.orderNumber != null) {
                bisObj.put("orderNumber", params.orderNumber);
            }
            if (params.errMsg != null) {
                bisObj.put("errMsg", params.errMsg);
            }

            // 构建device参数
            JSONObject deviceObj = new JSONObject();
            // Null oaid and imei are sent as "", while dotBisNew passes them straight to put and
            // so drops them when null.
            deviceObj.put("oaid", oaid != null ? oaid : "");
            deviceObj.put("imei", imei != null ? imei : "");
            deviceObj.put("mac", DeviceUtil.getMac(context));
            deviceObj.put("android", DeviceUtil.getAndroidId(context));
            deviceObj.put("ip", DeviceUtil.getIp(context));
            deviceObj.put("ua", DeviceUtil.getUserAgent(context));

            // 屏幕尺寸优先按数字上报，无法解析时按原字符串上报
            try {
                // A height of "1920" is sent as the number 1920; a null or non-numeric value
                // throws NumberFormatException and the raw value is sent instead, fetched a second
                // time in the catch.
                deviceObj.put("screenHeight", Integer.parseInt(DeviceUtil.getScreenHeight(context)));
            } catch (NumberFormatException e) {
                deviceObj.put("screenHeight", DeviceUtil.getScreenHeight(context));
            }

            try {
                deviceObj.put("screenWidth", Integer.parseInt(DeviceUtil.getScreenWidth(context)));
            } catch (NumberFormatException e) {
                deviceObj.put("screenWidth", DeviceUtil.getScreenWidth(context));
            }

            deviceObj.put("os", "Android");
            deviceObj.put("osVersion", Build.VERSION.RELEASE);
            deviceObj.put("vendor", DeviceUtil.getBrand());
            deviceObj.put("model", Build.MODEL);
            // Mapped to a label by getNetworkTypeStr; any failure there yields "unknown" rather
            // than aborting the event.
            deviceObj.put("networkType", getNetworkTypeStr(context));
            deviceObj.put("networkOperator", DeviceUtil.getProviderNameStr(context));

            // 构建ext参数（从params中取值）
            JSONObject extObj = null;
            // Unlike dotBisNew, ext is parsed without an inner catch, so malformed ext throws to
            // the outer catch and the event is not sent.
            if (params.ext != null && !params.ext.isEmpty()) {
                extObj = new JSONObject(params.ext);
            }
            // 添加queryString到ext中
            if (params.queryString != null && !params.queryString.isEmpty()) {
                // queryString alone is enough to create ext, for example a null ext with
                // queryString "a=1" sends ext {"queryString":"a=1"}.
                if (extObj == null) {
                    extObj = new JSONObject();
                }
                extObj.put("queryString", params.queryString);
            }

            // 构建完整事件对象
            JSONObject eventObj = new JSONObject();
            eventObj.put("base", baseObj);
            eventObj.put("lib", libObj);
            eventObj.put("promotion", promotionObj);
            eventObj.put("bis", bisObj);
            eventObj.put("device", deviceObj);
            // ext is left out when neither ext nor queryString was given, so the event then has
            // only the five fixed sections.
            if (extObj != null) {
                eventObj.put("ext", extObj);
            }

            // 单个事件作为数组发送
            JSONArray rptsArray = new JSONArray();
            // Sent as a one-element array to the same dotBis endpoint as the other builders.
            rptsArray.put(eventObj);

            Log.i("hyw dotBisH5", "dotBisH5 params: " + rptsArray.toString());
            // 发送到dotBis服务器
            MdHttpsUtil.httpPostJson2(UrlConstant.getDotBisV2(), rptsArray.toString(), new JSONObject(),
                    new CommonCallBack() {
                        @Override
                        public void onFailure(String msg) {
                            MyLog.i("hyw dotBisH5", "dotBisH5 onFailure: " + msg);
                        }

                        @Override
                        public void onSuccess(String msg) {
                            MyLog.i("hyw dotBisH5", "dotBisH5 onSuccess: " + msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取网络类型字符串
     *
     * @param context 上下文
     * @return 网络类型字符串
     */
    private static String getNetworkTypeStr(Context context) {
        try {
            // Codes 1 to 4 map to labels and anything else to "unknown"; for example 3 gives "3G"
            // and 0 or 5 give "unknown".
            int networkType = DeviceUtil.getNetWorkTypeInteger(context);
            // An exception from DeviceUtil is caught below and also yields "unknown", so callers
            // always get a non-null label.
            switch (networkType) {
                case 1:
                    return "wifi";
                case 2:
                    return "2G";
                case 3:
                    return "3G";
                case 4:
                    return "4G";
                default:
                    return "unknown";
            }
        } catch (Exception e) {
            return "unknown";
        }
    }

    // 合并参数，按键排序生成签名，并写入param与sign
    public static JSONObject getPostParams(JSONObject params, JSONObject requestBase) {
        // Signs the merged key set but sends only params under "param", together with the sign,
        // inside requestBase; the requestBase object passed in is modified and returned. Keys on
        // both sides keep the params value, so params take precedence in the signature.
        try {
            JSONObject result = new JSONObject();

            // 复制参数对象
            Iterator<String> keys = params.keys();
            // Copies into a fresh object so params itself is not changed by the merge below.
            while (keys.hasNext()) {
                String key = keys.next();
                result.put(key, params.get(key));
            }

            // 将requestBase的键值对合并到结果中（如果结果中还没有的话）
            Iterator<String> baseKeys = requestBase.keys();
            // For example, params {b:2, a:1} with requestBase {a:9, c:x} merge to {b:2, a:1, c:x},
            // since a already comes from params.
            while (baseKeys.hasNext()) {
                String key = baseKeys.next();
                if (!result.has(key)) { // 避免覆盖已有的参数
                    result.put(key, requestBase.get(key));
                }
            }

            // 获取排序后的键列表
            List<String> keyList = new ArrayList<>();
            // JSONObject key order is not defined, so keys are collected and sorted to give a
            // stable signing order.
            Iterator<String> iterator = result.keys();
            while (iterator.hasNext()) {
                keyList.add(iterator.next());
            }
            // Sorting uses String natural order, which is case-sensitive: "Z" sorts before "a".
            Collections.sort(keyList);

            // 按排序后的键创建新的JSONObject并构建签名字符串
            JSONObject sortedResult = new JSONObject();
            String str = "";
            for (String key : keyList) {
                sortedResult.put(key, result.get(key));
                // Each value is written through its toString, so a nested object or array appears
                // as its JSON text; the example above gives "a=1&b=2&c=x&" before trimming.
                str = str + key + "=" + result.get(key) + "&";
            }

            // 移除最后一个"&"
            str = str.substring(0, str.length() - 1);

            // The merged set must hold at least one key, since trimming an empty string would
            // throw an exception that the JSONException handler below does not catch.
            String sign;
            // The secret suffix is chosen by UrlConstant.env: "test" uses the test key and any
            // other value uses the production key; the suffix goes after the trimmed string, for
            // example "a=1&b=2&c=x&secretKey=…".
            if (UrlConstant.env.equals("test")) {
                sign = MD5Util.encodeByMD5(str + "&secretKey=TEST_SECRET_KEY_PLACEHOLDER");
            } else {
                sign = MD5Util.encodeByMD5(str + "&secretKey=PROD_SECRET_KEY_PLACEHOLDER");
            }

            // The original params object is nested under "param", so the body holds the
            // request-base fields at the top level and the call fields one level down.
            requestBase.put("param", params);
            requestBase.put("sign", sign);

            return requestBase;
        } catch (JSONException e) {
            e.printStackTrace();
            return requestBase;
        }
    }

}
