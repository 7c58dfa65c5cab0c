/*
 * Static, process-wide settings read by every request: server is the base that paths are appended
 * to, and token is empty until login stores it. channel is never null, because setChannel maps
 * null to an empty string.
 */
package com.lanvezo.app.info;

// SDK信息: 播放服务器地址、登录token和渠道
public final class SdkInfo {
    // 播放服务器地址, 应用可改为自己的服务器
    public static String server = "https://playersdk.acme.example";
    private static String token = "";
    private static String channel = "";

    public static String getToken() {
        return token;
    }

    public static void setToken(String value) {
        token = value;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String value) {
        channel = value == null ? "" : value;
    }
}
