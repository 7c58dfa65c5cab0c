/*
 * Vod play events become records of type, event, session and named values, posted as JSON to
 * ReportConfig.reportUrl through ReportSender. The caller supplies the session id at startSession
 * and it is kept in one static field. Every later event, until the next start, is tagged with it,
 * and events before any start carry an empty string.
 */
package com.lanvezo.app.stats;

import android.content.Context;

import com.lanvezo.app.report.ReportConfig;
import com.lanvezo.app.report.ReportSender;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// 点播统计: 每个播放事件带所属会话上报到ReportConfig.reportUrl
public final class VodStats {
    private static String session = "";

    // 开始会话
    public static void startSession(String key, String param, String sessionId) {
        session = sessionId;
        send("vod", session, "start", "key", key, "param", param);
    }

    // 开始加载某个码率
    public static void onLoadBitrate(String url, int bitrate) {
        send("vod", session, "load_bitrate", "url", url, "bitrate", bitrate);
    }

    public static void onPrepared(Context context) {
        send("vod", session, "prepared");
    }

    public static void onPause(Context context) {
        send("vod", session, "pause");
    }

    public static void onResume(Context context) {
        send("vod", session, "resume");
    }

    public static void onSeek(long position, Context context) {
        send("vod", session, "seek", "position", position);
    }

    public static void onSwitchBitrate(int bitrate) {
        send("vod", session, "switch_bitrate", "bitrate", bitrate);
    }

    public static void onStop(long playedTime, int bufferCount, Context context) {
        send("vod", session, "stop", "playedTime", playedTime, "bufferCount", bufferCount);
    }

    public static void reportPlayError(Context context, String url, boolean reachable, long playedTime,
                                       int bufferCount, int what, int extra, List<String> cdnUrls,
                                       List<String> cdnCodes) {
        send("vod", session, "play_error", "url", url, "reachable", reachable, "playedTime", playedTime,
                "bufferCount", bufferCount, "what", what, "extra", extra, "cdnUrls", cdnUrls, "cdnCodes", cdnCodes);
    }

    public static void reportSdkError(int code, Context context) {
        send("vod", session, "sdk_error", "code", code);
    }

    // 点播和直播共用: 事件名、会话和成对的键值组成一条记录
    static void send(String type, String session, String event, Object... values) {
        // LinkedHashMap keeps type, event and session ahead of the pairs in insertion order.
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("type", type);
        record.put("event", event);
        record.put("session", session);
        // Values are read as name, value pairs, and an odd last value is dropped, so ("a", 1, "b")
        // records only a=1.
        for (int i = 0; i + 1 < values.length; i += 2) {
            // A name that is not a String throws ClassCastException; a name of type, event or
            // session replaces that field.
            record.put((String) values[i], values[i + 1]);
        }
        // An empty reportUrl, as before login, makes ReportSender drop the record.
        ReportSender.send(ReportConfig.reportUrl, record);
    }
}
