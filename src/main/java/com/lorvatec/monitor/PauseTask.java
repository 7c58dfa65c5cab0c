package com.lorvatec.monitor;

// SKELETON
final class PauseTask implements Runnable {
    final LorvatecMonitorAgent agent;

    PauseTask(LorvatecMonitorAgent agent) {
        this.agent = agent;
    }

    @Override
    public void run() {
    }
}
