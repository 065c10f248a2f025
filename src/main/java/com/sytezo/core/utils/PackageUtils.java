/*
 * Only forwards to AppUtil.getVersionCode, so both always give the same value.
 */
package com.sytezo.core.utils;

import android.content.Context;

/**
 * 应用包信息
 */
public class PackageUtils {

    /**
     * 当前应用的 versionCode，读取失败为 -1
     */
    public static int getVersionCode(Context context) {
        return AppUtil.getVersionCode(context);
    }
}
