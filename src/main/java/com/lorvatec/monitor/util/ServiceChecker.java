/*
 * Shared stateless helper that reports whether a service with the given fully qualified class name
 * appears in ActivityManager's running-services list. The match is on the exact class name only,
 * so a same-named class in another app also counts.
 */
package com.lorvatec.monitor.util;

import android.app.ActivityManager;
import android.content.Context;

// 服务检查
public final class ServiceChecker {
    private static final ServiceChecker instance = new ServiceChecker();

    public static ServiceChecker getInstance() {
        return instance;
    }

    // 在正在运行的服务中查找给定类名的服务
    public boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list. On newer Android releases this call returns
        // only the caller's own services.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
