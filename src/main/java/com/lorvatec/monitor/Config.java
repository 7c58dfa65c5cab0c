package com.lorvatec.monitor;

// SKELETON: 配置
public final class Config {
    public static String appKey = "";
    public static String secretKey = "";
    public static String uploadUrl = "";
    public static String backupUploadUrl = "";
    public static boolean debug = false;
    public static String logTag = "LorvatecMonitor";
    public static String webLogTag = "LorvatecMonitorWeb";
    public static String[] hosts = new String[20];
}
