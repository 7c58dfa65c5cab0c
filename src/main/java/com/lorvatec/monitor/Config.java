/*
 * Process-wide mutable settings shared by the monitor classes. Uploader reads uploadUrl and
 * backupUploadUrl and sends appKey, and Logger prints debug lines only while debug is true. Every
 * string starts empty and nothing in this class fills it. An empty upload URL makes HttpUtil.fetch
 * fail with status -1, so the upload counts as failed.
 */
package com.lorvatec.monitor;

// 配置: 密钥、上传地址、调试开关和日志标签
public final class Config {
    public static String appKey = "";
    public static String secretKey = "";
    public static String uploadUrl = "";
    public static String backupUploadUrl = "";
    public static boolean debug = false;
    public static String logTag = "LorvatecMonitor";
    public static String webLogTag = "LorvatecMonitorWeb";
    // 上传服务器, 按appKey的字符和两两选用(上传地址, 备用地址)
    public static String[] hosts = {
            "upload0.stats.example",
            "upload1.stats.example",
            "upload2.stats.example",
            "upload3.stats.example",
            "upload4.stats.example",
            "upload5.stats.example",
            "upload6.stats.example",
            "upload7.stats.example",
            "upload8.stats.example",
            "upload9.stats.example",
            "upload10.stats.example",
            "upload11.stats.example",
            "upload12.stats.example",
            "upload13.stats.example",
            "upload14.stats.example",
            "upload15.stats.example",
            "upload16.stats.example",
            "upload17.stats.example",
            "upload18.stats.example",
            "upload19.stats.example"
    };
}
