/*
 * One shared instance owns a single-thread executor, so submitted tasks, such as
 * StrategyRequest's, run one after another in submission order.
 */
package com.anythink.publish.core.common.utils.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the publish layer's background work in order, on one daemon thread.
 */
public class TaskManager {
    private static final TaskManager sInstance = new TaskManager();

    /**
     * A daemon thread does not keep the process alive by itself, and one long task delays every
     * task queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "publish-task");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskManager getInstance() {
        return sInstance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
