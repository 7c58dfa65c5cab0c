package com.lorvatec.monitor;

// SKELETON
final class SessionEndTask implements Runnable {
    final LorvatecMonitorAgent agent;

    SessionEndTask(LorvatecMonitorAgent agent) {
        this.agent = agent;
    }

    @Override
    public void run() {
    }
}
