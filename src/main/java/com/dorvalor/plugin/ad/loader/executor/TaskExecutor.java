/*
 * Keeps one shared single-thread executor. Tasks passed to execute run one after another, in the
 * order they were submitted, on a thread named ad-info-loader.
 */
package com.dorvalor.plugin.ad.loader.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The loader's one background thread; tasks run in order.
 */
public class TaskExecutor {
    private static final TaskExecutor sInstance = new TaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ad-info-loader");
        // Daemon thread, so queued or running tasks never keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return sInstance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
