/*
 * Runnable that builds one upload from the pending records, once the server-given interval has
 * passed since the last successful upload, and hands it to the agent. The time and interval are
 * captured when the task is built, so a queued task compares against the values that were current
 * then.
 */
package com.lorvatec.monitor;

import com.lorvatec.monitor.data.Uploader;

// 本地上传: 距上次上传超过间隔时上传待上传的记录
final class LocalUploadTask implements Runnable {
    final LorvatecMonitorAgent agent;
    private final long uploadTime;
    private final long uploadInterval;

    LocalUploadTask(LorvatecMonitorAgent agent, long uploadTime, long uploadInterval) {
        this.agent = agent;
        this.uploadTime = uploadTime;
        this.uploadInterval = uploadInterval;
    }

    @Override
    public void run() {
        // 间隔未到或没有待上传的记录时不上传
        String info = System.currentTimeMillis() - uploadTime >= uploadInterval
                ? Uploader.content(agent.context, 0, 0) : null;
        if (info != null) {
            agent.upload(agent.context, info);
        }
    }
}
