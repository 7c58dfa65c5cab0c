/*
 * Performs one blocking HTTP request with HttpURLConnection and always returns an HttpResult
 * instead of throwing. Request headers are applied first. A POST then sends the body as UTF-8, and
 * the response or error stream is read whole into the result as UTF-8 text. Any exception, such as
 * a malformed or empty URL, a refused connection or a timeout, sets the status to -1. Content then
 * stays empty, because it is only assigned after the stream has been read and closed. fetchCdnList
 * wraps a single GET of the given URL in a one-element list.
 */
package com.lanvezo.app.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 网络请求工具
public final class HttpUtil {
    // 请求url: headers为请求头, post时发送body, contentType为body的类型; 无法连接时状态码为-1
    public static HttpResult fetch(String url, Map<String, String> headers, String body, boolean post,
                                   String contentType) {
        HttpResult result = new HttpResult();
        result.url = url;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 10 s, so a stalled connect or read ends with status -1 instead of
            // blocking the caller indefinitely.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                OutputStream out = conn.getOutputStream();
                // A null body posts an empty payload. The Content-Type header is set only when
                // contentType is not null.
                out.write((body == null ? "" : body).getBytes("UTF-8"));
                out.close();
            }
            result.statusCode = conn.getResponseCode();
            // For codes of 400 and above the text is on the error stream. getErrorStream can
            // return null, and the check below then leaves content as "".
            InputStream in = result.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[4096];
                // Copies 4 KB chunks until read returns -1 (end of stream). A read of 0 would also
                // end the loop.
                for (int n; (n = in.read(bytes)) > 0; ) {
                    buffer.write(bytes, 0, n);
                }
                in.close();
                result.content = buffer.toString("UTF-8");
            }
        } catch (Exception e) {
            result.statusCode = -1;
        }
        return result;
    }

    // 检测播放地址所在的cdn, 每个检测过的地址一个结果
    public static List<HttpResult> fetchCdnList(String url, Map<String, String> headers) {
        // Only one request is made, so the list always has exactly one entry, and its status may
        // be -1.
        List<HttpResult> list = new ArrayList<HttpResult>();
        list.add(fetch(url, headers, null, false, null));
        return list;
    }
}
