/*
 * Process-wide singleton that owns one HandlerThread and runs every posted Runnable on it, one at
 * a time in queue order, either at once or after SESSION_GAP. remove cancels a queued task by
 * identity and returns the runner, so remove(task).post(task, false) restarts a delayed task.
 */
package com.lorvatec.monitor.task;

import android.os.Handler;
import android.os.HandlerThread;

// 任务执行器: 在自己的工作线程上执行任务
public final class TaskRunner {
    // session间隔: 暂停超过30秒视为新的session
    public static final long SESSION_GAP = 30000L;
    private static TaskRunner instance;
    private final Handler handler;

    private TaskRunner() {
        HandlerThread thread = new HandlerThread("lorvatec-monitor");
        thread.start();
        // The thread is started before its looper is read; getLooper waits for the looper to
        // exist.
        handler = new Handler(thread.getLooper());
    }

    public static synchronized TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }
        return instance;
    }

    // now为true时立即执行, 否则在session间隔之后执行
    public void post(Runnable task, boolean now) {
        // The same Runnable posted twice runs twice unless it is removed first.
        handler.postDelayed(task, now ? 0 : SESSION_GAP);
    }

    // 移除尚未执行的任务
    public TaskRunner remove(Runnable task) {
        // A task that has already started running is not affected.
        handler.removeCallbacks(task);
        return this;
    }
}
