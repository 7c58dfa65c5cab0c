/*
 * Turns URLs sent by the injected page script into monitor records. A page-start URL stores the
 * current time under its pageName in a static map shared by all bridge instances. A page-end URL
 * writes a page record with that start time (0 if none was seen) and the current time as the end.
 * An event URL copies eventName, eventId and eventPro. Any other URL is ignored. Matching is a
 * substring check on the raw URL, so the marker may appear anywhere in it.
 */
package com.lorvatec.monitor.web;

import android.content.Context;
import android.net.Uri;

import com.lorvatec.monitor.data.EventRecorder;
import com.lorvatec.monitor.data.PageRecorder;

import java.util.HashMap;
import java.util.Map;

// 与注入js通信: 处理js发出的页面和事件请求
public final class WebJsBridge {
    // 各页面的开始时刻
    private static final Map<String, Long> pageStarts = new HashMap<>();
    private final Context context;

    private WebJsBridge(Context context) {
        this.context = context;
    }

    public static WebJsBridge getInstance(Context context) {
        return new WebJsBridge(context);
    }

    public void handleUrl(String url) {
        Uri uri = Uri.parse(url);
        if (url.contains("/EGPageStart?")) {
            // A later start for the same page overwrites the earlier one. Entries are never
            // removed, so a second end without a new start reuses the old start time.
            pageStarts.put(uri.getQueryParameter("pageName"), System.currentTimeMillis());
        } else if (url.contains("/EGPageEnd?")) {
            // 页面结束: 记录页面的开始和结束时刻
            String pageName = uri.getQueryParameter("pageName");
            Long start = pageStarts.get(pageName);
            Map<String, String> page = new HashMap<>();
            page.put("pageName", pageName);
            // PST and PET are stored as strings of epoch milliseconds; for example, a start at
            // 1000 and an end at 4000 give "1000" and "4000".
            page.put("PST", "" + (start == null ? 0 : start));
            page.put("PET", "" + System.currentTimeMillis());
            PageRecorder.getInstance(context).record(page);
        } else if (url.contains("/EGEvent?")) {
            Map<String, String> event = new HashMap<>();
            for (String name : new String[]{"eventName", "eventId", "eventPro"}) {
                // A missing query parameter gives a null value for that name in the map.
                event.put(name, uri.getQueryParameter(name));
            }
            EventRecorder.getInstance(context).record(event);
        }
    }
}
