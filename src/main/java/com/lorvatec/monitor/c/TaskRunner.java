package com.lorvatec.monitor.c;

// SKELETON
public final class TaskRunner {
    public static TaskRunner getInstance() {
        return new TaskRunner();
    }

    public void post(Runnable task, boolean now) {
    }

    public TaskRunner remove(Runnable task) {
        return this;
    }
}
