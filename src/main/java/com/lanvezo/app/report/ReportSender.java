/*
 * Posts one JSON record per call to a report url on a background thread. The reporter and stats
 * classes all go through send, which drops the record when the url is empty.
 */
package com.lanvezo.app.report;

import android.content.Context;

import com.lanvezo.app.data.DeviceData;
import com.lanvezo.app.util.HttpUtil;
import com.lanvezo.app.util.StringUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 上报发送: 在后台线程按顺序把一条记录以JSON POST到地址; 地址为空时不发送, 发送失败时丢弃
public final class ReportSender {
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    public static void send(final String url, Map<String, ?> record) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        // The record becomes JSON on the caller's thread before it is queued, so later changes to
        // the map never reach the report.
        final String body = new JSONObject(record).toString();
        QUEUE.execute(() -> HttpUtil.fetch(url, null, body, true, "application/json"));
    }

    // 上报设备信息和事件名
    static void report(String url, String event, Context context) {
        // Copies the device map into an Object map so the event name can be added; event would
        // replace any device field of that name.
        HashMap<String, Object> record = new HashMap<String, Object>(DeviceData.collect(context));
        record.put("event", event);
        send(url, record);
    }
}
