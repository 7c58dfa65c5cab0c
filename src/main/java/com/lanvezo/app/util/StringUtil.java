/*
 * Null-safe emptiness test: true for null or a zero-length string, false for anything else,
 * including whitespace-only text.
 */
package com.lanvezo.app.util;

// 字符串工具
public final class StringUtil {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
