/*
 * Tracks one video playback session at a time in static fields and mirrors it into
 * SharedPreferences, so an unfinished record stays stored until it is cleared. init fills the
 * device and app fields once and opens the preference file. startSession then creates a session
 * and sets state 2, and beginPlayback moves it to state 3. The buffering, progress and stop calls
 * only count anything in state 3. Each change while playing rewrites one comma-joined preference
 * entry, which stopPlayback and discardSession remove.
 */
package com.lanvezo.app.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanvezo.app.util.AppInfo;

import java.util.UUID;

//视频播放跟踪器
public final class VideoTracker {
    // 跟踪器版本
    public static int trackerVersion = 1;
    // 渠道号
    public static String channel = "";
    // 设备id
    public static String deviceId = "";
    // 系统版本
    public static String osVersion = "";
    // 设备型号
    public static String deviceModel = "";
    // 应用程序版本
    public static String appVersion = "";
    /**
     * Null until init runs; while it is null, loading, saving and clearing do nothing.
     */
    private static SharedPreferences prefs = null;

    // 会话信息
    private static SessionInfo session = null;

    // 播放器状态 0 未启动, 2 播放准备中, 3 播放
    private static int state = 0;

    // 初始化标志
    private static boolean initialized = false;

    // 播放进度
    private static long position = 0;

    // 上次记录时间
    private static long lastSaveTime = 0;

    // 初始化
    public static void init(Context context) {
        // Makes init a one-time call, so later calls with another context change nothing.
        if (initialized) {
            return;
        }

        deviceId = getDeviceId(context);
        // The telephony service can return null, so it becomes an empty string, as with every
        // field below.
        if (deviceId == null) {
            deviceId = "";
        }

        osVersion = Build.VERSION.RELEASE;
        if (osVersion == null) {
            osVersion = "";
        }

        deviceModel = Build.MODEL;
        if (deviceModel == null) {
            deviceModel = "";
        }

        appVersion = AppInfo.getAppVersion(context);
        if (appVersion == null) {
            appVersion = "";
        }
        channel = AppInfo.getChannel(context);
        if (channel == null) {
            channel = "";
        }

        state = 0;

        prefs = context.getSharedPreferences("com.lanvezo.player.videotracker",
                Context.MODE_PRIVATE);

        initialized = true;
    }

    // 载入会话信息
    private static SessionInfo loadSession() {
        SessionInfo info = null;

        String infoString = null;
        if (prefs != null) {
            infoString = prefs.getString("VideoTrackerInfo", "");
            if (infoString != null && infoString.length() > 0) {
                try {
                    // 分解信息
                    String[] arr = infoString.split(",");
                    info = new SessionInfo();
                    info.mediaCode = arr[0];
                    info.bufferTime = Integer.parseInt(arr[1]);
                    info.playedTime = Integer.parseInt(arr[2]);
                    info.bufferCount = Integer.parseInt(arr[3]);
                    info.playedUnits = Integer.parseInt(arr[4]);
                    // A record needs six fields, and one with only five has no session id, so it
                    // is rejected. Too few fields, or a field that is not a number, throws and is
                    // caught below, which also gives null.
                    if (arr.length > 5) {
                        info.sessionId = arr[5];
                    } else {
                        info = null;
                    }
                } catch (Exception e) {
                    info = null;
                }
            }
        }
        return info;
    }

    // 保存会话信息
    private static void saveSession(SessionInfo info) {
        if (prefs != null) {
            // 拼接存储值
            String infoString = String.format("%s,%d,%d,%d,%d,%s", info.mediaCode,
                    info.bufferTime, info.playedTime, info.bufferCount, info.playedUnits, info.sessionId);
            // 保存
            SharedPreferences.Editor editor = prefs.edit();
            // Example: media m1, buffer 800, played 12300, one buffer, two units and id u give
            // "m1,800,12300,1,2,u", which loadSession reads back in the same order.
            editor.putString("VideoTrackerInfo", infoString);
            // commit writes to disk before returning, so the record is stored before playback goes
            // on.
            editor.commit();
        }
    }

    // 清除会话信息
    private static void clearSession() {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("VideoTrackerInfo");
            editor.commit();
        }
    }

    //废弃现存的会话信息
    public static void discardSession() {
        SessionInfo info = loadSession();
        // A stored entry that fails to parse is left in place.
        if (info != null) {
            // 清除会话信息
            clearSession();
        }
    }

    //启动会话
    public static void startSession(String mediaCode) {
        // Drops any record left from an earlier session; the new one is not stored until
        // beginPlayback.
        SessionInfo info = loadSession();
        if (info != null) {
            // 清除会话信息
            clearSession();
        }

        // 建立新的会话信息
        session = new SessionInfo();
        session.sessionId = UUID.randomUUID().toString();
        session.mediaCode = mediaCode;
        state = 2;
    }

    //开始播放
    public static void beginPlayback(long bufferPeriod, long startPosition) {
        // Acts only right after startSession; a second call while playing is ignored.
        if (state == 2) {
            // 缓冲时间
            session.bufferTime = (int) bufferPeriod;
            session.playedUnits = 0;
            session.bufferCount = 0;
            session.playedTime = 0;
            state = 3;

            long curTime = System.currentTimeMillis();
            // Starts the tick clock, so the first updateProgress measures from this moment.
            session.lastTickTime = curTime;

            // 开始位置
            position = startPosition;

            // 存储会话信息
            saveSession(session);
        }
    }

    // 开始缓冲
    public static void recordBuffering() {
        if (state == 3) {
            // 缓冲计数累加
            session.bufferCount++;

            // 存储会话信息
            saveSession(session);
        }
    }

    //发生中断
    public static void recordRebuffer() {
        if (state == 3) {
            // 缓冲计数累加
            session.bufferCount++;

            // 存储会话信息
            saveSession(session);
        }
    }

    //更新进度
    public static void updateProgress(long currentPosition) {
        if (state == 3) {
            long curTime = System.currentTimeMillis();
            position = currentPosition;

            boolean doSave = false;
            // Example: ticks 3000 ms apart add 3000 ms, while a 7000 ms gap, such as a pause or
            // seek, adds nothing.
            if (curTime - session.lastTickTime < 5000) {
                //间隔小于5秒的播放才被记入
                session.playedTime += (int) (curTime - session.lastTickTime);
                // One unit per full five seconds, so 12300 ms gives 2 units.
                session.playedUnits = session.playedTime / 5000;
                doSave = true;
            }

            // Reset even when the gap was skipped, so a long pause is not counted on the next
            // tick.
            session.lastTickTime = curTime;

            if (doSave) {
                // lastSaveTime only changes here; the save below runs on every call while playing.
                if (curTime - lastSaveTime > 1000 * 60) {
                    //每隔一分钟更新一次记录时间
                    lastSaveTime = curTime;
                }
            }

            // 存储会话信息
            saveSession(session);
        }
    }

    //停止播放
    public static long stopPlayback() {
        long totalPlayTime = 0;

        if (state == 3) {
            long curTime = System.currentTimeMillis();

            // The last stretch follows the same five-second rule as updateProgress.
            if ((curTime - session.lastTickTime) < (5 * 1000)) {
                session.playedTime += (int) (curTime - session.lastTickTime);
            }
            totalPlayTime = session.playedTime;
        }

        // Runs in any state. The session object is kept, so getPlayedTime still reports the
        // finished total.
        state = 0;

        // 清除会话信息
        clearSession();

        return totalPlayTime;
    }

    //获取播放总时长
    public static long getPlayedTime() {
        if (session != null) {
            return session.playedTime;
        }
        return 0;
    }

    private static String getDeviceId(Context context) {
        String result = null;

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // If the service call throws, for example without phone permission, the device model
            // is used instead.
            result = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            result = Build.MODEL;
        }

        return result;
    }
}
