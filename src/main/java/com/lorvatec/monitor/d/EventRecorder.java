package com.lorvatec.monitor.d;

import android.content.Context;

import java.util.Map;

// SKELETON
public final class EventRecorder {
    public static EventRecorder getInstance(Context context) {
        return new EventRecorder();
    }

    public void record(Map record) {
    }
}
