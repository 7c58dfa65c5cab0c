/*
 * Thin wrappers over android.util.Log: info always logs, and debug logs only while Config.debug is
 * true at the moment of the call.
 */
package com.lorvatec.monitor.util;

import android.util.Log;

import com.lorvatec.monitor.Config;

// 日志
public final class Logger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    // 调试日志, 只在调试模式下输出
    public static void debug(String tag, String msg) {
        if (Config.debug) {
            Log.d(tag, msg);
        }
    }
}
