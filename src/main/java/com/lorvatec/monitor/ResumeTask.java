package com.lorvatec.monitor;

// SKELETON
final class ResumeTask implements Runnable {
    final LorvatecMonitorAgent agent;

    ResumeTask(LorvatecMonitorAgent agent) {
        this.agent = agent;
    }

    @Override
    public void run() {
    }
}
