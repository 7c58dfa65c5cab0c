/*
 * Public, static and mutable; LoginManager.init overwrites both on each successful login.
 */
package com.lanvezo.app.report;

// 上报地址, 登录时由服务器下发; 为空时不上报
public final class ReportConfig {
    public static String deviceUrl = "";
    public static String reportUrl = "";
}
