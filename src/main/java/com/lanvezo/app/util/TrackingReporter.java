/*
 * Sends a GET to each URL in list order on one new background thread and ignores every result. The
 * list is copied on the caller's thread, so later changes to the caller's list do not affect the
 * thread, and a null list throws right away.
 */
package com.lanvezo.app.util;

import java.util.ArrayList;
import java.util.List;

// 广告跟踪上报: 在后台线程依次请求每个跟踪地址
public final class TrackingReporter {
    public static void report(List<String> urls) {
        final List<String> list = new ArrayList<String>(urls);
        new Thread(() -> {
            for (String url : list) {
                HttpUtil.fetch(url, null, null, false, null);
            }
        }).start();
    }
}
