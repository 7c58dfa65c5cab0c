/*
 * Builds and sends the monitor's JSON upload. content snapshots the appKey, the session bounds and
 * every pending page and event record into one string. An Uploader then posts that exact string to
 * the primary URL and, only if that fails, to the backup URL. On success, post removes as many
 * leading records as the snapshot held and saves the upload time and server interval that
 * LocalUploadTask checks later. Because only the counted prefix is dropped, records added between
 * content and a successful post remain for the next upload.
 */
package com.lorvatec.monitor.data;

import android.content.Context;

import com.lanvezo.app.util.HttpResult;
import com.lanvezo.app.util.HttpUtil;
import com.lorvatec.monitor.Config;
import com.lorvatec.monitor.util.Logger;
import com.lorvatec.monitor.util.SharedStore;

import org.json.JSONException;
import org.json.JSONObject;

// 上传: 先传上传地址, 失败再传备用地址
public final class Uploader {
    private final Context context;
    private final String info;

    private Uploader(Context context, String info) {
        this.context = context;
        this.info = info;
    }

    public static Uploader create(Context context, String info) {
        return new Uploader(context, info);
    }

    // 上传内容: appKey、session的开始和结束时刻、待上传的页面和事件记录; 没有session也没有记录时为null
    public static String content(Context context, long start, long end) {
        JSONObject content = new JSONObject();
        try {
            content.put("appKey", Config.appKey).put("start", start).put("end", end)
                    .put("pages", SharedStore.getRecords(context, PageRecorder.KEY))
                    .put("events", SharedStore.getRecords(context, EventRecorder.KEY));
        } catch (JSONException e) {
            return null;
        }
        // Only start == 0 with both lists empty gives null; any nonzero start produces an upload,
        // even with empty lists.
        if (start == 0 && content.optJSONArray("pages").length() == 0
                && content.optJSONArray("events").length() == 0) {
            return null;
        }
        return content.toString();
    }

    public void upload() {
        // The backup is tried only when the primary returns false, and the backup's own result is
        // ignored.
        if (!post(Config.uploadUrl)) {
            post(Config.backupUploadUrl);
        }
    }

    // 成功后丢弃已上传的记录, 保存上传时刻和服务器给的间隔
    private boolean post(String url) {
        HttpResult result = HttpUtil.fetch(url, null, info, true, "application/json");
        Logger.debug(Config.logTag, "upload " + url + " " + result.statusCode);
        try {
            // The body is parsed before the status is checked, so a non-JSON body, including the
            // empty content that comes with status -1, throws here and counts as a failure.
            JSONObject answer = new JSONObject(result.content);
            // Both the HTTP status and the body's code must be 200. For example, HTTP 200 with
            // {"code":500} fails and falls through to the backup.
            if (result.statusCode != 200 || answer.optInt("code") != 200) {
                return false;
            }
            JSONObject sent = new JSONObject(info);
            // Counts come from the sent snapshot, not the current store. If 3 pages were sent and
            // 5 are stored now, pages 4 and 5 are kept.
            SharedStore.dropRecords(context, PageRecorder.KEY, sent.getJSONArray("pages").length());
            SharedStore.dropRecords(context, EventRecorder.KEY, sent.getJSONArray("events").length());
            // A missing interval is saved as 0, so LocalUploadTask's next check passes as soon as
            // any time has passed.
            SharedStore.saveUpload(context, System.currentTimeMillis(), answer.optLong("interval"));
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
