/*
 * Sends device data tagged launch to reportUrl, the same url that usage reports use.
 */
package com.lanvezo.app.report;

import android.content.Context;

// 启动上报
public final class LaunchReporter {
    public static void report(Context context) {
        ReportSender.report(ReportConfig.reportUrl, "launch", context);
    }
}
