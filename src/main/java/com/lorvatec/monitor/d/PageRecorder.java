package com.lorvatec.monitor.d;

import android.content.Context;

import java.util.Map;

// SKELETON
public final class PageRecorder {
    public static PageRecorder getInstance(Context context) {
        return new PageRecorder();
    }

    public void record(Map record) {
    }
}
