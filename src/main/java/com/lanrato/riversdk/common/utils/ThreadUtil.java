/*
 * Runs background work on one process-wide cached thread pool, which creates threads as needed and
 * reuses idle ones.
 */
package com.lanrato.riversdk.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>描述：后台线程池</p>
 */
public class ThreadUtil {
    private static final ThreadUtil INSTANCE = new ThreadUtil();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadUtil getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        // The task is handed to the pool at once; tasks get no queue limit and no ordering between
        // them.
        executor.execute(runnable);
    }
}
