package com.lorvatec.monitor.b;

import android.content.Context;

// SKELETON
public final class SharedStore {
    public static SharedStore getInstance(Context context) {
        return new SharedStore();
    }

    public void setAppKey(String appKey) {
    }

    public void setSecretKey(String secretKey) {
    }

    public void setDebugMode(boolean debug) {
    }

    public static long getUploadTime(Context context) {
        return 0;
    }

    public static long getUploadInterval(Context context) {
        return 0;
    }

    public static void saveSessionStartTime(Context context, long time) {
    }

    public static void saveSessionEndTime(Context context, long time) {
    }
}
