/*
 * Sends device data tagged usage to reportUrl; the record is dropped while that url is empty.
 */
package com.lanvezo.app.report;

import android.content.Context;

// 使用上报
public final class UsageReporter {
    public static void report(Context context) {
        ReportSender.report(ReportConfig.reportUrl, "usage", context);
    }
}
