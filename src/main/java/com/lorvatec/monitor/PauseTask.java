/*
 * Runnable that persists the agent's current session bounds (first resume time as start, pause
 * time as end), so that a later ResumeTask finds a start above 0 and uploads that session.
 */
package com.lorvatec.monitor;

import com.lorvatec.monitor.util.SharedStore;

// 暂停超过session间隔: 保存session的开始和结束时刻, 供之后的进程上传
final class PauseTask implements Runnable {
    final LorvatecMonitorAgent agent;

    PauseTask(LorvatecMonitorAgent agent) {
        this.agent = agent;
    }

    @Override
    public void run() {
        SharedStore.saveSessionStartTime(agent.context, agent.firstResumeTime);
        SharedStore.saveSessionEndTime(agent.context, agent.pauseTime);
    }
}
