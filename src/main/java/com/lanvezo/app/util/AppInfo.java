/*
 * Reads the app's version name and CHANNEL meta-data from PackageManager, and any exception
 * becomes null.
 */
package com.lanvezo.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

// 应用信息
public final class AppInfo {
    // 应用版本名, 取不到时返回null
    public static String getAppVersion(Context context) {
        try {
            // versionName itself may be null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    // manifest中meta-data CHANNEL的值, 取不到时返回null
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getString gives null when the meta-data value is not a string, such as a
            // purely numeric channel stored as an integer.
            return info.metaData == null ? null : info.metaData.getString("CHANNEL");
        } catch (Exception e) {
            return null;
        }
    }
}
