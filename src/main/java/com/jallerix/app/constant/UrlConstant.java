/*
 * Builds server endpoint URLs and the JSON request fragments sent with them. Each endpoint getter
 * passes its path to getNewAllUrl, which picks the host from the "api.host" system property or
 * else from the mutable env field. getBasicObject copies four identifiers from preferences, read
 * under the MD_ keys declared below, into a JSON object. getRequestBase adds a fresh 16-character
 * request id and the current time in milliseconds.
 */
package com.jallerix.app.constant;

import android.content.Context;

import com.sytezo.core.utils.PreferencesUtils;

import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * 功能：地址常量
 */
public class UrlConstant {

    public static final String TAG = "UrlConstant";
    /**
     * Read on every getNewAllUrl call, so changing it redirects all later endpoint lookups. Only
     * "prod" and "pre" are matched; any other value selects the test host.
     */
    public static String env = "prod";

    private static String getNewAllUrl(String url) {
        // 设置了 api.host（如 http://127.0.0.1:PORT）时，所有请求都发往该地址
        String host = System.getProperty("api.host");
        // A set, non-empty property overrides env completely, and its value is prefixed with no
        // separator added.
        if (host != null && !host.isEmpty()) {
            return host + url;
        }
        if (env.equals("prod")){
            //正式
            return "https://api.example" +url;

        }else if (env.equals("pre")){
            //预发
            return "https://api-pre.example" +url;

        }else {
            //测试
            return "https://test-api.example" + url;
        }
    }

    public static String getAppTaskConfig(){
        return getNewAllUrl("/api/h5/getAppTaskConfig/");
    }
    public static String newTaskFinish(){
        return getNewAllUrl("/api/v2/task/finish");
    }

    public static String updateAppVersion(){
        return getNewAllUrl("/api/app/getVersion");
    }

    public static String setOpenStatus(){
        return getNewAllUrl("/api/app/setOpenStatus");
    }

    /**
     * All four values come from the same PreferencesUtils instance, read under the MD_ keys
     * declared below. Errors from put are printed, and the object is still returned.
     */
    public static JSONObject getBasicObject(Context context){
        String cid = PreferencesUtils.getInstance(context).getString(MD_CID);
        String cuid = PreferencesUtils.getInstance(context).getString(MD_CUID);
        String imei = PreferencesUtils.getInstance(context).getString(MD_IMEI);
        String oaid = PreferencesUtils.getInstance(context).getString(MD_OAID);
        JSONObject obj = new JSONObject();
        try {
            obj.put("cid",cid);
            obj.put("cuid",cuid);
            obj.put("imei",imei);
            obj.put("oaid",oaid);
        } catch (Exception e){
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * requestId: 16位随机数字+大小写字母
     * timestamp: 请求时的时间戳，毫秒单位
     * caller: 分配的标识
     * api: api路径
     */
    public static JSONObject getRequestBase(String api){
        // requestId comes from randomStringGenerator, and timestamp is epoch milliseconds taken
        // when this runs, so two calls never share a requestId by design.
        JSONObject obj = new JSONObject();
        try {
            obj.put("requestId",randomStringGenerator());
            obj.put("timestamp",System.currentTimeMillis());
            obj.put("caller","YOUR_CALLER_ID");
            obj.put("api",api);
        } catch (Exception e){
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * Picks 16 characters, each uniformly from the 62 letters and digits, using SecureRandom; that
     * gives 62^16 possible ids.
     */
    public static String randomStringGenerator(){
        String charset = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder result = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            int index = random.nextInt(charset.length());
            char symbol = charset.charAt(index);
            result.append(symbol);
        }
        return result.toString();
    }



    //请求参数
    public static final String MD_APPID ="MD_APPID";
    public static final String MD_CID = "MD_CID";
    public static final String MD_CUID = "MD_CUID";
    public static final String MD_TASKID = "MD_TASKID";
    public static final String MD_IMEI = "MD_IMEI";
    public static final String MD_OAID = "MD_OAID";
    public static final String MD_CHANNEL = "MD_CHANNEL";
    public static final String MD_ENTRY = "MD_ENTRY";
    public static final String MD_ORDERNO = "MD_ORDERNO";


    /**
     * Key names, not values. Being non-final, they can be reassigned.
     */
    public static String CACHES_DEVICEID = "caches_deviceid";
    public static String IS_FIRST_DAY = "is_first_day";

    /**
     * 用户协议地址
     */
    public static final String USER_AGGREMENT_URL = "https://h5.example/quick-app-h5/commonUser.html?appName=速启浏览器&company=ExampleCompany";
    /**
     * 隐私协议地址
     */
    public static final String PRIVACY_URL = "https://h5.example/quick-app-h5/commonPrivate.html?appName=速启浏览器&company=ExampleCompany";


    public static final String getAppNewVersionUrl(Context context){
        return "url";
    }

}
