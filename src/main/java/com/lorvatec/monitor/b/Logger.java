package com.lorvatec.monitor.b;

// SKELETON
public final class Logger {
    public static void info(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
    }
}
