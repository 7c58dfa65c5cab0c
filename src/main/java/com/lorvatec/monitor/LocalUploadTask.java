package com.lorvatec.monitor;

// SKELETON
final class LocalUploadTask implements Runnable {
    final LorvatecMonitorAgent agent;

    LocalUploadTask(LorvatecMonitorAgent agent, long uploadTime, long uploadInterval) {
        this.agent = agent;
    }

    @Override
    public void run() {
    }
}
