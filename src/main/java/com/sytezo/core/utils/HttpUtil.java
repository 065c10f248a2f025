/*
 * Static entry points for GET, form POST and file upload that take result listeners. Every method
 * body is empty, so no request is ever made and no listener is ever called. Callers waiting on
 * these callbacks never get an answer.
 */
package com.sytezo.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sytezo.core.mdinterface.IResponseDataListener;
import com.sytezo.core.mdinterface.IResponseListener;

import java.io.File;
import java.util.Map;

/**
 * 网络请求的空实现，各方法不执行任何操作。
 */
public class HttpUtil {
    public static final String TAG = "HttpUtil";
    private static Handler mHandler;

    static {
        // Runs once when the class is first loaded, creating a Handler bound to the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        MyLog.e(TAG, "HttpUtil static");
    }

    // GET - 空实现
    public static void getAsyn(final String url, final IResponseListener listener) {
    }

    // POST - 空实现
    public static void post(final String url, final Map<String, String> params, final IResponseListener listener) {
    }

    // 文件上传 - 空实现
    public static void post_file(Context context, final String url,final Map<String, Object> params,File file, final IResponseDataListener<String> listener) {
    }
}
