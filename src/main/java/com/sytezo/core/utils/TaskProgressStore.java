/*
 * Persists TaskProgressRecord objects as Gson JSON in a dedicated preferences file, under
 * composite keys from buildKey. A separate entry, "task_progress_keys", holds a JSON array of
 * every record key, because cleanExpired needs that index to enumerate records. save and remove
 * update the index in the same editor as the record. cleanExpired drops every indexed record not
 * created today. Every public method returns quietly on null or empty input and logs any exception
 * instead of throwing it.
 */
package com.sytezo.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import com.sytezo.core.bean.TaskProgressRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;

/**
 * 按 cid|cuid|imei|type|guid 隔离的任务进度存储。
 */
public class TaskProgressStore {

    private static final String TAG = "TaskProgressStore";
    private static final String PLACEHOLDER = "_";
    private static final Gson sGson = new Gson();

    /**
     * 拼 cid|cuid|imei|type|guid，空项用 "_"。
     */
    public static String buildKey(String cid, String cuid, String imei, String type, String guid) {
        // Empty or null parts become "_", so each key always has five fields. For example ("c1",
        // null, "", "t", "g") gives "c1|_|_|t|g".
        return safe(cid) + "|" + safe(cuid) + "|" + safe(imei) + "|" + safe(type) + "|" + safe(guid);
    }

    /**
     * The identifiers come from PreferencesUtils entries MD_CID, MD_CUID and MD_IMEI. A null
     * context gives "_|_|_|type|guid".
     */
    public static String buildKeyFromContext(Context context, String type, String guid) {
        if (context == null) {
            return buildKey("", "", "", type, guid);
        }
        return buildKey(
                PreferencesUtils.getInstance(context).getString("MD_CID"),
                PreferencesUtils.getInstance(context).getString("MD_CUID"),
                PreferencesUtils.getInstance(context).getString("MD_IMEI"),
                type,
                guid);
    }

    /**
     * 删除非当天的历史本地进度记录。
     */
    public static void cleanExpired(Context context) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences sp = sp(context);
            Set<String> keys = loadIndex(sp);
            if (keys.isEmpty()) {
                return;
            }
            // Today's date is formatted as yyyy-MM-dd in the default locale and time zone, and
            // records match only by exact string equality.
            String today = today();
            Set<String> expired = new HashSet<>();
            // A key counts as expired if its value is missing or empty, fails to parse, has no
            // createDate, or has a createDate other than today.
            for (String key : keys) {
                String json = sp.getString(key, "");
                if (TextUtils.isEmpty(json)) {
                    expired.add(key);
                    continue;
                }
                try {
                    TaskProgressRecord record = sGson.fromJson(json, TaskProgressRecord.class);
                    if (record == null || TextUtils.isEmpty(record.createDate) || !today.equals(record.createDate)) {
                        expired.add(key);
                    }
                } catch (Exception e) {
                    expired.add(key);
                }
            }
            if (expired.isEmpty()) {
                return;
            }
            SharedPreferences.Editor editor = sp.edit();
            for (String key : expired) {
                editor.remove(key);
                keys.remove(key);
            }
            // The index is rewritten with the surviving keys in the same edit as the removals.
            // apply() commits in memory at once and writes to disk asynchronously.
            editor.putString("task_progress_keys", toJsonArray(keys));
            editor.apply();
            Log.i(TAG, "cleanExpired: removed " + expired.size() + " record(s)");
        } catch (Exception e) {
            Log.e(TAG, "cleanExpired failed: " + e.getMessage());
        }
    }

    public static TaskProgressRecord load(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            String json = sp(context).getString(key, "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return sGson.fromJson(json, TaskProgressRecord.class);
        } catch (Exception e) {
            Log.e(TAG, "load failed: " + e.getMessage());
            return null;
        }
    }

    public static void save(Context context, String key, TaskProgressRecord record) {
        if (context == null || TextUtils.isEmpty(key) || record == null) {
            return;
        }
        try {
            // createDate is only filled in when empty. A record saved again every day therefore
            // still expires after its first day.
            if (TextUtils.isEmpty(record.createDate)) {
                record.createDate = today();
            }
            // updateTime is refreshed on every save, unlike createDate.
            record.updateTime = System.currentTimeMillis();
            SharedPreferences sp = sp(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, sGson.toJson(record));
            Set<String> keys = loadIndex(sp);
            // The index is only rewritten when the key is new, because Set.add returns false for a
            // duplicate.
            if (keys.add(key)) {
                editor.putString("task_progress_keys", toJsonArray(keys));
            }
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG, "save failed: " + e.getMessage());
        }
    }

    public static void remove(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            SharedPreferences sp = sp(context);
            // With no stored value, this still removes a stale index entry if one exists.
            if (!sp.contains(key)) {
                Set<String> keys = loadIndex(sp);
                if (keys.remove(key)) {
                    sp.edit().putString("task_progress_keys", toJsonArray(keys)).apply();
                }
                return;
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            Set<String> keys = loadIndex(sp);
            if (keys.remove(key)) {
                editor.putString("task_progress_keys", toJsonArray(keys));
            }
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG, "remove failed: " + e.getMessage());
        }
    }

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("sp_task_progress", Context.MODE_PRIVATE);
    }

    private static String safe(String value) {
        return TextUtils.isEmpty(value) ? PLACEHOLDER : value;
    }

    private static String today() {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(new Date());
    }

    /**
     * A malformed index stops parsing at the error. The keys read so far are returned, or an empty
     * set. Empty entries are dropped.
     */
    private static Set<String> loadIndex(SharedPreferences sp) {
        Set<String> keys = new HashSet<>();
        String json = sp.getString("task_progress_keys", "");
        if (TextUtils.isEmpty(json)) {
            return keys;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                String key = array.optString(i, "");
                if (!TextUtils.isEmpty(key)) {
                    keys.add(key);
                }
            }
        } catch (Exception ignored) {
        }
        return keys;
    }

    private static String toJsonArray(Set<String> keys) {
        JSONArray array = new JSONArray();
        for (String key : keys) {
            array.put(key);
        }
        return array.toString();
    }
}
