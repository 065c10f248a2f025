/*
 * Formats the current time as local date and time to the second; because SimpleDateFormat is not
 * thread-safe, a new one is built on each call so any thread may call this.
 */
package com.sytezo.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtils {

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss（打点的 eventTime）
     */
    public static String getCurrentFormattedTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
