/*
 * Runnable that uploads a session left by an earlier process. A saved start above 0 triggers one
 * upload with the saved end, together with any pending records. With no saved start it uploads
 * nothing, even if records are stored.
 */
package com.lorvatec.monitor;

import com.lorvatec.monitor.data.Uploader;
import com.lorvatec.monitor.util.SharedStore;

// 首次恢复: 上传之前进程保存的session和待上传的记录
final class ResumeTask implements Runnable {
    final LorvatecMonitorAgent agent;

    ResumeTask(LorvatecMonitorAgent agent) {
        this.agent = agent;
    }

    @Override
    public void run() {
        long start = SharedStore.getSessionStartTime(agent.context);
        if (start > 0) {
            long end = SharedStore.getSessionEndTime(agent.context);
            // The start is zeroed before the upload, so the session is never sent twice, even if
            // this upload fails. Records stay stored until Uploader drops them after a success.
            SharedStore.saveSessionStartTime(agent.context, 0);
            agent.upload(agent.context, Uploader.content(agent.context, start, end));
        }
    }
}
