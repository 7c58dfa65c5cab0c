/*
 * Appends one page map to the shared store under "pages". Each getInstance call makes a new
 * instance holding only the context, and Uploader reads and trims that list through the same KEY.
 */
package com.lorvatec.monitor.data;

import android.content.Context;

import com.lorvatec.monitor.util.SharedStore;

import java.util.Map;

// 页面记录: 保存在本地, 上传成功后丢弃
public final class PageRecorder {
    static final String KEY = "pages";
    private final Context context;

    private PageRecorder(Context context) {
        this.context = context;
    }

    public static PageRecorder getInstance(Context context) {
        return new PageRecorder(context);
    }

    public void record(Map record) {
        SharedStore.addRecord(context, KEY, record);
    }
}
