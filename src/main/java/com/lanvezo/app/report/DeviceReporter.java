/*
 * Sends device data tagged device to deviceUrl; nothing goes out while that url is empty.
 */
package com.lanvezo.app.report;

import android.content.Context;

// 设备上报
public final class DeviceReporter {
    public static void report(Context context) {
        ReportSender.report(ReportConfig.deviceUrl, "device", context);
    }
}
