/*
 * Appends one event map to the shared store under "events". Each getInstance call makes a new
 * instance holding only the context, so all instances write to the same stored list. Uploader
 * reads and trims that list through the same KEY.
 */
package com.lorvatec.monitor.data;

import android.content.Context;

import com.lorvatec.monitor.util.SharedStore;

import java.util.Map;

// 事件记录: 保存在本地, 上传成功后丢弃
public final class EventRecorder {
    static final String KEY = "events";
    private final Context context;

    private EventRecorder(Context context) {
        this.context = context;
    }

    public static EventRecorder getInstance(Context context) {
        return new EventRecorder(context);
    }

    public void record(Map record) {
        SharedStore.addRecord(context, KEY, record);
    }
}
