/*
 * Live play events go through VodStats.send with type live and the current live session id, so
 * they share the report url and the send order with vod events. startSession makes a new random
 * UUID session, and events before the first call carry an empty session.
 */
package com.lanvezo.app.stats;

import android.content.Context;

import java.util.List;
import java.util.UUID;

// 直播统计: 每个播放事件带所属会话上报到ReportConfig.reportUrl
public final class LiveStats {
    private static String session = "";

    // 开始会话
    public static void startSession(String url) {
        // Each call replaces the session, so every later event is tied to the newest stream.
        session = UUID.randomUUID().toString();
        VodStats.send("live", session, "start", "url", url);
    }

    public static void onPrepared() {
        VodStats.send("live", session, "prepared");
    }

    public static void onPause() {
        VodStats.send("live", session, "pause");
    }

    public static void onResume() {
        VodStats.send("live", session, "resume");
    }

    public static void onStop(long playedTime, int bufferCount) {
        VodStats.send("live", session, "stop", "playedTime", playedTime, "bufferCount", bufferCount);
    }

    public static void reportPlayError(Context context, String url, boolean reachable, long playedTime,
                                       int bufferCount, int what, int extra, List<String> cdnUrls,
                                       List<String> cdnCodes) {
        // Each name is followed by its value; the url and code Lists go into the record as values.
        VodStats.send("live", session, "play_error", "url", url, "reachable", reachable, "playedTime",
                playedTime, "bufferCount", bufferCount, "what", what, "extra", extra, "cdnUrls", cdnUrls,
                "cdnCodes", cdnCodes);
    }

    public static void reportSdkError(int code, Context context) {
        VodStats.send("live", session, "sdk_error", "code", code);
    }
}
