package com.lorvatec.monitor.b;

import android.content.Context;

// SKELETON
public final class ServiceChecker {
    public static ServiceChecker getInstance() {
        return new ServiceChecker();
    }

    public boolean isServiceRunning(Context context, String className) {
        return false;
    }
}
