/*
 * Keeps all monitor state in one private SharedPreferences file. This covers the keys and debug
 * flag, the last upload time and interval, the saved session bounds, and two pending-record lists
 * stored as JSON-array strings. Every write uses commit, so it finishes synchronously before the
 * method returns. The record methods are synchronized on the class. Each read-modify-write of a
 * list is therefore atomic against the others in this process, and an add cannot be lost between a
 * drop's read and its write.
 */
package com.lorvatec.monitor.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

// 本地存储: 密钥、上传时刻和间隔、session时刻和待上传的记录
public final class SharedStore {
    private final SharedPreferences prefs;

    private SharedStore(Context context) {
        prefs = prefs(context);
    }

    public static SharedStore getInstance(Context context) {
        return new SharedStore(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("LorvatecMonitor", Context.MODE_PRIVATE);
    }

    public void setAppKey(String appKey) {
        // The instance setters use the prefs captured at construction; the static methods look the
        // file up on each call.
        prefs.edit().putString("appKey", appKey).commit();
    }

    public void setSecretKey(String secretKey) {
        prefs.edit().putString("secretKey", secretKey).commit();
    }

    public void setDebugMode(boolean debug) {
        prefs.edit().putBoolean("debug", debug).commit();
    }

    public static long getUploadTime(Context context) {
        // 0 until the first successful upload, and the interval also defaults to 0, so
        // LocalUploadTask's first check always passes.
        return prefs(context).getLong("uploadTime", 0);
    }

    public static long getUploadInterval(Context context) {
        return prefs(context).getLong("uploadInterval", 0);
    }

    // 上传成功后保存上传时刻和服务器给的间隔
    public static void saveUpload(Context context, long time, long interval) {
        prefs(context).edit().putLong("uploadTime", time).putLong("uploadInterval", interval).commit();
    }

    public static void saveSessionStartTime(Context context, long time) {
        prefs(context).edit().putLong("sessionStart", time).commit();
    }

    public static void saveSessionEndTime(Context context, long time) {
        prefs(context).edit().putLong("sessionEnd", time).commit();
    }

    public static long getSessionStartTime(Context context) {
        // 0 means no saved session; ResumeTask only acts on values above 0.
        return prefs(context).getLong("sessionStart", 0);
    }

    public static long getSessionEndTime(Context context) {
        return prefs(context).getLong("sessionEnd", 0);
    }

    // 待上传的记录(JSON数组), key区分页面和事件
    public static synchronized JSONArray getRecords(Context context, String key) {
        try {
            // A corrupt stored string yields an empty array instead of an error. The next add or
            // drop then writes that empty list back, discarding the corrupt text.
            return new JSONArray(prefs(context).getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static synchronized void addRecord(Context context, String key, Map record) {
        JSONArray records = getRecords(context, key);
        // The map becomes one JSON object appended at the end, so the oldest records stay first,
        // which is what dropRecords relies on.
        records.put(new JSONObject(record));
        prefs(context).edit().putString(key, records.toString()).commit();
    }

    // 丢弃已上传的前count条记录
    public static synchronized void dropRecords(Context context, String key, int count) {
        JSONArray records = getRecords(context, key);
        JSONArray rest = new JSONArray();
        // For example, with 5 stored and count 3, indexes 3 and 4 are kept. A count at or above
        // the length leaves an empty array.
        for (int i = count; i < records.length(); i++) {
            rest.put(records.opt(i));
        }
        prefs(context).edit().putString(key, rest.toString()).commit();
    }
}
