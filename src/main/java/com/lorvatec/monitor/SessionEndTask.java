/*
 * Runnable that closes the agent's in-memory session and opens the next one. The old first-resume
 * and pause times become the upload's start and end, firstResumeTime becomes now, and pauseTime
 * becomes 0. Reading both fields before overwriting them is what preserves the old bounds.
 */
package com.lorvatec.monitor;

import com.lorvatec.monitor.data.Uploader;
import com.lorvatec.monitor.util.SharedStore;

// 超出session间隔后恢复: 上传结束的session和待上传的记录, 开始新的session
final class SessionEndTask implements Runnable {
    final LorvatecMonitorAgent agent;

    SessionEndTask(LorvatecMonitorAgent agent) {
        this.agent = agent;
    }

    @Override
    public void run() {
        long start = agent.firstResumeTime;
        long end = agent.pauseTime;
        agent.firstResumeTime = System.currentTimeMillis();
        agent.pauseTime = 0;
        // 已保存的session由这里上传, 不再留给之后的进程
        SharedStore.saveSessionStartTime(agent.context, 0);
        agent.upload(agent.context, Uploader.content(agent.context, start, end));
    }
}
